/*
 * Reuses VideoAdapter's row binding with the favorite columns and overrides only menuIntent. Each
 * row's menu button opens MenuActivitymain_Peldetro with the Track, EXTRA_IS_FAVORITE and the
 * playlist name this adapter was built with.
 */
package peldetro.mix.video.player.mix_adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import peldetro.mix.video.player.MenuActivitymain_Peldetro;
import peldetro.mix.video.player.mix_model.Track;

/**
 * Favorite rows of one playlist ("" for all videos); a row's menu button opens the favorite menu.
 */
public class FavoriteAdapter extends VideoAdapter {

	private final String mPlaylistName;

	public FavoriteAdapter(Context context, int layout, Cursor c, String[] from, int[] to, String playlistName) {
		// Passing true makes bindView read rows with the favorite table's column names.
		super(context, layout, c, from, to, true);
		mPlaylistName = playlistName;
	}

	@Override
	protected Intent menuIntent(Context context, Track track) {
		return new Intent(context, MenuActivitymain_Peldetro.class)
				.putExtra("EXTRA_TRACK", track)
				.putExtra("EXTRA_IS_FAVORITE", true)
				.putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName);
	}
}
