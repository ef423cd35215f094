/*
 * Shows a bottom-anchored action menu for one video track received through the launching intent,
 * offering open, share, category browse, info, delete and favorite add, remove, rename and move.
 * Each row either runs its action at once or first shows a loaded interstitial ad and runs the
 * action from that ad's close callback. The pending action is kept as an integer code in Ad_Mob or
 * fb_ad, set in onClick before the ad is shown and read back by the matching listener. onCreate
 * builds both ad objects and then calls init, which reads the intent extras and wires the rows, so
 * mTrack is set before any click. Confirmation dialogs call MySql to change storage, and the info
 * dialog reads file metadata.
 */
package peldetro.mix.video.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import peldetro.mix.video.player.ads.Peldetro_Const;
import peldetro.mix.video.player.mix_app.MyApp;
import peldetro.mix.video.player.mix_database.MySql;
import peldetro.mix.video.player.mix_model.Track;
import peldetro.mix.video.player.mix_utils.MyImageUtil;
import peldetro.mix.video.player.mix_utils.MyUtils;

/**
 * One onClick serves every menu row, telling them apart by view id.
 */
public class MenuActivitymain_Peldetro extends Activity implements View.OnClickListener {

    /**
     * Read by every action and by both ad callbacks, so it must hold the EXTRA_TRACK extra, which
     * init assigns.
     */
    private Track mTrack;
    private TextView menuInfo;
    private TextView menuAddToFavorite;
    private TextView menuRemoveToFavorite;
    private TextView menuEditFavorite;
    private TextView menuOpenVideo;
    private TextView menuShareLink;
    private TextView menuDelete;
    private TextView menuCategorie;
    private TextView moveFavorite;

    /**
     * From EXTRA_IS_FAVORITE, false when absent; init ORs it with MyApp.isFavorite to choose which
     * favorite rows to show.
     */
    private Boolean mIsFavorite;
    /**
     * When true, init hides the open-video row.
     */
    private Boolean mIsFromPlayer;
    /**
     * Playlist passed to MySql.removeFavorite and renameFavorite; null when the
     * EXTRA_PLAYLIST_NAME extra is absent, since getStringExtra returns null then.
     */
    private String mPlaylistName;
    private MyImageUtil mMyImageUtil;
    /**
     * Forwarded to MyUtils.playVideo whenever the open action runs.
     */
    private Boolean mIsFromLastView;
    /**
     * Loaded once in init and used as the prefix of the remove-favorite confirmation message.
     */
    private String deleteBody;
    /**
     * Created in onCreate whether or not ads are active, so onClick can call isLoaded without a
     * null check; with ads off it is never loaded and every action runs directly.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Called once during setup and again after each close, so a later click can find a fresh ad
     * ready.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }

    // Menu action to run once the AdMob interstitial is closed
    public int Ad_Mob;

    /**
     * The ad objects are built before init, but their listeners read mTrack only when an ad
     * closes, which can only follow a click after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the activity window to the bottom of the screen so it sits like a menu.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.peldetro_activity_menu_main);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // With ads switched off, no unit id or listener is set and no load is requested, so
        // isLoaded stays false.
        if (Peldetro_Const.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);
                mInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                    }

                    // Runs the action saved in Ad_Mob: 0 delete, 1 category, 2 open, 3 share, 4
                    // info, 5 add to favorite, 6 remove favorite, 7 rename, 8 move. For example,
                    // tapping Info sets Ad_Mob to 4, the ad shows, and closing it opens the info
                    // dialog.
                    @Override
                    public void onAdClosed() {
                        if (Ad_Mob == 0) {
                            deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                        } else if (Ad_Mob == 1) {
                            // This track carries the channel title as both id and title with type
                            // "media", so the gallery opens on that category.
                            Track track = new Track();
                            // The channel title serves as both id and title of this category
                            // track.
                            track.setId(mTrack.getChannelTitle());
                            track.setTitle(mTrack.getChannelTitle());
                            track.setType("media");
                            startActivity(new Intent(MenuActivitymain_Peldetro.this, ActivityGallery_Peldetro.class)
                                    .putExtra("EXTRA_TRACK", track));
                            finish();
                        } else if (Ad_Mob == 2) {
                            // Finishing after launching playback closes the menu under the player.
                            MyUtils.playVideo(MenuActivitymain_Peldetro.this, mTrack,
                                    mIsFromLastView);
                            finish();
                        } else if (Ad_Mob == 3) {
                            Intent iShare = new Intent(Intent.ACTION_SEND);
                            iShare.setType("video/*");
                            iShare.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("file:///" + mTrack.getPath()));
                            // Opening a chooser only when some app can take the intent; otherwise
                            // a toast explains, and the menu closes in both cases.
                            if (MyUtils.isCanLaunchIntent(MenuActivitymain_Peldetro.this, iShare)) {
                                startActivity(Intent.createChooser(iShare, getResources()
                                        .getString(R.string.share)));
                            } else {
                                Toast.makeText(MenuActivitymain_Peldetro.this,
                                        R.string.cannot_share, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            finish();
                        } else if (Ad_Mob == 4) {
                            // Codes 4, 6 and 7 open dialogs and do not finish here; the dialogs'
                            // buttons decide when the menu closes.
                            showInfo(mTrack.getName(), mTrack.getPath());
                        } else if (Ad_Mob == 5) {
                            // CLEAR_TOP with NEW_TASK is used for adding to a favorite playlist.
                            startActivity(new Intent(MenuActivitymain_Peldetro.this,
                                    ActivityMoveToPlaylist_Peldetro.class)
                                    .putExtra("EXTRA_TRACK", mTrack)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK));
                            // Unlike code 8, this move does not wait for a result, so the menu can
                            // close at once.
                            finish();
                        } else if (Ad_Mob == 6) {
                            removeFavorite(mTrack);
                        } else if (Ad_Mob == 7) {
                            editFavorite(mTrack);
                        } else if (Ad_Mob == 8) {
                            // Request code 20 is the one onActivityResult checks, so the menu
                            // stays open until the move screen reports back.
                            startActivityForResult(new Intent(MenuActivitymain_Peldetro.this,
                                    ActivityMoveToPlaylist_Peldetro.class).putExtra(
                                    "EXTRA_TRACK", mTrack), 20);
                        }
                        // Reloading after every close, whatever the code was, keeps an ad ready
                        // for the next action.
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
            }
        }

        // Constructed in every case so the onClick checks normally see a non-null object; it is
        // loaded only when ads are active.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2);
        if (Peldetro_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    // Only the delete, category, open and share rows try this ad first, so only
                    // codes 0 to 3 are handled; any other value just triggers a reload.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (fb_ad == 0) {
                            deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                        } else if (fb_ad == 1) {
                            Track track = new Track();
                            track.setId(mTrack.getChannelTitle());
                            track.setTitle(mTrack.getChannelTitle());
                            track.setType("media");
                            startActivity(new Intent(MenuActivitymain_Peldetro.this, ActivityGallery_Peldetro.class)
                                    .putExtra("EXTRA_TRACK", track));
                            finish();
                        } else if (fb_ad == 2) {
                            MyUtils.playVideo(MenuActivitymain_Peldetro.this, mTrack,
                                    mIsFromLastView);
                            finish();
                        } else if (fb_ad == 3) {
                            Intent iShare = new Intent(Intent.ACTION_SEND);
                            iShare.setType("video/*");
                            iShare.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("file:///" + mTrack.getPath()));
                            if (MyUtils.isCanLaunchIntent(MenuActivitymain_Peldetro.this, iShare)) {
                                startActivity(Intent.createChooser(iShare, getResources()
                                        .getString(R.string.share)));
                            } else {
                                Toast.makeText(MenuActivitymain_Peldetro.this,
                                        R.string.cannot_share, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            finish();
                        }
                        // Requests the next Facebook ad after each dismissal.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } catch (Exception e) {
            }
        }
        // Reads the extras and binds the rows after both ad objects exist.
        init();
    }

    // Menu action to run once the Facebook interstitial is dismissed
    public int fb_ad;

    private InterstitialAd interstitialAd;


    /**
     * Reads the intent extras into fields, finds the rows, chooses which are visible and attaches
     * this activity as their click listener.
     */
    private void init() {
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        Intent iin = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        // getParcelableExtra returns null when the extra is missing, and the next calls
        // dereference mTrack, so callers must always supply EXTRA_TRACK.
        mTrack = iin.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = iin.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = iin.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = iin.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = iin.getStringExtra("EXTRA_PLAYLIST_NAME");

        menuAddToFavorite = (TextView) findViewById(R.id.menuAddToFavorite);
        menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
        menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);
        menuOpenVideo = (TextView) findViewById(R.id.menuOpenVideo);
        menuShareLink = (TextView) findViewById(R.id.menuShareLink);
        menuCategorie = (TextView) findViewById(R.id.menuCategory);
        menuDelete = (TextView) findViewById(R.id.menuDelete);
        menuInfo = (TextView) findViewById(R.id.menuInfo);
        moveFavorite = (TextView) findViewById(R.id.moveFavorite);

        mTrack.getPath();
        menuShareLink.setText(R.string.share);

        // A track counts as a favorite if the caller said so or the app's own lookup finds it.
        // Only in that case is the move row shown and given a listener, while the rename row is
        // visible in both branches.
        if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            moveFavorite.setVisibility(View.VISIBLE);
            menuAddToFavorite.setVisibility(View.GONE);
            menuRemoveToFavorite.setVisibility(View.VISIBLE);
            menuEditFavorite.setVisibility(View.VISIBLE);
            moveFavorite.setOnClickListener(this);
        } else {
            moveFavorite.setVisibility(View.GONE);
            menuAddToFavorite.setVisibility(View.VISIBLE);
            menuRemoveToFavorite.setVisibility(View.GONE);
            menuEditFavorite.setVisibility(View.VISIBLE);
        }

        menuCategorie.setOnClickListener(this);
        menuDelete.setOnClickListener(this);
        menuInfo.setOnClickListener(this);
        menuAddToFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        menuOpenVideo.setOnClickListener(this);

        String categoryStr = mTrack.getChannelTitle();
        // isEmpty covers both null and "", so a track with no channel title gets no category row.
        if (TextUtils.isEmpty(categoryStr)) {
            menuCategorie.setVisibility(View.GONE);
        } else {
            menuCategorie.setVisibility(View.VISIBLE);
            menuCategorie.setText(categoryStr);
        }
        if (mIsFromPlayer)
            menuOpenVideo.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Delete, category, open and share try the Facebook ad, then AdMob, then run directly.
        // Add, rename, info, remove and move use only AdMob and fall back to the direct action
        // followed by a StartApp ad.
        int vId = v.getId();
        switch (vId) {
            case R.id.menuAddToFavorite:
                // The code is set before the load check; if no ad is loaded it is simply left
                // until the next show overwrites it.
                Ad_Mob = 5;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(this, ActivityMoveToPlaylist_Peldetro.class)
                            .putExtra("EXTRA_TRACK", mTrack)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                    // The StartApp ad appears only on the direct path, after the action has
                    // started.
                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(this);
                    }
                }
                break;
            case R.id.menuCategory:
                // If Facebook is loaded, fb_ad becomes 1; else if AdMob is loaded, Ad_Mob becomes
                // 1; otherwise the gallery opens now for the track's channel title.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fb_ad = 1;
                    interstitialAd.show();
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        Ad_Mob = 1;
                        mInterstitialAd.show();
                    } else {
                        Track track = new Track();
                        track.setId(mTrack.getChannelTitle());
                        track.setTitle(mTrack.getChannelTitle());
                        track.setType("media");
                        startActivity(new Intent(this, ActivityGallery_Peldetro.class)
                                .putExtra("EXTRA_TRACK", track));
                        finish();
                    }
                }
                break;
            case R.id.menuDelete:
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fb_ad = 0;
                    interstitialAd.show();
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        Ad_Mob = 0;
                        mInterstitialAd.show();
                    } else {
                        // Opens a confirmation dialog rather than deleting at once; the menu
                        // closes only if removal succeeds.
                        deleteMedia(mTrack.getName(), mTrack.getPath(), mTrack.getId());
                        if (Peldetro_Const.START_APP_ID != "") {
                            StartAppAd.showAd(this);
                        }
                    }
                }
                break;
            case R.id.menuEditFavorite:
                Ad_Mob = 7;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // Opens the rename dialog directly; the StartApp ad is requested right after.
                    editFavorite(mTrack);
                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(this);
                    }
                }
                break;
            case R.id.menuInfo:
                Ad_Mob = 4;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // Shows the metadata dialog; with an empty path showInfo returns without
                    // showing anything.
                    showInfo(mTrack.getName(), mTrack.getPath());
                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(this);
                    }
                }
                break;
            case R.id.menuOpenVideo:
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fb_ad = 2;
                    interstitialAd.show();
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        Ad_Mob = 2;
                        mInterstitialAd.show();
                    } else {
                        // Runs the same playback as code 2 in the close callbacks, then closes the
                        // menu.
                        MyUtils.playVideo(MenuActivitymain_Peldetro.this, mTrack,
                                mIsFromLastView);
                        finish();
                    }
                }
                break;
            case R.id.menuRemoveToFavorite:
                Ad_Mob = 6;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // Opens the remove confirmation; nothing changes until OK is pressed.
                    removeFavorite(mTrack);
                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(this);
                    }
                }
                break;
            case R.id.menuShareLink:
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    fb_ad = 3;
                    interstitialAd.show();
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        Ad_Mob = 3;
                        mInterstitialAd.show();
                    } else {
                        // Same share flow as code 3 in both close callbacks.
                        Intent iShare = new Intent(Intent.ACTION_SEND);
                        iShare.setType("video/*");
                        iShare.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("file:///" + mTrack.getPath()));
                        if (MyUtils.isCanLaunchIntent(this, iShare)) {
                            startActivity(Intent.createChooser(iShare, getResources()
                                    .getString(R.string.share)));
                        } else {
                            Toast.makeText(MenuActivitymain_Peldetro.this,
                                    R.string.cannot_share,
                                    Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                }
                break;
            // Reaches this case only for favorites, because init attaches the move listener only
            // then.
            case R.id.moveFavorite:
                Ad_Mob = 8;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    // No finish here: the menu waits for the move screen's result under request
                    // code 20.
                    startActivityForResult(new Intent(MenuActivitymain_Peldetro.this,
                            ActivityMoveToPlaylist_Peldetro.class)
                            .putExtra("EXTRA_TRACK", mTrack), 20);
                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(this);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only a successful result for request 20 broadcasts ACTION_UPDATE_MAIN_FAVORITE and closes
     * the menu; a cancelled move leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    /**
     * Asks for confirmation with deleteBody plus the track name. On OK it starts
     * MySql.removeFavorite on a new thread and finishes without waiting for it, so the removal may
     * complete after the menu has gone.
     */
    private void removeFavorite(final Track track) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        // For a track named Clip the message is deleteBody followed by "Clip ?".
        adb.setMessage(deleteBody + track.getName() + " ?");
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                new Thread(new Runnable() {
                    public void run() {
                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
                    }
                }).start();

                // Runs right after the thread starts, not after the database call returns.
                finish();
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.show();

    }

    /**
     * Shows a rename dialog prefilled with the track's current title. OK with non-blank text
     * starts MySql.renameFavorite on a background thread and closes the menu. Blank text shows a
     * toast and leaves the menu open.
     */
    private void editFavorite(final Track track) {

        LayoutInflater li = LayoutInflater.from(MenuActivitymain_Peldetro.this);
        View promptsView = li.inflate(R.layout.dialog_edit_video, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(MenuActivitymain_Peldetro.this);
        final EditText inputTitle = (EditText) promptsView.findViewById(R.id.titleEdit);
        // A null title makes length() throw; the catch leaves the field empty instead of failing
        // the dialog.
        try {
            String songTitle = track.getTitle();
            inputTitle.setText(songTitle);
            // Puts the cursor after the last character of the prefilled title.
            inputTitle.setSelection(songTitle.length());
        } catch (Exception e) {
            // ignore
        }
        alert.setTitle(R.string.rename);

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                final String newTitle = inputTitle.getText().toString().trim();
                // Input is trimmed first, so "   " becomes "" and is rejected like empty input.
                if (TextUtils.isEmpty(newTitle))
                    Toast.makeText(MenuActivitymain_Peldetro.this, R.string.empty_field,
                            Toast.LENGTH_SHORT).show();
                else {
                    new Thread(new Runnable() {
                        public void run() {

                            new Thread(new Runnable() {
                                public void run() {
                                    // The rename is started from a nested thread, so finish below
                                    // does not wait for it either.
                                    MySql.renameFavorite(getApplicationContext(), track,
                                            mPlaylistName, newTitle);
                                }
                            }).start();

                        }
                    }).start();
                    finish();
                }
            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.setView(promptsView);
        alert.show();

    }

    /**
     * Confirms before removing the file, showing name and path. On OK MySql.removeMedia runs on
     * the UI thread with the id and path. A true result closes the menu; false or an exception
     * shows a toast and leaves it open.
     */
    protected void deleteMedia(String songName, String songPath, final String songId) {
        AlertDialog.Builder adb = new AlertDialog.Builder(MenuActivitymain_Peldetro.this);
        // The same text serves as both the dialog title and the message prefix.
        String deleteTitle = getString(R.string.dialog_delete_from_media_title) + " ";
        adb.setTitle(deleteTitle);
        adb.setMessage(deleteTitle + songName + " ?\n" + songPath);
        // Captured as finals so the click listener can use them.
        final Activity activity = MenuActivitymain_Peldetro.this;
        final String dataPath = songPath;
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    boolean result = MySql.removeMedia(activity, songId, dataPath);
                    if (result)
                        finish();
                    else
                        Toast.makeText(activity, R.string.cannot_delete_file,
                                Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_delete_file,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * Builds an HTML summary of the file, one bold label and value per line joined with <br>, and
     * shows it through Html.fromHtml. If anything in the main block throws, the catch builds a
     * reduced summary without width, height and duration, whose close button also finishes the
     * menu.
     */
    protected void showInfo(String songName, String fullPath) {
        // No path means nothing to inspect, so no dialog is shown and the menu stays open.
        if (TextUtils.isEmpty(fullPath))
            return;

        StringBuilder sb = new StringBuilder();

        File file = new File(fullPath);
        // Resolves a relative path against the working directory, so the displayed path is
        // absolute.
        fullPath = file.getAbsolutePath();

        MediaMetadataRetriever mRetriever = null;
        try {
            try {
                mRetriever = new MediaMetadataRetriever();

                // The retriever reads from the file descriptor. The stream is closed once
                // setDataSource returns or throws.
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    // Throws for a missing or unreadable file or unsupported media, which sends
                    // control to the fallback summary.
                    mRetriever.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }

                String videoWidth = mRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // The width and height lines are added only when the retriever reports them;
                // audio-only files usually have neither.
                if (!TextUtils.isEmpty(videoWidth)) {
                    sb.append(MyUtils.getBoldString(this, R.string.video_width)).append(": ")
                            .append(videoWidth).append("<br>");
                }

                String videoHeight = mRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (!TextUtils.isEmpty(videoHeight)) {
                    sb.append(MyUtils.getBoldString(this, R.string.video_height)).append(": ")
                            .append(videoHeight).append("<br>");
                }

                try {
                    String str = mRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Duration comes in milliseconds: "95000" becomes 95 seconds for
                    // secondsToString. A missing key gives null, Integer.valueOf throws, and only
                    // this line is skipped.
                    int nDuration = Integer.valueOf(str);
                    sb.append(MyUtils.getBoldString(this, R.string.duration)).append(": ")
                            .append(MyUtils.secondsToString(nDuration / 1000)).append("<br>");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // File.length returns 0 for a file that does not exist, so a size is still
                    // shown.
                    String sFileSize = MyUtils.getFileSizeString(file.length());
                    sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ")
                            .append(sFileSize).append("<br>");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Permission checks reflect this process's access as reported by java.io.File.
                String canRead = "";
                if (file.canRead())
                    canRead = getString(R.string.yes);
                else
                    canRead = getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ")
                        .append(canRead).append("<br>");

                String canWrite = "";
                if (file.canWrite())
                    canWrite = getString(R.string.yes);
                else
                    canWrite = getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ")
                        .append(canWrite).append("<br>");

                String canExec = "";
                if (file.canExecute())
                    canExec = getString(R.string.yes);
                else
                    canExec = getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ")
                        .append(canExec).append("<br>");

                // File.lastModified returns 0 when the time is unknown, which formats as the
                // epoch.
                Date dt = new Date(file.lastModified());
                // Day, short month name and year, then 24-hour time in parentheses, using the
                // device locale for month names.
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                String dateTime = sdf.format(dt);
                sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ")
                        .append(dateTime).append("<br>");

                if (!TextUtils.isEmpty(fullPath))
                    sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ")
                            .append(fullPath).append("<br>");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Concatenating "" turns a null name into the text "null" instead of passing null.
                builder.setTitle(songName + "");
                builder.setMessage(Html.fromHtml(sb.toString()));
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the full summary only dismisses the dialog, so the menu stays
                        // open for another choice.
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            } catch (Exception ex) {
                // Reached when the media source or any later step fails; file facts that need no
                // retriever are gathered again.
                ex.printStackTrace();

                try {
                    String sFileSize = MyUtils.getFileSizeString(file.length());
                    sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ")
                            .append(sFileSize).append("<br>");
                } catch (Exception exx) {
                    exx.printStackTrace();
                }

                String canRead = "";
                if (file.canRead())
                    canRead = getString(R.string.yes);
                else
                    canRead = getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ")
                        .append(canRead).append("<br>");

                String canWrite = "";
                if (file.canWrite())
                    canWrite = getString(R.string.yes);
                else
                    canWrite = getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ")
                        .append(canWrite).append("<br>");

                String canExec = "";
                if (file.canExecute())
                    canExec = getString(R.string.yes);
                else
                    canExec = getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ")
                        .append(canExec).append("<br>");

                Date dt = new Date(file.lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                String dateTime = sdf.format(dt);
                sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ")
                        .append(dateTime).append("<br>");

                if (!TextUtils.isEmpty(fullPath))
                    sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ")
                            .append(fullPath).append("<br>");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(songName + "");
                builder.setMessage(Html.fromHtml(sb.toString()));
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This close button also finishes the activity, unlike the one in the main
                        // path.
                        finish();
                    }
                });

                builder.create().show();
            }
        } finally {
            // Runs on both paths; the retriever is null only if its constructor threw.
            if (mRetriever != null) {
                try {
                    mRetriever.release();
                    Log.i("mRetriever", "mRetriever release()");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else
                Log.i("mRetriever", "mRetriever is null");
        }
    }
}
