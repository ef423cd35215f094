/*
 * Turns each query URI's last path segment into a table name, playlist or favorite, and runs the
 * query through MySql.query. It then registers the URI as the cursor's notification target, so
 * MySql.notifyChange on that URI makes open cursors requery. Insert, delete and update here change
 * nothing and return null or 0.
 */
package peldetro.mix.video.player.mix_database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Read access to the playlists and favorites of MySql; its cursors requery when MySql writes.
 */
public class MyProvider extends ContentProvider {

	public static final String AUTHORITY = "peldetro.mix.video.player.provider";
	public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/playlist");
	public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/favorite");

	@Override
	public boolean onCreate() {
		// No setup is needed here; the database opens on the first query through MySql.db.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Any other last segment is passed on as a table name, and SQLite throws when no such
		// table exists.
		Cursor cursor = MySql.query(getContext(), uri.getLastPathSegment(), projection, selection, selectionArgs, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
