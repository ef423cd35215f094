/*
 * Checks the favorites and playlist store, writing through MySql and reading back through
 * MyProvider's content URIs. It also checks the MyUtils formats. Each test begins with two 8-byte
 * videos, a and b, in the media store, with their tracks fetched. The favorites helper returns one
 * column of the favorites, optionally filtered to one playlist and sorted by a position column, so
 * stored order can be compared as a plain list.
 */
package peldetro.mix.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import peldetro.mix.video.player.mix_app.MyApp;
import peldetro.mix.video.player.mix_database.MyProvider;
import peldetro.mix.video.player.mix_database.MySql;
import peldetro.mix.video.player.mix_model.Track;
import peldetro.mix.video.player.mix_utils.MyUtils;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private Context context;
    private Track a;
    private Track b;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.addVideo("Movies", "a.mp4", new byte[8]);
        TestSupport.addVideo("Movies", "b.mp4", new byte[8]);
        a = TestSupport.track("a");
        b = TestSupport.track("b");
    }

    /** The column of the favorites that the provider gives for that playlist ("" for all videos), in that order. */
    private List<String> favorites(String column, String playlistName, String sort) {
        List<String> values = new ArrayList<>();
        // An empty name means no filter, so rows from every playlist, including rows stored under
        // an empty name, come back.
        String where = playlistName.isEmpty() ? null : "playlist_name = ?";
        String[] args = playlistName.isEmpty() ? null : new String[] {playlistName};
        // try-with-resources closes the cursor even when getColumnIndexOrThrow fails on an unknown
        // column.
        try (Cursor c = context.getContentResolver().query(MyProvider.FAVORITE_URI, null, where, args, sort)) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    @Test
    public void playlistNamesMustBeNewAndNotEmpty() {
        // An empty name is refused, and a second Road is refused as a duplicate, which leaves
        // exactly one row.
        assertFalse(MySql.createPlaylist(context, ""));
        assertTrue(MySql.createPlaylist(context, "Road"));
        assertFalse(MySql.createPlaylist(context, "Road"));
        try (Cursor c = context.getContentResolver().query(MyProvider.PLAYLIST_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void aTrackGoesOnceIntoEachPlaylistInTheOrderAdded() {
        // b is added before a, so position_playlist orders Road as b then a. Adding a to Road
        // again returns false.
        assertTrue(MySql.addToPlaylist(context, b, "Road"));
        assertTrue(MySql.addToPlaylist(context, a, "Road"));
        assertFalse(MySql.addToPlaylist(context, a, "Road"));
        // An empty playlist name still stores a row. This makes a a favorite and becomes the third
        // row in position_video order.
        assertTrue(MySql.addToPlaylist(context, a, ""));
        assertTrue(MyApp.getInstance().isFavorite(a));
        assertEquals(Arrays.asList("b", "a"), favorites("track_name", "Road", "position_playlist"));
        assertEquals(Arrays.asList("b", "a", "a"), favorites("track_name", "", "position_video"));
    }

    @Test
    public void newPositionsOrderAPlaylistOrAllVideos() {
        MySql.addToPlaylist(context, a, "Road");
        MySql.addToPlaylist(context, b, "Road");
        List<String> ids = favorites("_id", "Road", "position_playlist");
        // The ids are passed in reverse. Under Road only position_playlist changes, so the
        // all-videos order stays a, b.
        MySql.setNewPosition(context, Arrays.asList(ids.get(1), ids.get(0)), "Road");
        assertEquals(Arrays.asList("b", "a"), favorites("track_name", "Road", "position_playlist"));
        assertEquals(Arrays.asList("a", "b"), favorites("track_name", "", "position_video"));

        // The same list with "---art---" as the name reorders position_video instead.
        MySql.setNewPosition(context, Arrays.asList(ids.get(1), ids.get(0)), "---art---");
        assertEquals(Arrays.asList("b", "a"), favorites("track_name", "", "position_video"));
    }

    @Test
    public void removeAndRenameAFavoriteInOnePlaylistOrInAll() {
        MySql.addToPlaylist(context, a, "Road");
        MySql.addToPlaylist(context, a, "Sea");
        // A named playlist renames only that row. A null playlist renames every row of the track,
        // which gives All twice.
        MySql.renameFavorite(context, a, "Road", "Trip");
        assertEquals(Arrays.asList("Trip"), favorites("track_name", "Road", null));
        assertEquals(Arrays.asList("a"), favorites("track_name", "Sea", null));
        MySql.renameFavorite(context, a, null, "All");
        assertEquals(Arrays.asList("All", "All"), favorites("track_name", "", null));

        // Removing with Road leaves only the Sea row. Removing with an empty name clears the rest,
        // so a stops being a favorite.
        MySql.removeFavorite(context, a, "Road");
        assertEquals(Arrays.asList("Sea"), favorites("playlist_name", "", null));
        MySql.removeFavorite(context, a, "");
        assertFalse(MyApp.getInstance().isFavorite(a));
    }

    @Test
    public void playlistsAreRenamedAndRemovedWithOrWithoutTheirFavorites() {
        MySql.createPlaylist(context, "Road");
        MySql.createPlaylist(context, "Sea");
        MySql.addToPlaylist(context, a, "Road");
        MySql.addToPlaylist(context, b, "Sea");
        // Renaming the playlist moves its favorites to the new name.
        MySql.renamePlaylist(context, "Road", "Trip");
        assertEquals(Arrays.asList("a"), favorites("track_name", "Trip", null));

        // removePlaylist drops Trip together with its favorites, so a is no longer a favorite.
        assertTrue(MySql.removePlaylist(context, "Trip"));
        assertFalse(MyApp.getInstance().isFavorite(a));
        // Removing Sea this way keeps b's favorite row but stores an empty playlist name in it, as
        // the next assertion shows.
        assertTrue(MySql.removePlaylistWithoutElements(context, "Sea"));
        assertEquals(Arrays.asList(""), favorites("playlist_name", "", null));
        try (Cursor c = context.getContentResolver().query(MyProvider.PLAYLIST_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void writesNotifyTheProvidersLists() {
        // A one-element array lets the anonymous observer set a flag that the test can read.
        boolean[] changed = new boolean[1];
        context.getContentResolver().registerContentObserver(MyProvider.FAVORITE_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        MySql.addToPlaylist(context, a, "");
        // The flag is checked right after the write, so the notification must arrive before
        // addToPlaylist returns.
        assertTrue(changed[0]);
    }

    @Test
    public void formatsDurationsAndSizes() {
        assertEquals("0:59", MyUtils.secondsToString(59));
        assertEquals("2:05", MyUtils.secondsToString(125));
        assertEquals("1:02:05", MyUtils.secondsToString(3725));
        assertEquals("500 B", MyUtils.getFileSizeString(500));
        assertEquals("1.5 KB", MyUtils.getFileSizeString(1536));
        assertEquals("2.0 MB", MyUtils.getFileSizeString(2 * 1024 * 1024));
        // The long literal is needed because 3 * 1024 * 1024 * 1024 would overflow an int.
        assertEquals("3.0 GB", MyUtils.getFileSizeString(3L * 1024 * 1024 * 1024));
    }
}
