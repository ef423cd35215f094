/*
 * Checks the home screen using two 16-byte videos, holiday in Movies and party in DCIM. It covers
 * the all-videos grid, the switch to favorites from the drawer, a category gallery, playing a
 * file, the row and player menus, and the favorites layout toggle. holidayPath is read during
 * setup so that the player test can compare it with the path given to the video view.
 */
package peldetro.mix.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import peldetro.mix.video.player.mix_model.Track;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private String holidayPath;

    @Before
    public void addVideos() throws Exception {
        TestSupport.addVideo("Movies", "holiday.mp4", new byte[16]);
        TestSupport.addVideo("DCIM", "party.mp4", new byte[16]);
        holidayPath = TestSupport.track("holiday").getPath();
    }

    @Test
    public void homeListsAllVideosAndTheDrawerOpensFavorites() {
        ActivityHomeScreen_Peldetro home = Robolectric.buildActivity(ActivityHomeScreen_Peldetro.class).setup().get();
        AbsListView grid = home.findViewById(R.id.grid);
        // Videos from both folders appear.
        assertEquals(2, grid.getAdapter().getCount());

        ListView drawer = home.findViewById(R.id.navigation_drawer);
        // Drawer item 1 opens favorites, and its spinner is shown once the looper runs.
        shadowOf(drawer).performItemClick(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.spinnerPlaylist).isShown());
    }

    @Test
    public void galleryListsOnlyItsCategory() {
        // A media Track whose id is a folder name opens the gallery for that folder. The gallery
        // lists only that folder's videos and uses the title as its own.
        Track category = new Track();
        category.setId("DCIM");
        category.setTitle("DCIM");
        category.setType("media");
        ActivityGallery_Peldetro gallery = Robolectric.buildActivity(ActivityGallery_Peldetro.class,
                new Intent().putExtra("EXTRA_TRACK", category)).setup().get();
        GridView grid = gallery.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("DCIM", gallery.getTitle());
        // Passing a null convertView builds a fresh row for item 0.
        TextView title = grid.getAdapter().getView(0, null, grid).findViewById(R.id.title);
        assertEquals("party", title.getText().toString());
    }

    @Test
    public void aTapPlaysTheFileAndThePlayersMenuOpensTheFavoriteMenu() throws Exception {
        ActivityHomeScreen_Peldetro home = Robolectric.buildActivity(ActivityHomeScreen_Peldetro.class).setup().get();
        GridView grid = home.findViewById(R.id.grid);
        // The grid order is not fixed, so the test looks up which position holds holiday first.
        int position = TestSupport.titleAt(grid, 0).equals("holiday") ? 0 : 1;
        shadowOf(grid).performItemClick(position);
        Intent play = TestSupport.nextActivity();
        assertEquals(ActivityPlayer_Peldetro.class.getName(), play.getComponent().getClassName());

        ActivityPlayer_Peldetro player = Robolectric.buildActivity(ActivityPlayer_Peldetro.class, play).setup().get();
        assertEquals(holidayPath, shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        player.findViewById(R.id.menuButton).performClick();
        Intent menu = TestSupport.nextActivity();
        assertEquals(MenuActivitymain_Peldetro.class.getName(), menu.getComponent().getClassName());
        // A menu opened from the player carries EXTRA_IS_FROM_PLAYER set to true.
        assertTrue(menu.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false));
    }

    @Test
    public void aRowsMenuButtonOpensTheVideoMenu() throws Exception {
        ActivityHomeScreen_Peldetro home = Robolectric.buildActivity(ActivityHomeScreen_Peldetro.class).setup().get();
        GridView grid = home.findViewById(R.id.grid);
        // The row's menu button opens the video menu with that row's track.
        grid.getChildAt(0).findViewById(R.id.menuButton).performClick();
        Intent menu = TestSupport.nextActivity();
        assertEquals(ActivityVideoMenu_Peldetro.class.getName(), menu.getComponent().getClassName());
        Track track = menu.getParcelableExtra("EXTRA_TRACK");
        assertEquals(TestSupport.titleAt(grid, 0), track.getTitle());
    }

    @Test
    public void theLayoutActionSwitchesTheFavoritesLayoutAndSurvivesARestart() {
        ActivityController<ActivityHomeScreen_Peldetro> controller = Robolectric.buildActivity(ActivityHomeScreen_Peldetro.class).setup();
        controller.get().onNavigationDrawerItemSelected(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The favorites page starts out as a list.
        assertTrue(controller.get().findViewById(R.id.grid) instanceof ListView);

        // Menu.FIRST is the layout action, and after it the page is a two-column grid.
        shadowOf(controller.get()).clickMenuItem(Menu.FIRST);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = controller.get().findViewById(R.id.grid);
        assertEquals(2, grid.getNumColumns());

        // Clearing the static sLayout means two columns on the new screen can only come from the
        // stored choice.
        ActivityBase_Peldetro.sLayout = 0;
        ActivityHomeScreen_Peldetro again = Robolectric.buildActivity(ActivityHomeScreen_Peldetro.class).setup().get();
        again.onNavigationDrawerItemSelected(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ((GridView) again.findViewById(R.id.grid)).getNumColumns());
    }
}
