/*
 * Fills the drawer list from the pages string array. A tap swaps the chosen page into
 * R.id.container and closes the drawer, and the up button opens the drawer again. Position 0 is
 * Fragment_Videos and every other position is Fragment_Favorite. The layout action and its saved
 * index come from ActivityBase_Peldetro.
 */
package peldetro.mix.video.player;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import peldetro.mix.video.player.mix_fragment.Fragment_Favorite;
import peldetro.mix.video.player.mix_fragment.Fragment_Videos;

/**
 * Home: a drawer with the pages Videos and Favorites; it opens on Videos.
 */
public class ActivityHomeScreen_Peldetro extends ActivityBase_Peldetro implements NavigationDrawerCallbacks {

	private DrawerLayout mDrawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Showing the up arrow is what makes android.R.id.home reach onOptionsItemSelected, which
		// opens the drawer.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView drawerList = (ListView) findViewById(R.id.navigation_drawer);
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.pages)));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onNavigationDrawerItemSelected(position);
				mDrawerLayout.closeDrawers();
			}
		});
		// Only a fresh start picks the first page; after a recreation the fragment manager
		// restores whichever page was showing.
		if (savedInstanceState == null) {
			onNavigationDrawerItemSelected(0);
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Any position other than 0 gives the favorites page, so a third entry in the array would
		// also open it.
		Fragment page = position == 0 ? new Fragment_Videos() : new Fragment_Favorite();
		// Replace, not add, keeps exactly one page in the container.
		getFragmentManager().beginTransaction().replace(R.id.container, page).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			mDrawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		// Other items, including the layout action, go to ActivityBase_Peldetro.
		return super.onOptionsItemSelected(item);
	}
}
