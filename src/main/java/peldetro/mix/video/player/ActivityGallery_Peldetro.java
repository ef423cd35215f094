/*
 * Opens one category page from the Track it is given: the Track's title names the screen, and its
 * id goes to Fragment_Videos as the category filter.
 */
package peldetro.mix.video.player;

import android.os.Bundle;

import peldetro.mix.video.player.mix_fragment.Fragment_Videos;
import peldetro.mix.video.player.mix_model.Track;

/**
 * The videos of one category: EXTRA_TRACK's id and title are the category.
 */
public class ActivityGallery_Peldetro extends ActivityBase_Peldetro {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required; without it track is null and getTitle throws.
		Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
		setTitle(track.getTitle());
		// This runs only on a fresh start. After a recreation, such as a layout switch, the
		// fragment manager restores the page, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, Fragment_Videos.newInstance(track.getId())).commit();
		}
	}
}
