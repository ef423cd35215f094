/*
 * Every screen built on this class loads the saved layout index into the static sLayout in
 * onCreate. The single menu action advances that index, saves it, then recreates the activity. The
 * next onCreate reads the new value back, so the pages rebuild with it, because Fragment_Videos
 * reads sLayout when it creates its view.
 */
package peldetro.mix.video.player;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import peldetro.mix.video.player.mix_utils.MyUtils;

/**
 * Base of the screens with pages: its action switches sLayout, kept in preferences, and reloads
 * the page.
 */
public class ActivityBase_Peldetro extends AppCompatActivity {

	/** 0 a list, 1 to 3 grids of 2, 3 and 4 columns. */
	public static int sLayout;
	private static final String PREF_LAYOUT = "PREF_LAYOUT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default of 0 applies on first run, before anything has been saved. sLayout is
		// static, so every screen and fragment sees the value loaded last.
		sLayout = MyUtils.getPrefInt(this, PREF_LAYOUT, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.layout).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			// The index wraps after 3, so repeated taps give 0, 1, 2, 3, 0.
			sLayout = (sLayout + 1) % 4;
			MyUtils.putPrefInt(this, PREF_LAYOUT, sLayout);
			// The value is stored before recreate, so the onCreate that follows reads back the new
			// index, not the old one.
			recreate();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
