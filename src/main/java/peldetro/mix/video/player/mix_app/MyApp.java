/*
 * Keeps itself in a static field at startup so code without a Context can reach it, and owns one
 * shared MyImageUtil. isFavorite asks MyProvider whether any favorite row carries the track's id.
 */
package peldetro.mix.video.player.mix_app;

import android.app.Application;
import android.database.Cursor;

import peldetro.mix.video.player.mix_database.MyProvider;
import peldetro.mix.video.player.mix_model.Track;
import peldetro.mix.video.player.mix_utils.MyImageUtil;

public class MyApp extends Application {

	private static MyApp sInstance;
	private MyImageUtil mMyImageUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this has run.
		sInstance = this;
		mMyImageUtil = new MyImageUtil();
	}

	public static MyApp getInstance() {
		return sInstance;
	}

	public MyImageUtil getMyImageUtil() {
		return mMyImageUtil;
	}

	/** True when the track is in any playlist, or among the favorites of none. */
	public boolean isFavorite(Track track) {
		Cursor cursor = getContentResolver().query(MyProvider.FAVORITE_URI, new String[] { "_id" }, "track_id = ?",
				new String[] { track.getId() }, null);
		// Any matching row counts, whatever its playlist_name, including "". A null cursor counts
		// as not favorite, and the cursor is closed before the method returns.
		boolean favorite = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return favorite;
	}
}
