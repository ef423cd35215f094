/*
 * Queries the media store's external videos, filtered to one bucket when ARG_CATEGORY is set, and
 * sorted by DATE_ADDED with the newest first. It shows them in a GridView through VideoAdapter
 * with the media-store columns. The column count follows ActivityBase_Peldetro.sLayout, and a tap
 * hands the tapped cursor row to playVideosDB.
 */
package peldetro.mix.video.player.mix_fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import peldetro.mix.video.player.ActivityBase_Peldetro;
import peldetro.mix.video.player.R;
import peldetro.mix.video.player.mix_adapter.VideoAdapter;

/**
 * The device's videos, newest first: all of them, or those of one category (folder) when one is
 * given. A tap plays the video; a row's menu button opens the video menu.
 */
public class Fragment_Videos extends ListFragment {

	private static final String ARG_CATEGORY = "ARG_CATEGORY";

	/**
	 * The home screen uses the plain constructor, which sets no arguments, so category stays null
	 * and every video is listed.
	 */
	public static Fragment_Videos newInstance(String category) {
		Fragment_Videos fragment = new Fragment_Videos();
		Bundle args = new Bundle();
		args.putString(ARG_CATEGORY, category);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_videos, container, false);
		GridView grid = (GridView) rootView.findViewById(R.id.grid);
		// sLayout 0 gives one column, a list, and 3 gives four columns.
		grid.setNumColumns(ActivityBase_Peldetro.sLayout + 1);

		String category = getArguments() == null ? null : getArguments().getString(ARG_CATEGORY);
		// The category is matched against BUCKET_DISPLAY_NAME and bound through the placeholder
		// rather than spliced into the SQL.
		String where = category == null ? null : MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
		String[] selArg = category == null ? null : new String[] { category };
		// A null projection returns every column, which Track.fromCursor needs for its
		// getColumnIndexOrThrow lookups.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where,
				selArg, MediaStore.Video.Media.DATE_ADDED + " DESC");
		grid.setAdapter(new VideoAdapter(getActivity(), R.layout.row_video, cursor,
				new String[] { MediaStore.Video.Media.TITLE }, new int[] { R.id.title }, false));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's cursor. playVideosDB moves it to the
				// position itself, and false selects the media-store columns.
				playVideosDB(getActivity(), (Cursor) parent.getItemAtPosition(position), position, false);
			}
		});
		return rootView;
	}
}
