/*
 * Exercises the favorites page of the home screen: the playlist spinner, the grid it fills, the
 * row menu, and the rename, delete and drag buttons with their dialogs. Every test starts from
 * videos a, b and c and from playlists Road and Sea, with b then a in Road and c in Sea. Each test
 * opens the page through drawer item 1 and idles the main looper, so posted work has finished
 * before any view is read. The helpers return spinner names, grid titles and favorite row counts,
 * so that what is shown can be checked against what is stored.
 */
package peldetro.mix.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import peldetro.mix.video.player.mix_database.MyProvider;
import peldetro.mix.video.player.mix_database.MySql;
import peldetro.mix.video.player.mix_dragsortlist.DragSortListView;
import peldetro.mix.video.player.mix_model.Track;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private Context context;
    private ActivityHomeScreen_Peldetro home;

    @Before
    public void addFavorites() throws Exception {
        context = RuntimeEnvironment.getApplication();
        for (String title : new String[] {"a", "b", "c"}) {
            TestSupport.addVideo("Movies", title + ".mp4", new byte[8]);
        }
        MySql.createPlaylist(context, "Road");
        MySql.createPlaylist(context, "Sea");
        // b is added before a, so Road's saved order is b, a.
        MySql.addToPlaylist(context, TestSupport.track("b"), "Road");
        MySql.addToPlaylist(context, TestSupport.track("a"), "Road");
        MySql.addToPlaylist(context, TestSupport.track("c"), "Sea");
    }

    @After
    public void resetAds() {
        // Clears the ad ids set by aDragAfterTheAdThenOkSavesTheNewOrder before the next test
        // runs.
        TestSupport.resetAdSettings();
    }

    private void openFavorites() {
        home = Robolectric.buildActivity(ActivityHomeScreen_Peldetro.class).setup().get();
        // Drawer position 1 is the favorites page.
        home.onNavigationDrawerItemSelected(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Spinner spinner() {
        return home.findViewById(R.id.spinnerPlaylist);
    }

    private void choose(int position) {
        spinner().setSelection(position);
        // Idling lets work posted by the selection finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shown() {
        AbsListView grid = home.findViewById(R.id.grid);
        List<String> titles = new ArrayList<>();
        // Walks the adapter rather than the children, so rows that are not laid out still count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(TestSupport.titleAt(grid, i));
        }
        return titles;
    }

    private List<String> spinnerItems() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner().getAdapter().getCount(); i++) {
            names.add((String) spinner().getAdapter().getItem(i));
        }
        return names;
    }

    private int count(String where, String... args) {
        try (Cursor c = context.getContentResolver().query(MyProvider.FAVORITE_URI, null, where, args, null)) {
            return c.getCount();
        }
    }

    private AlertDialog click(int button) {
        home.findViewById(button).performClick();
        // The latest dialog is the one that the click just opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theSpinnerChoosesAPlaylistWhoseFavoritesShowAndPlayInTheirSavedOrder() throws Exception {
        openFavorites();
        // Position 0 is All videos, and the playlists follow in the order they were created, so
        // Road is 1.
        assertEquals(Arrays.asList("All videos", "Road", "Sea"), spinnerItems());
        assertEquals(3, shown().size());
        choose(1);
        assertEquals(Arrays.asList("b", "a"), shown());

        AbsListView grid = home.findViewById(R.id.grid);
        // Item 1 under Road is a, since Road keeps b first. The player gets that track as
        // EXTRA_TRACK.
        shadowOf(grid).performItemClick(1);
        Track played = TestSupport.nextActivity().getParcelableExtra("EXTRA_TRACK");
        assertEquals(TestSupport.track("a").getPath(), played.getPath());
    }

    @Test
    public void aRowsMenuRemovesTheFavoriteFromItsPlaylistAndTheListRefreshes() throws Exception {
        openFavorites();
        choose(1);
        AbsListView grid = home.findViewById(R.id.grid);
        // The first row is b. Its menu receives Road as EXTRA_PLAYLIST_NAME, so the removal
        // affects only Road.
        grid.getChildAt(0).findViewById(R.id.menuButton).performClick();
        Intent intent = TestSupport.nextActivity();
        assertEquals("Road", intent.getStringExtra("EXTRA_PLAYLIST_NAME"));
        MenuActivitymain_Peldetro menu = Robolectric.buildActivity(MenuActivitymain_Peldetro.class, intent).setup().get();
        menu.findViewById(R.id.menuRemoveToFavorite).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // waitFor polls until the refreshed grid shows only a.
        TestSupport.waitFor(() -> shown().equals(Arrays.asList("a")));
    }

    @Test
    public void renameRefusesAnUnchangedOrEmptyNameThenRenamesAndTheSpinnerFollows() throws Exception {
        openFavorites();
        choose(1);
        // The unchanged name and the blank name each give a toast and leave both Road rows in
        // place. Only Trip, the third name, renames the playlist.
        String[] names = {"Road", " ", "Trip"};
        int[] toasts = {R.string.msg_nothing_update, R.string.msg_cannot_edit_empty_filed};
        for (int i = 0; i < names.length; i++) {
            AlertDialog dialog = click(R.id.favoriteRename);
            ((EditText) dialog.findViewById(R.id.titleEdit)).setText(names[i]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (i < toasts.length) {
                assertEquals(context.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
                assertEquals(2, count("playlist_name = ?", "Road"));
            }
        }
        TestSupport.waitFor(() -> spinnerItems().contains("Trip"));
        assertEquals(2, count("playlist_name = ?", "Trip"));
    }

    @Test
    public void deleteRemovesThePlaylistWithItsItemsOrLeavesThemInAllVideos() throws Exception {
        openFavorites();
        choose(1);
        AlertDialog dialog = click(R.id.favoriteDelete);
        ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> spinnerItems().equals(Arrays.asList("All videos", "Sea")));
        assertEquals(0, count("playlist_name = ?", "Road"));

        // After Road is gone, position 1 is Sea. The box stays unchecked this time, so c remains
        // under All videos with an empty playlist name.
        choose(1);
        click(R.id.favoriteDelete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> spinnerItems().equals(Arrays.asList("All videos")));
        assertEquals(Arrays.asList("c"), shown());
        assertEquals(1, count("playlist_name = ''"));
    }

    @Test
    public void aDragAfterTheAdThenOkSavesTheNewOrder() throws Exception {
        // With an ad id set, a row tap must still start the player, and no dialog may be showing
        // before the drag button is used.
        TestSupport.setAdIds("ad-id");
        openFavorites();
        choose(1);
        shadowOf((AbsListView) home.findViewById(R.id.grid)).performItemClick(0);
        assertEquals(ActivityPlayer_Peldetro.class.getName(), TestSupport.nextActivity().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog dialog = click(R.id.favoriteDrag);
        DragSortListView list = dialog.findViewById(R.id.grid);
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // Pressing the first row, moving onto the second and lifting swaps the two rows, so a
        // leads the dialog's list.
        touch(list, MotionEvent.ACTION_DOWN, first);
        touch(list, MotionEvent.ACTION_MOVE, second);
        touch(list, MotionEvent.ACTION_UP, second);
        assertEquals("a", TestSupport.titleAt(list, 0));

        // OK saves the dialog's order, and after the idle the grid shows a before b.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b"), shown());
    }

    private static void touch(View list, int action, View row) {
        // All three events share one timestamp. x is one pixel inside the row's left edge and y is
        // at the row's middle, so each event lands on that row.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 1, (row.getTop() + row.getBottom()) / 2f, 0));
    }
}
