/*
 * Shows the user's favourite videos in a list or grid, with a spinner that picks either the
 * all-videos entry or one named playlist. Choosing a spinner entry queries MyProvider.FAVORITE_URI
 * and installs a new FavoriteAdapter on the grid. The drag, rename and delete buttons show an
 * interstitial when one is loaded and run the action once it closes; otherwise they run it at
 * once. Rename and delete write through MySql on a worker thread and then send
 * ACTION_UPDATE_MAIN_FAVORITE, which the receiver registered in onCreate turns into a spinner
 * rebuild. mCurrentPlaylistName, set by each spinner selection, is the state every action reads.
 */
package peldetro.mix.video.player.mix_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.LinkedList;

import peldetro.mix.video.player.ActivityBase_Peldetro;
import peldetro.mix.video.player.R;
import peldetro.mix.video.player.ads.Peldetro_Const;
import peldetro.mix.video.player.mix_adapter.DragListAdapter;
import peldetro.mix.video.player.mix_adapter.FavoriteAdapter;
import peldetro.mix.video.player.mix_adapter.SpinnerAdapter;
import peldetro.mix.video.player.mix_database.MyProvider;
import peldetro.mix.video.player.mix_database.MySql;
import peldetro.mix.video.player.mix_dragsortlist.DragSortListView;
import peldetro.mix.video.player.mix_utils.MyUtils;

public class Fragment_Favorite extends ListFragment {

	/**
	 * Spinner entries: the all-videos label at index 0, then one playlist name per later index.
	 */
	private ArrayAdapter<String> mAdapterType;
	private ImageButton mDragButton;
	private Spinner mTypeSpinner;
	private ImageView mFavoriteRename, mFavoriteDrag, mFavoriteDelete;
	/**
	 * Preference key for the last chosen spinner index. Each selection writes it,
	 * initSpinnerPlaylist reads it back, and a successful removal resets it to 0.
	 */
	private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
	protected static int LOADER_ID = "FavoriteAll".hashCode();
	private FavoriteAdapter adapter;
	/**
	 * Set on every spinner selection to the chosen playlist name, or to "---art---" for the
	 * all-videos entry. Rename, remove and reorder all pass this value to MySql.
	 */
	private String mCurrentPlaylistName;
	/**
	 * Matches the action string that editPlaylist and removePlaylist broadcast after they change
	 * the database.
	 */
	private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	private InterstitialAd interstitialAd;
	/**
	 * Action code read in onAdClosed: 0 runs the drag dialog, 1 runs remove and 2 runs rename. Any
	 * other value, such as the -1 set on item clicks, runs nothing.
	 */
	public int AD_MOB;
	/**
	 * Action code read in onInterstitialDismissed: 0 runs drag and 1 runs remove. Rename never
	 * goes through this ad.
	 */
	public int fb_ad;
	/**
	 * The list or grid from whichever layout getLayoutFavorite chose. All four layouts are looked
	 * up by the same R.id.grid id.
	 */
	private AbsListView grid;

	/**
	 * Loads the next interstitial. It is called once at setup and again after each close, so a
	 * later button press can find a loaded ad.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		mInterstitialAd.loadAd(adRequest);

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver lives from fragment creation to
		// destruction, across any view recreation in between.
		getActivity().unregisterReceiver(mOnResponceRequestUpdate);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the activity rather than on the view, so a broadcast can arrive while no
		// view exists. The isVisible retry in the receiver covers that case.
		getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);

	}

	/**
	 * Rebuilds the spinner after a rename, removal or reorder broadcast. The rebuild waits one
	 * second and then retries every second until the fragment is visible, so it never touches
	 * views while the fragment is off screen. onDestroy drops any rebuild still waiting.
	 */
	private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (isVisible()) {
						initSpinnerPlaylist();// Re-select the last icon
					} else {
						mHandler.postDelayed(this, 1000);
					}
				}
			}, 1000);

		};
	};

	/**
	 * Created with the looper of the thread that builds the fragment, so the delayed spinner
	 * rebuild runs on that thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is chosen again on each view creation, so a change to
		// ActivityBase_Peldetro.sLayout takes effect the next time the view is built.
		final View rootView = inflater.inflate(getLayoutFavorite(), container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		// Created even when ads are off. It is then never loaded, isLoaded stays false, and the
		// click handlers fall through to running the action directly.
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(rootView.getContext());

		if (Peldetro_Const.is_Ads_Active) {
			try {
				mInterstitialAd.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1);
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdClosed() {
						// Runs the action whose code the click handler stored just before calling
						// show().
						if (AD_MOB == 0) {
							showDragDialog();
						} else if (AD_MOB == 1) {
							removePlaylist();
						} else if (AD_MOB == 2) {
							editPlaylist();
						}
						// Reloads after every close, whatever action ran.
						requestNewInterstitial();
					}

				});
				requestNewInterstitial();

			} catch (Exception e) {

			}

		}

		// Also constructed when ads are off. In that case loadAd is never called, so isAdLoaded
		// stays false in the click handlers.
		interstitialAd = new InterstitialAd(rootView.getContext(), Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_1);
		if (Peldetro_Const.is_Ads_Active) {
			interstitialAd.loadAd();
			try {
				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {
						// Interstitial ad displayed callback
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						// Same dispatch as onAdClosed, but driven by fb_ad. A dismissed ad with
						// any other code runs nothing.
						if (fb_ad == 0) {
							showDragDialog();
						} else if (fb_ad == 1) {
							removePlaylist();
						}
						// Reloads so the next drag or delete press can show this ad again.
						interstitialAd.loadAd();

					}

					@Override
					public void onError(Ad ad, AdError adError) {
						// Ad error callback
					}

					@Override
					public void onAdLoaded(Ad ad) {
						// Interstitial ad is loaded and ready to be displayed

					}

					@Override
					public void onAdClicked(Ad ad) {
						// Ad clicked callback
					}

					@Override
					public void onLoggingImpression(Ad ad) {
						// Ad impression logged callback
					}
				});
			} catch (Exception e) {

			}

		}

		// initList ends by building the spinner, and the spinner's selection is what first puts an
		// adapter on the grid.
		initList(rootView);

		return rootView;
	}

	/**
	 * Picks one of four layouts from ActivityBase_Peldetro.sLayout (0 to 3). Any other value keeps
	 * the list layout.
	 */
	private int getLayoutFavorite() {
		int result = R.layout.fragment_favorite_list;
		switch (ActivityBase_Peldetro.sLayout) {
		case 0:
			result = R.layout.fragment_favorite_list;
			break;
		case 1:
			result = R.layout.fragment_favorite_grid_2;
			break;
		case 2:
			result = R.layout.fragment_favorite_grid_3;
			break;
		case 3:
			result = R.layout.fragment_favorite_grid_4;
			break;
		}
		return result;
	}

	protected void initList(final View rootView) {
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerPlaylist);

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.favoriteDrag:

					// Drag and delete prefer interstitialAd, then mInterstitialAd, then run the
					// action at once. Each branch stores its action code before show() so the
					// close callback knows what to run.
					if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						fb_ad = 0;
						interstitialAd.show();

					} else if (mInterstitialAd.isLoaded()) {
						AD_MOB = 0;
						mInterstitialAd.show();
					} else {
						showDragDialog();
						if (Peldetro_Const.START_APP_ID != "") {
							StartAppAd.showAd(rootView.getContext());
						}
					}
					break;

				case R.id.favoriteRename:
					// Rename stores its code before the check and consults only mInterstitialAd.
					AD_MOB = 2;
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						editPlaylist();
						if (Peldetro_Const.START_APP_ID != "") {
							StartAppAd.showAd(rootView.getContext());
						}
					}
					break;

				case R.id.favoriteDelete:
					if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						fb_ad = 1;
						interstitialAd.show();

					} else if (mInterstitialAd.isLoaded()) {
						AD_MOB = 1;
						mInterstitialAd.show();
					} else {
						removePlaylist();
						if (Peldetro_Const.START_APP_ID != "") {
							StartAppAd.showAd(rootView.getContext());
						}
					}

					break;
				}
			}
		};

		mFavoriteDrag = (ImageView) rootView.findViewById(R.id.favoriteDrag);
		mFavoriteRename = (ImageView) rootView.findViewById(R.id.favoriteRename);
		mFavoriteDelete = (ImageView) rootView.findViewById(R.id.favoriteDelete);

		mFavoriteDrag.setOnClickListener(click);
		mFavoriteRename.setOnClickListener(click);
		mFavoriteDelete.setOnClickListener(click);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
				// The grid is backed by a cursor adapter, so the item at a position is the cursor
				// moved to that row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// Playback is started through playVideosDB with the same cursor and position, in
				// the mode selected by the true flag.
				playVideosDB(getActivity(), cursor, position, true);
				// Playback starts first. The interstitial is shown afterwards only if one is
				// already loaded, with no action to run once it closes.
				if (mInterstitialAd.isLoaded()) {
					AD_MOB = -1;
					mInterstitialAd.show();
				}
			}
		});

		initSpinnerPlaylist();
	}

	/**
	 * Builds the spinner entries and then restores the saved selection. With playlists "Rock" and
	 * "Jazz" the entries are [all videos, Rock, Jazz], and index 2 selects Jazz.
	 */
	private void initSpinnerPlaylist() {
		ArrayList<String> data = new ArrayList<String>();
		String[] uiBindFromPlaylist = { "playlist_name" };
		data.add(getString(R.string.all_videos));
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, uiBindFromPlaylist, null, null, null);
		// With no playlists, or a null cursor, the spinner holds only the all-videos entry.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
				data.add(name);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		mAdapterType = new SpinnerAdapter(getActivity(), data.toArray(new String[0]), SpinnerAdapter.PageType.FAVORITE);
		mAdapterType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
				String[] uiBindFrom = { "track_name", "publishedAt" };
				int[] uiBindTo = { R.id.title, R.id.titlePublishedAt };
				String sort = null;
				String where = null;
				String[] selArg = null;
				String playlistName = "";
				String item = (String) parent.getItemAtPosition(position);
				// A playlist entry filters favourites by playlist_name, bound as a selection
				// argument, and sorts them by position_playlist. The all-videos entry applies no
				// filter and sorts by position_video.
				if (position != 0) {
					sort = "position_playlist";
					where = "playlist_name = ?";
					selArg = new String[] { item };
					playlistName = item;
					mCurrentPlaylistName = item;
					mFavoriteRename.setVisibility(View.VISIBLE);
					mFavoriteDelete.setVisibility(View.VISIBLE);
				} else if (position == 0) {
					sort = "position_video";
					// This is the name that showDragDialog passes to MySql.setNewPosition when
					// reordering from the all-videos entry. The rename and delete icons are hidden
					// here, so those actions are reached only from a playlist entry.
					mCurrentPlaylistName = "---art---";
					mFavoriteRename.setVisibility(View.GONE);
					mFavoriteDelete.setVisibility(View.GONE);
				}
				Cursor cursor = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, where, selArg, sort);
				if (adapter != null) {
					adapter.changeCursor(null); // closes the previous selection's cursor
				}
				// playlistName stays empty for the all-videos entry and holds the chosen name
				// otherwise.
				adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, cursor, uiBindFrom, uiBindTo, playlistName);
				grid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Save current spinner selection.
				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Re-select the last icon
		// Do not forget about the number of "all_videos + 1" element
		int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
		// The saved index can point past the end once playlists change. For example, a saved 3
		// with two playlists gives a count of 3, so the spinner falls back to 0.
		if (selectionPos < mAdapterType.getCount()) {
			mTypeSpinner.setSelection(selectionPos);
		} else {
			mTypeSpinner.setSelection(0);
		}
	}

	/**
	 * Opens a dialog prefilled with mCurrentPlaylistName and renames that playlist to the trimmed
	 * input.
	 */
	private void editPlaylist() {
		final Activity ctx = getActivity();
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_video, null);
		final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);
		inputTitle.setText(mCurrentPlaylistName);
		// Puts the cursor after the last character of the prefilled name.
		inputTitle.setSelection(mCurrentPlaylistName.length());

		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(R.string.dialog_edit_playlist);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int whichButton) {
				final String title = inputTitle.getText().toString().trim();
				// The checks run on the trimmed text. An unchanged name is rejected before the
				// emptiness check, and only a new, non-empty name reaches the database.
				if (title.equals(mCurrentPlaylistName)) {
					Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(title)) {
					Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
				} else {
					// The rename runs off the UI thread. The broadcast afterwards makes the
					// receiver rebuild the spinner, so the new name appears in the list.
					new Thread(new Runnable() {
						@Override
						public void run() {
							MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
							ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
						}
					}).start();
				}
			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		AlertDialog ad = alert.create();
		ad.setView(view);
		ad.show();
		// getButton returns the buttons only after show(), so this must follow ad.show().
		ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
		ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));

	}

	/**
	 * Does nothing when no playlist name is set. Otherwise it asks for confirmation, and the
	 * checkbox decides whether the playlist's items are deleted too.
	 */
	private void removePlaylist() {
		if (!TextUtils.isEmpty(mCurrentPlaylistName)) {
			final Activity ctx = getActivity();
			View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_remove_playlist, null);
			final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkboxIsRemoveItems);

			AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
			String mDeleteBody = getString(R.string.dialog_delete_playlist_body);
			adb.setTitle(mDeleteBody + " " + mCurrentPlaylistName + " ?");
			adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
					// Checked calls MySql.removePlaylist, which deletes the playlist together with
					// its items. Unchecked calls removePlaylistWithoutElements, which removes only
					// the playlist name.
					if (checkbox.isChecked()) { // delete playlist with items
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean result = MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName);
								if (result) {
									// Resets the saved index to the all-videos entry before the
									// rebuild. The removed playlist's index would otherwise point
									// at another playlist or past the end.
									MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
									ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();
					} else { // delete playlist without items, only playlist
								// name
						new Thread(new Runnable() {
							@Override
							public void run() {
								boolean result = MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName);
								if (result) {
									MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
									ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}
						}).start();
					}
				}
			});

			adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog ad = adb.create();
			ad.setView(view);
			ad.show();
			ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
			ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
		}

	}

	/**
	 * Builds its drag list from the grid adapter's current cursor, so the dialog shows the same
	 * rows in the same order as the grid. It does nothing when no adapter or cursor exists yet.
	 */
	private void showDragDialog() {
		final Activity ctx = getActivity();
		if (adapter != null) {
			Cursor c = adapter.getCursor();
			if (c != null) {
				View view = LayoutInflater.from(ctx).inflate(R.layout.fragment_list_drag, null);
				String[] cols = new String[] { "track_name" };
				int[] ids = new int[] { R.id.title };
				final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.row_video_drag, c, cols, ids, 0);
				DragSortListView dslv = (DragSortListView) view.findViewById(R.id.grid);
				dslv.setAdapter(adapterDrag);
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getDragModel supplies the order after dragging. It is written through
						// setNewPosition for the current playlist on the calling thread, before
						// the page is replaced.
						LinkedList<String> dragModel = adapterDrag.getDragModel();
						MySql.setNewPosition(ctx, dragModel, mCurrentPlaylistName);
						// Replacing the page with a fresh Fragment_Favorite rebuilds the spinner
						// and grid, which then show the saved order.
						changePage(new Fragment_Favorite());
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog ad = builder.create();
				ad.setView(view);
				ad.show();
				ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
				ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));

			}
		}
	}

}
