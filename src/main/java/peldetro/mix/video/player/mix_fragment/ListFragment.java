/*
 * Base for the home pages. playVideosDB turns a cursor row into a Track and hands it to
 * MyUtils.playVideo, and changePage swaps another fragment into the activity's R.id.container.
 */
package peldetro.mix.video.player.mix_fragment;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;

import peldetro.mix.video.player.R;
import peldetro.mix.video.player.mix_model.Track;
import peldetro.mix.video.player.mix_utils.MyUtils;

/**
 * A page of the home screen: it plays a row of its list and can put another page in its place.
 */
public class ListFragment extends Fragment {

	/** Plays the row at that position, read with the favorite columns or the media store's. */
	protected void playVideosDB(Activity activity, Cursor cursor, int position, boolean isFavorite) {
		// A null cursor, or a position that moveToPosition rejects, plays nothing.
		if (cursor != null && cursor.moveToPosition(position)) {
			MyUtils.playVideo(activity, Track.fromCursor(cursor, isFavorite), false);
		}
	}

	protected void changePage(Fragment fragment) {
		// Replace removes the page showing now, this fragment included.
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}
