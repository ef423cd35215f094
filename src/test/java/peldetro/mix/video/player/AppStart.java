/*
 * Drives the app from its launch intent through each screen that gets started, until it reaches
 * the home screen, and prints what every screen shows. The ad server and its URL in
 * Peldetro_Const.HOST_URL are set up, and the videos added, before the first activity is built, so
 * every screen finds them. Each pass of the loop builds the activity named by the current intent,
 * prints its visible texts, grants any pending permission request, taps the screen's single button
 * and then follows the next started intent.
 */
package peldetro.mix.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import adserver.AdServerStandIn;
import peldetro.mix.video.player.ads.Ads_FirstActivity;
import peldetro.mix.video.player.ads.Peldetro_Const;
import peldetro.mix.video.player.ads.PermissionActivity;

/**
 * The README's start, not a test: runs the app in its host, Robolectric, from the activity its
 * manifest marks MAIN/LAUNCHER, with the ad-server stand-in on 127.0.0.1 answering
 * is_ad_screen_active = -Dads (NO by default), and the videos of -Dvideos=DIR (or three small
 * files it makes) in the host's media store. It grants what the app asks, as a user would, taps
 * the one button of the permission and ad screens, and prints each screen it reaches until home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServerStandIn server = new AdServerStandIn();
        Peldetro_Const.HOST_URL = server.url();
        // The server answers for this package. The ads system property sets the screen flag, which
        // is NO when the property is unset.
        server.put(app.getPackageName(), System.getProperty("ads", "NO"), TestSupport.adData("stand-in-"));
        addVideos(System.getProperty("videos", ""));

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop ends only on ActivityHomeScreen_Peldetro, so every other screen has to start
        // another one.
        while (true) {
            // setup() runs create, start and resume, so the screen's own permission request and
            // first layout happen before it is printed.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "   ");
            // This runs before the home check, so a home screen that asks for access still gets
            // its grant.
            answerPermissionRequest(screen);
            if (screen instanceof ActivityHomeScreen_Peldetro) {
                break;
            }
            if (screen instanceof PermissionActivity || screen instanceof Ads_FirstActivity) {
                // The permission screen is advanced with its allow button and the ad screen with
                // its start button.
                View button = screen.findViewById(screen instanceof PermissionActivity ? R.id.allow : R.id.start);
                System.out.println("   (tapped \"" + ((TextView) button).getText() + "\")");
                button.performClick();
                // The tap can itself request permissions, so the request is answered again before
                // the next intent is taken.
                answerPermissionRequest(screen);
            }
            intent = TestSupport.nextActivity();
        }
        server.stop();
    }

    private static void addVideos(String folder) throws Exception {
        File[] files = new File(folder).listFiles(File::isFile);
        // An empty property or a path that is not a folder makes listFiles return null. The method
        // then adds three 1024-byte files to Movies instead.
        if (folder.isEmpty() || files == null) {
            for (String name : new String[] {"Beach.mp4", "Birthday.mp4", "Concert.mp4"}) {
                TestSupport.addVideo("Movies", name, new byte[1024]);
            }
            return;
        }
        // Sorting fixes the insertion order. The files go into a Movies subfolder named after the
        // given folder, so -Dvideos=/x/clips puts them under Movies/clips.
        Arrays.sort(files);
        for (File file : files) {
            TestSupport.addVideo("Movies/" + new File(folder).getAbsoluteFile().getName(), file.getName(), Files.readAllBytes(file.toPath()));
        }
    }

    /** Grants the screen's last permission request, as a user who taps Allow, and tells the screen. */
    private static void answerPermissionRequest(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Every requested permission is reported as granted, which matches the grant just applied
        // to the application.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The callback is called by hand because no system dialog runs here that would deliver it.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        System.out.println("   (allowed " + String.join(", ", request.requestedPermissions) + ")");
    }

    /** The visible texts under the view, each list row on one line. */
    private static void print(View view, String indent) {
        // Hidden views and everything beneath them are skipped.
        if (!view.isShown()) {
            return;
        }
        // Lists print one line for each attached child. Adapter items that have no child view are
        // not printed.
        if (view instanceof AdapterView || view instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                collect(list.getChildAt(i), row);
                System.out.println(indent + "- " + row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
    }

    /**
     * Walks the views depth-first, so a row's texts join in layout order; two text views reading a
     * and b give "a | b".
     */
    private static void collect(View view, StringBuilder row) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), row);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
    }
}
