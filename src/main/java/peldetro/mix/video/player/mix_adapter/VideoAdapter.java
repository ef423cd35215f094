/*
 * Fills each row from the from/to column mapping first, then builds a Track from the same cursor
 * row, shows its date and wires its menu button. mIsFavorite chooses between the favorite columns
 * and the media-store columns. Subclasses change only menuIntent, as FavoriteAdapter does.
 */
package peldetro.mix.video.player.mix_adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import peldetro.mix.video.player.ActivityVideoMenu_Peldetro;
import peldetro.mix.video.player.R;
import peldetro.mix.video.player.mix_model.Track;

/**
 * Video rows: title, date, and a menu button that opens the video menu for the row's Track. The
 * list requeries when its data changes.
 */
public class VideoAdapter extends SimpleCursorAdapter {

	private final boolean mIsFavorite;

	public VideoAdapter(Context context, int layout, Cursor c, String[] from, int[] to, boolean isFavorite) {
		// FLAG_AUTO_REQUERY registers a content observer on the cursor, so a change notified on
		// the cursor's URI reloads the rows.
		super(context, layout, c, from, to, FLAG_AUTO_REQUERY);
		mIsFavorite = isFavorite;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// Calling super first fills the mapped views, such as the title, before the date is set.
		super.bindView(view, context, cursor);
		// A new Track is built on each bind and captured by the listener, so a recycled row view
		// always acts on the row it currently shows.
		final Track track = Track.fromCursor(cursor, mIsFavorite);
		((TextView) view.findViewById(R.id.titlePublishedAt)).setText(track.getPublishedAt());
		view.findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(menuIntent(context, track));
			}
		});
	}

	protected Intent menuIntent(Context context, Track track) {
		return new Intent(context, ActivityVideoMenu_Peldetro.class).putExtra("EXTRA_TRACK", track);
	}
}
