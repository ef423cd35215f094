/*
 * Keeps one SQLiteOpenHelper per application context behind the static db(), which every static
 * method calls first; the first open creates the two tables. Each write changes the playlist or
 * favorite table and then calls notifyChange, which signals both provider URIs so cursors from
 * MyProvider requery. A favorite row holds a copy of the track's fields plus two orders:
 * position_playlist within its playlist and position_video across all rows.
 */
package peldetro.mix.video.player.mix_database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import peldetro.mix.video.player.mix_model.Track;

/**
 * The app's store of playlists and favorites. A favorite row is one track in one playlist
 * (playlist_name "" when it is in none). Every write notifies the provider's URIs so open lists
 * requery.
 */
public class MySql extends SQLiteOpenHelper {

	/** The playlist name that stands for "all videos": setNewPosition then orders position_video. */
	private static final String ALL_VIDEOS = "---art---";

	/** One store per application. */
	private static MySql sInstance;
	/**
	 * This is compared in db(); a different application context leads to a new helper.
	 */
	private final Context mApplication;

	private MySql(Context application) {
		super(application, "mix_video.db", null, 1);
		mApplication = application;
	}

	static synchronized SQLiteDatabase db(Context context) {
		// The comparison is by identity. Activity contexts are turned into their application
		// context first, so they all share one helper. The method is synchronized so two threads
		// cannot both build a helper.
		if (sInstance == null || sInstance.mApplication != context.getApplicationContext()) {
			sInstance = new MySql(context.getApplicationContext());
		}
		// SQLiteOpenHelper keeps the opened database, so later calls get the same one; the very
		// first call runs onCreate.
		return sInstance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE constraint on playlist_name is what lets CONFLICT_IGNORE in createPlaylist
		// and renamePlaylist detect a name that is already taken.
		db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT NOT NULL UNIQUE)");
		// favorite has no unique key, so addToPlaylist checks for duplicates itself. playlist_name
		// defaults to '' for rows in no playlist.
		db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, name TEXT, track_name TEXT,"
				+ " path TEXT, channel_title TEXT, type TEXT, publishedAt TEXT, playlist_name TEXT NOT NULL DEFAULT '',"
				+ " position_playlist INTEGER, position_video INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static void notifyChange(Context context) {
		// Both URIs are signalled after every write, whichever table changed, so any open list of
		// either one requeries.
		context.getContentResolver().notifyChange(MyProvider.PLAYLIST_URI, null);
		context.getContentResolver().notifyChange(MyProvider.FAVORITE_URI, null);
	}

	/** False when the name is empty or already taken. */
	public static boolean createPlaylist(Context context, String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("playlist_name", name);
		// Under CONFLICT_IGNORE a taken name makes insert return -1, which gives false; listeners
		// are still notified.
		boolean created = db(context).insertWithOnConflict("playlist", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
		notifyChange(context);
		return created;
	}

	/** False when the track is already in that playlist; it goes last in the playlist and in all videos. */
	public static boolean addToPlaylist(Context context, Track track, String playlistName) {
		SQLiteDatabase db = db(context);
		// The duplicate test uses the track id and playlist name together, so one track can sit in
		// several playlists with one row in each.
		if (DatabaseUtils.queryNumEntries(db, "favorite", "track_id = ? AND playlist_name = ?",
				new String[] { track.getId(), playlistName }) > 0) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("track_id", track.getId());
		values.put("name", track.getName());
		values.put("track_name", track.getTitle());
		values.put("path", track.getPath());
		values.put("channel_title", track.getChannelTitle());
		values.put("type", track.getType());
		values.put("publishedAt", track.getPublishedAt());
		values.put("playlist_name", playlistName);
		// If positions 0, 1 and 2 exist in this playlist, the new row gets 3. With no rows, MAX is
		// NULL and IFNULL gives 0.
		values.put("position_playlist", DatabaseUtils.longForQuery(db,
				"SELECT IFNULL(MAX(position_playlist) + 1, 0) FROM favorite WHERE playlist_name = ?", new String[] { playlistName }));
		// This maximum is taken over every favorite row, so the new row also goes last in the
		// all-videos order.
		values.put("position_video", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(position_video) + 1, 0) FROM favorite", null));
		boolean added = db.insert("favorite", null, values) != -1;
		notifyChange(context);
		return added;
	}

	private static String trackWhere(String playlistName) {
		// isEmpty treats null and "" alike. The placeholder count here always matches the argument
		// count trackArgs builds.
		return TextUtils.isEmpty(playlistName) ? "track_id = ?" : "track_id = ? AND playlist_name = ?";
	}

	private static String[] trackArgs(Track track, String playlistName) {
		return TextUtils.isEmpty(playlistName) ? new String[] { track.getId() } : new String[] { track.getId(), playlistName };
	}

	/** Removes the track from that playlist, or from every playlist when the name is null or "". */
	public static void removeFavorite(Context context, Track track, String playlistName) {
		// With an empty name this deletes every row of the track, in every playlist and in none.
		db(context).delete("favorite", trackWhere(playlistName), trackArgs(track, playlistName));
		notifyChange(context);
	}

	/** Renames the track's shown title in that playlist, or in every playlist when the name is null or "". */
	public static void renameFavorite(Context context, Track track, String playlistName, String newTitle) {
		ContentValues values = new ContentValues();
		values.put("track_name", newTitle);
		// Only the title stored in the favorite rows changes; the media store's title is
		// untouched.
		db(context).update("favorite", values, trackWhere(playlistName), trackArgs(track, playlistName));
		notifyChange(context);
	}

	/** Deletes the file, its media-store row and its favorites; true when the file is gone. */
	public static boolean removeMedia(Context context, String id, String path) {
		File file = new File(path);
		// The result of delete is ignored; the outcome is judged by exists() at the end.
		file.delete();
		// id must parse as a long. Otherwise NumberFormatException is thrown after the file is
		// already deleted and before the media-store and favorite rows are touched.
		context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)), null, null);
		db(context).delete("favorite", "track_id = ?", new String[] { id });
		notifyChange(context);
		return !file.exists();
	}

	public static boolean renamePlaylist(Context context, String oldName, String newName) {
		SQLiteDatabase db = db(context);
		ContentValues values = new ContentValues();
		values.put("playlist_name", newName);
		// A taken newName updates 0 rows under CONFLICT_IGNORE, and so does an oldName that
		// matches nothing; both give false.
		boolean renamed = db.updateWithOnConflict("playlist", values, "playlist_name = ?", new String[] { oldName },
				SQLiteDatabase.CONFLICT_IGNORE) > 0;
		// Favorites are renamed only after the playlist row is, so they keep matching an existing
		// playlist name.
		if (renamed) {
			db.update("favorite", values, "playlist_name = ?", new String[] { oldName });
		}
		notifyChange(context);
		return renamed;
	}

	/** Removes the playlist together with its favorites. */
	public static boolean removePlaylist(Context context, String name) {
		SQLiteDatabase db = db(context);
		boolean removed = db.delete("playlist", "playlist_name = ?", new String[] { name }) > 0;
		// Favorites of that name are deleted even when no playlist row matched; the result reports
		// only the playlist row.
		db.delete("favorite", "playlist_name = ?", new String[] { name });
		notifyChange(context);
		return removed;
	}

	/** Removes the playlist; its favorites stay, in no playlist. */
	public static boolean removePlaylistWithoutElements(Context context, String name) {
		SQLiteDatabase db = db(context);
		boolean removed = db.delete("playlist", "playlist_name = ?", new String[] { name }) > 0;
		ContentValues values = new ContentValues();
		// "" is the value for no playlist, so these rows stay favorites.
		values.put("playlist_name", "");
		db.update("favorite", values, "playlist_name = ?", new String[] { name });
		notifyChange(context);
		return removed;
	}

	/** The i-th favorite id gets position i in that playlist, or in all videos for "---art---". */
	public static void setNewPosition(Context context, List<String> ids, String playlistName) {
		SQLiteDatabase db = db(context);
		boolean allVideos = ALL_VIDEOS.equals(playlistName);
		ContentValues values = new ContentValues();
		for (int i = 0; i < ids.size(); i++) {
			// The same ContentValues is reused, and put replaces the one key on each pass. For ids
			// ["12", "5", "9"], _id 12 gets 0, 5 gets 1 and 9 gets 2.
			values.put(allVideos ? "position_video" : "position_playlist", i);
			if (allVideos) {
				db.update("favorite", values, "_id = ?", new String[] { ids.get(i) });
			} else {
				// The playlist_name condition stops a row of another playlist from taking this
				// playlist's order.
				db.update("favorite", values, "_id = ? AND playlist_name = ?", new String[] { ids.get(i), playlistName });
			}
		}
		// Listeners are notified once after the whole loop, not once per row.
		notifyChange(context);
	}

	static Cursor query(Context context, String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// There is no grouping or having. The method is package-private and is reached through
		// MyProvider.
		return db(context).query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}
}
