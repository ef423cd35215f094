/*
 * Lets the user pick a playlist for the track passed in the launching intent, then adds the track
 * to it. A loader queries the playlist content URI and feeds the cursor into the list adapter.
 * Tapping a row or the OK button passes a playlist name to addToPlaylist, which writes on a
 * background thread and posts the outcome back through the shared handler. The new button opens a
 * create-playlist screen; when it returns OK, the playlist is created off the main thread and the
 * loader is restarted so the list shows it.
 */
package peldetro.mix.video.player;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import peldetro.mix.video.player.mix_database.MyProvider;
import peldetro.mix.video.player.mix_database.MySql;
import peldetro.mix.video.player.mix_model.Track;

public class ActivityMoveToPlaylist_Peldetro extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the create-playlist screen's reply.
	 */
	protected static final int REQUEST_CREATE_PLAYLIST = 3340;

	/**
	 * Read from the intent extra; both the background write in addToPlaylist and the toast text
	 * use it.
	 */
	private Track track;

	protected CustomCursorAdapter adapter;
	/**
	 * Created during field initialisation on the main thread, so Runnables posted from worker
	 * threads run where toasts, loader restarts and finish are allowed.
	 */
	private Handler handler = new Handler();

	private ListView list;
	private ImageView mNew;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		track = this.getIntent().getParcelableExtra("EXTRA_TRACK");
		if (track == null) {
			this.finish();
		}
		setContentView(R.layout.peldetro_activity_move_to_playlist);

		list = (ListView) findViewById(R.id.grid);
		mNew = (ImageView) findViewById(R.id.newButton);
		mNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityMoveToPlaylist_Peldetro.this, ActivityCreatePlaylist_Peldetro.class);
				startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
			}
		});

		Button cancel = (Button) findViewById(R.id.cancel);
		Button ok = (Button) findViewById(R.id.ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

		initList();
	}

	private void initList() {
		String[] uiBindFrom = { "playlist_name" };
		int[] uiBindTo = { R.id.title };
		// Starts with no cursor until onLoadFinished swaps in the playlist rows; only the
		// playlist_name column is bound, to the row title.
		adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, uiBindFrom, uiBindTo, 0);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					// getItemAtPosition returns the adapter's cursor already moved to the clicked
					// row, so this reads that row's name.
					String playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));
					addToPlaylist(playlistName);
				}
			}
		});
		// The same loader id 12345 is used by restartLoader after a playlist is created, which
		// reruns this query.
		getLoaderManager().initLoader(12345, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = MyProvider.PLAYLIST_URI;
		// Null projection, selection and sort order: every column of every playlist row, in
		// provider order.
		return new CursorLoader(this, uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (adapter != null && cursor != null) {
			// swapCursor does not close the previous cursor, which suits CursorLoader, since the
			// loader closes the cursors it delivered.
			adapter.swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			// Releases the cursor before the loader closes it, so the list never reads a closed
			// cursor.
			adapter.swapCursor(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CREATE_PLAYLIST) {
			// Playlist name returned by the create screen under the EXTRA_ALBUM_TITLE key.
			final String name = data.getStringExtra("EXTRA_ALBUM_TITLE");
			final Context context = this;
			new Thread(new Runnable() {
				public void run() {
					// The database write stays off the main thread; only its boolean outcome
					// crosses back through the handler.
					final boolean result = MySql.createPlaylist(getApplicationContext(), name);
					handler.post(new Runnable() {
						public void run() {
							if (result) {
								// Rerunning the playlist query makes the newly created playlist
								// appear in the list.
								getLoaderManager().restartLoader(12345, null, ActivityMoveToPlaylist_Peldetro.this);
							} else {
								Toast.makeText(context, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			addToPlaylist("");
			break;
		}
	}

	/**
	 * Runs MySql.addToPlaylist on a new thread, then on the UI thread shows a toast prefixed with
	 * the track name. The screen closes on both success and failure. RESULT_OK is set only on
	 * success, so on failure the caller receives the default canceled result.
	 */
	private void addToPlaylist(final String playlistName) {
		new Thread(new Runnable() {
			public void run() {
				final boolean msg = MySql.addToPlaylist(getApplicationContext(), track, playlistName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(msg){
							Toast.makeText(ActivityMoveToPlaylist_Peldetro.this, track.getName() + " "+getResources().getString(R.string.added_in_favorite), Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
						}
						else
						{
							Toast.makeText(ActivityMoveToPlaylist_Peldetro.this, track.getName()+" "+getResources().getString(R.string.cannot_add_into_favorite), Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
			}
		}).start();

	}

	/**
	 * Behaves exactly like SimpleCursorAdapter, since bindView only delegates to the superclass.
	 */
	protected class CustomCursorAdapter extends SimpleCursorAdapter {



		public CustomCursorAdapter(Context context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo, int flags) {
			super(context, row, c, uiBindFrom, uiBindTo, flags);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);

		}


	}
}
