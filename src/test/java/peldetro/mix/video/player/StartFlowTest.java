/*
 * Robolectric tests of the app's start flow: the splash screen's call to the ad server, the choice
 * of the next screen, the ad screen's list and buttons, and the storage permission screen. Before
 * each test, a fresh AdServerStandIn on a local port becomes Peldetro_Const.HOST_URL. After each
 * test, the server is stopped and the ad settings are cleared, because Peldetro_Const keeps them
 * in static fields that every test reads. Screens are launched with setup(), and the screen that
 * comes next is read with TestSupport.nextActivity, which runs the main looper until the app
 * starts an activity by name.
 */
package peldetro.mix.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import adserver.AdServerStandIn;
import peldetro.mix.video.player.ads.Ads_FirstActivity;
import peldetro.mix.video.player.ads.Ads_MoreApps;
import peldetro.mix.video.player.ads.Ads_SplashActivity;
import peldetro.mix.video.player.ads.Peldetro_Const;
import peldetro.mix.video.player.ads.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private AdServerStandIn server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new AdServerStandIn();
        // HOST_URL is static, so setting it here sends the splash's POSTs to this server; it has
        // to be set before any activity is built.
        Peldetro_Const.HOST_URL = server.url();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        // Without this, the ids fetched in a "YES" test would still be in Peldetro_Const when the
        // next test runs.
        TestSupport.resetAdSettings();
    }

    private void answer(String isAdScreenActive) {
        // Every answer uses the prefix "id-", so each id is that prefix plus its key: for example,
        // f_interstial_ad_id1 gives "id-f_interstial_ad_id1", which the assertions check.
        server.put(app.getPackageName(), isAdScreenActive, TestSupport.adData("id-"));
    }

    private String launchSplash() throws InterruptedException {
        Robolectric.buildActivity(Ads_SplashActivity.class).setup();
        // setup() runs create, start and resume, but the splash reaches its next screen only after
        // its server call and looper work, so this waits instead of reading the shadow at once.
        return TestSupport.nextActivity().getComponent().getClassName();
    }

    @Test
    public void yesOpensTheAdScreenWithTheFetchedIds() throws Exception {
        answer("YES");
        assertEquals(Ads_FirstActivity.class.getName(), launchSplash());
        // One Facebook id, one AdMob id and the StartApp id are checked, which shows the splash
        // copied the fetched ad_data into Peldetro_Const.
        assertEquals("id-f_interstial_ad_id1", Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_1);
        assertEquals("id-g_interstial_ad_id2", Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
        assertEquals("id-start_app_id", Peldetro_Const.START_APP_ID);
    }

    @Test
    public void aFirstRunOpensThePermissionScreenOnceAndCountsOneDownload() throws Exception {
        answer("NO");
        assertEquals(PermissionActivity.class.getName(), launchSplash());
        // A second launch in the same test skips the permission screen. Over both launches the
        // server counts exactly one download.
        assertEquals(ActivityHomeScreen_Peldetro.class.getName(), launchSplash());
        assertEquals(1, server.downloads(app.getPackageName()));
    }

    @Test
    public void theSplashMovesOnWhenTheServerIsDown() throws Exception {
        server.stop();
        // The request fails, yet the splash must still move on and leave the ids at the empty
        // value that resetAdSettings gives.
        assertEquals(PermissionActivity.class.getName(), launchSplash());
        assertEquals("", Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_1);
    }

    @Test
    public void theAdScreenListsTheStartAppsAndItsButtonOpensHome() throws Exception {
        Ads_MoreApps entry = new Ads_MoreApps();
        entry.setApp_name("Other app");
        entry.setPackage_name("example.other");
        Ads_MoreApps.setArrAdDataStart(new ArrayList<>(java.util.List.of(entry)));
        Ads_FirstActivity screen = Robolectric.buildActivity(Ads_FirstActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A RecyclerView creates its rows only after measure and layout; without these two calls
        // getChildAt(0) is null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Other app", ((TextView) list.getChildAt(0).findViewById(R.id.appname)).getText().toString());

        list.getChildAt(0).findViewById(R.id.rel_cardList).performClick();
        // This is read straight from the shadow because nextActivity skips intents that have no
        // component, and this one has only an action and data.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=example.other", store.getDataString());

        // Start must open home and finish the ad screen, so the user cannot return to it with
        // Back.
        screen.findViewById(R.id.start).performClick();
        assertEquals(ActivityHomeScreen_Peldetro.class.getName(), TestSupport.nextActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Ads_MoreApps.setArrAdDataStart(new ArrayList<>());
    }

    @Test
    public void thePermissionScreenAsksForStorageThenOpensHome() throws Exception {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        screen.findViewById(R.id.allow).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        // Robolectric shows no permission dialog, so the test grants the permissions on the shadow
        // application and passes the result back itself, using the request code the screen sent.
        shadowOf(app).grantPermissions(asked);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ActivityHomeScreen_Peldetro.class.getName(), TestSupport.nextActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Once the permissions are granted, a new screen goes home on Allow without asking again.
        PermissionActivity granted = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        granted.findViewById(R.id.allow).performClick();
        assertEquals(ActivityHomeScreen_Peldetro.class.getName(), TestSupport.nextActivity().getComponent().getClassName());
    }
}
