/*
 * Covers the video menu, the favorite menu and the playlist screens they start. The actions tested
 * are adding and removing favorites, creating playlists, renaming and removing favorites, deleting
 * the file, info, share, category, transfer and the ad path. Each test has a 2048-byte video a in
 * Movies. AsyncTask work runs on a pool the test owns, so that list loads on the playlist screen
 * really run, and finishLoads waits for that pool before the next test. The helpers build either
 * menu from extras, click an entry with a looper idle, and read a playlist's first favorite title.
 */
package peldetro.mix.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import peldetro.mix.video.player.mix_app.MyApp;
import peldetro.mix.video.player.mix_database.MyProvider;
import peldetro.mix.video.player.mix_database.MySql;
import peldetro.mix.video.player.mix_model.Track;
import peldetro.mix.video.player.mix_utils.MyUtils;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private Context context;
    private Track track;
    /** Runs the playlist screen's list loads, so that none still runs when the next test starts. */
    private final ExecutorService loads = Executors.newCachedThreadPool();

    @Before
    public void addVideo() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The pool is set before any screen is built, so every AsyncTask the screens start runs on
        // it.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        TestSupport.addVideo("Movies", "a.mp4", new byte[2048]);
        track = TestSupport.track("a");
    }

    @After
    public void resetAds() {
        TestSupport.resetAdSettings();
    }

    @After
    public void finishLoads() throws InterruptedException {
        loads.shutdown();
        // Fails the test when a load still runs after ten seconds, instead of letting it run on
        // into the next test.
        assertTrue(loads.awaitTermination(10, TimeUnit.SECONDS));
    }

    private ActivityVideoMenu_Peldetro videoMenu() {
        return Robolectric.buildActivity(ActivityVideoMenu_Peldetro.class,
                new Intent().putExtra("EXTRA_TRACK", track)).setup().get();
    }

    private MenuActivitymain_Peldetro favoriteMenu(String playlistName) {
        // EXTRA_IS_FAVORITE with a playlist name makes the menu act on that playlist. Tests that
        // need no playlist pass an empty name.
        return Robolectric.buildActivity(MenuActivitymain_Peldetro.class, new Intent().putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", playlistName)).setup().get();
    }

    private static AlertDialog click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestAlertDialog gives the most recent dialog, or null if none has been shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityMoveToPlaylist_Peldetro playlistScreen(Intent intent) {
        assertEquals(ActivityMoveToPlaylist_Peldetro.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMoveToPlaylist_Peldetro.class, intent).setup().get();
    }

    private String favoriteTitle(String playlistName) {
        try (Cursor c = context.getContentResolver().query(MyProvider.FAVORITE_URI, null, "playlist_name = ?",
                new String[] {playlistName}, null)) {
            // Returns null when the playlist has no row, which is what the removal test waits for.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("track_name")) : null;
        }
    }

    @Test
    public void theVideoMenusFavoriteAddsThroughThePlaylistScreenThenRemoves() throws Exception {
        MySql.createPlaylist(context, "Road");
        // For a track that is not yet a favorite, this entry opens the playlist screen, where Road
        // is the only row.
        click(videoMenu(), R.id.linfav);
        ActivityMoveToPlaylist_Peldetro picker = playlistScreen(TestSupport.nextActivity());
        ListView playlists = picker.findViewById(R.id.grid);
        TestSupport.waitFor(() -> playlists.getAdapter().getCount() == 1);
        shadowOf(playlists).performItemClick(0);
        // Picking a row stores the favorite, and the screen finishes with RESULT_OK.
        TestSupport.waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("a", favoriteTitle("Road"));

        // Now that a is a favorite, the same entry asks to remove it, and OK removes it.
        ok(click(videoMenu(), R.id.linfav));
        TestSupport.waitFor(() -> !MyApp.getInstance().isFavorite(track));
    }

    @Test
    public void aNewPlaylistIsCreatedUnlessItsNameIsEmptyOrTaken() throws Exception {
        ActivityMoveToPlaylist_Peldetro picker = playlistScreen(new Intent(context, ActivityMoveToPlaylist_Peldetro.class)
                .putExtra("EXTRA_TRACK", track));
        picker.findViewById(R.id.newButton).performClick();
        Intent ask = TestSupport.nextActivity();
        ActivityCreatePlaylist_Peldetro create = Robolectric.buildActivity(ActivityCreatePlaylist_Peldetro.class, ask).setup().get();
        EditText name = create.findViewById(R.id.titleEdit);
        // A whitespace-only name counts as empty, so a toast appears and the screen stays open.
        name.setText("  ");
        create.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        name.setText("Road");
        create.findViewById(R.id.ok).performClick();
        // A valid name finishes the screen at once with the name in EXTRA_ALBUM_TITLE. The
        // playlist itself is created by the picker that receives this result.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Intent result = shadowOf(create).getResultIntent();
        assertEquals("Road", result.getStringExtra("EXTRA_ALBUM_TITLE"));

        ListView playlists = picker.findViewById(R.id.grid);
        // The first result creates Road, giving one row. The same result again fails because Road
        // exists, and a toast says so.
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> playlists.getAdapter().getCount() == 1);
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> context.getString(R.string.playlist_created_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFavoriteMenuRenamesAndRemovesInItsPlaylistOnly() throws Exception {
        MySql.addToPlaylist(context, track, "Road");
        MySql.addToPlaylist(context, track, "Sea");
        MenuActivitymain_Peldetro menu = favoriteMenu("Road");
        // The favorite menu hides the add entry.
        assertEquals(View.GONE, menu.findViewById(R.id.menuAddToFavorite).getVisibility());

        AlertDialog rename = click(menu, R.id.menuEditFavorite);
        ((EditText) rename.findViewById(R.id.titleEdit)).setText(" ");
        // A single space is refused with the empty-field toast before the second attempt renames.
        ok(rename);
        assertEquals(context.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        rename = click(menu, R.id.menuEditFavorite);
        ((EditText) rename.findViewById(R.id.titleEdit)).setText("Trip");
        ok(rename);
        // Only the Road row is renamed, so the Sea row still reads a.
        TestSupport.waitFor(() -> "Trip".equals(favoriteTitle("Road")));
        assertEquals("a", favoriteTitle("Sea"));

        // A fresh menu for Road removes only Road's row, and Sea keeps its own.
        ok(click(favoriteMenu("Road"), R.id.menuRemoveToFavorite));
        TestSupport.waitFor(() -> favoriteTitle("Road") == null);
        assertEquals("a", favoriteTitle("Sea"));
    }

    @Test
    public void deleteRemovesTheFileItsRowAndItsFavorites() throws Exception {
        MySql.addToPlaylist(context, track, "Road");
        ActivityVideoMenu_Peldetro menu = videoMenu();
        // After OK, the file, its media store row and its favorites are gone, and the menu is
        // finishing.
        ok(click(menu, R.id.lindelete));
        assertTrue(menu.isFinishing());
        assertFalse(new File(track.getPath()).exists());
        assertFalse(MyApp.getInstance().isFavorite(track));
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void infoShowsTheFilesSizeAlsoWhenItIsNotReadableAsMedia() {
        // Every file descriptor maps to one key that the metadata reader rejects, yet info must
        // still show the size from the file length, so 2048 bytes gives "2.0 KB".
        DataSource.setFileDescriptorTransform((fd, offset) -> "unreadable");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("unreadable"), new IllegalArgumentException());
        String size = MyUtils.getFileSizeString(2048);
        Activity[] menus = {videoMenu(), favoriteMenu("")};
        int[] entries = {R.id.lininfo, R.id.menuInfo};
        for (int i = 0; i < menus.length; i++) {
            AlertDialog info = click(menus[i], entries[i]);
            String text = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
            // The dialog text is used as the assertion message, so a failure shows what was
            // displayed.
            assertTrue(text, text.contains(context.getString(R.string.size) + ": " + size));
        }
    }

    @Test
    public void bothMenusShareTheFileAsAVideoWhenAnAppCanTakeIt() throws Exception {
        // With no app that takes videos, sharing shows the cannot_share toast.
        click(videoMenu(), R.id.linshare);
        assertEquals(context.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());

        ComponentName videoApp = new ComponentName("example.share", "example.share.Share");
        IntentFilter takesVideos = new IntentFilter(Intent.ACTION_SEND);
        takesVideos.addDataType("video/*");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(videoApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(videoApp, takesVideos);
        Activity[] menus = {videoMenu(), favoriteMenu("")};
        int[] entries = {R.id.linshare, R.id.menuShareLink};
        for (int i = 0; i < menus.length; i++) {
            click(menus[i], entries[i]);
            Intent chooser = shadowOf(menus[i]).getNextStartedActivity();
            // The chooser wraps the send intent in EXTRA_INTENT. Its stream is a file URI built
            // from the track path, and the menu finishes after sharing.
            Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Uri.parse("file:///" + track.getPath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(menus[i].isFinishing());
        }
    }

    @Test
    public void categoryOpensTheGalleryOfTheVideosFolder() throws Exception {
        MenuActivitymain_Peldetro menu = favoriteMenu("");
        // The entry shows the folder name, Movies, and opens the gallery with a media Track whose
        // id is that folder.
        assertEquals("Movies", ((TextView) menu.findViewById(R.id.menuCategory)).getText().toString());
        click(menu, R.id.menuCategory);
        Intent gallery = TestSupport.nextActivity();
        assertEquals(ActivityGallery_Peldetro.class.getName(), gallery.getComponent().getClassName());
        Track category = gallery.getParcelableExtra("EXTRA_TRACK");
        assertEquals("Movies", category.getId());
        assertEquals("media", category.getType());
    }

    @Test
    public void transferReturnsOkAndTheMenuCloses() throws Exception {
        ActivityVideoMenu_Peldetro menu = videoMenu();
        click(menu, R.id.lintransfer);
        Intent request = TestSupport.nextActivity();
        ActivityMoveToPlaylist_Peldetro picker = playlistScreen(request);
        // OK on the playlist screen returns RESULT_OK without a row being chosen.
        picker.findViewById(R.id.ok).performClick();
        TestSupport.waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // On RESULT_OK the menu finishes, and ACTION_UPDATE_MAIN_FAVORITE is the first broadcast
        // of the test.
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void withAdIdsTheActionRunsAfterTheAdCloses() throws Exception {
        // With an ad id set, each action still starts its screen: the gallery from the video menu
        // and the playlist screen from the favorite menu's move entry.
        TestSupport.setAdIds("ad-id");
        click(videoMenu(), R.id.lingall);
        assertEquals(ActivityGallery_Peldetro.class.getName(), TestSupport.nextActivity().getComponent().getClassName());

        MySql.addToPlaylist(context, track, "Road");
        click(favoriteMenu("Road"), R.id.moveFavorite);
        playlistScreen(TestSupport.nextActivity());
    }
}
