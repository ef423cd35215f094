/*
 * Shows an action menu for one video track that arrives in the launching intent: add to a playlist
 * or remove a favorite, open the channel gallery, share, delete, move to a playlist, show file
 * details, and rename. A click first tries to show an interstitial ad. If one is ready, the click
 * stores an action code in fb_Ad or Ad_Mob, and that ad's dismiss or close listener runs the
 * stored action. If no ad is ready, the action runs at once. Database changes go through MySql,
 * some of them on background threads, and most actions finish the activity when they are done.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

public class ActivityVideoMenu_Peldetro extends Activity {

    /**
     * Localized prefix of the remove-favorite confirmation; removeFavorite appends the track name
     * and " ?" to it.
     */
    private String deleteBody;
    /**
     * Track taken from EXTRA_TRACK in init(); every click handler and ad callback reads it, so
     * init() must run before any of them fire.
     */
    private Track mTrack;
    /**
     * EXTRA_IS_FAVORITE, default false. The favorite action goes to the playlist picker only when
     * this flag is false and MyApp also reports the track as not a favorite; otherwise it asks to
     * remove the favorite.
     */
    private Boolean mIsFavorite;
    private Boolean mIsFromPlayer;
    private Boolean mIsFromLastView;
    /**
     * EXTRA_PLAYLIST_NAME, which is null when the extra is absent; passed unchanged to the MySql
     * remove and rename calls.
     */
    private String mPlaylistName;
    private MyImageUtil mMyImageUtil;
    ImageView imgfav;
    LinearLayout linfav;
    LinearLayout lingall;
    LinearLayout lininfo;
    LinearLayout linrename;
    LinearLayout lindelete;
    LinearLayout linshare;
    LinearLayout lintransfer;
    /**
     * Facebook interstitial; the favorite, gallery, share and delete clicks check it before the
     * AdMob one.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Action code that onAdClosed replays: 0 favorite, 1 gallery, 2 share, 3 delete, 4 transfer, 5
     * info, 6 rename.
     */
    public int Ad_Mob;
    /**
     * Action code that onInterstitialDismissed replays; only 0 to 3 (favorite, gallery, share,
     * delete) are handled there.
     */
    public int fb_Ad;
    /**
     * AdMob interstitial; it is reloaded after each close so that a later click can find a ready
     * ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Builds an ad request with a test-device entry and starts loading it into mInterstitialAd;
     * called once during setup and again after each close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Sets up both ad objects and their listeners, then calls init() to read the intent and wire
     * the menu rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peldetro_activity_videomenu);

        // Created even when ads are off, because every click handler calls isLoaded() on it. Never
        // loaded in that case, so clicks fall through to their direct actions.
        mInterstitialAd = new InterstitialAd(this);

        // Any exception during ad setup is swallowed, so a failed ad configuration does not stop
        // the menu from opening.
        if (Peldetro_Const.is_Ads_Active) {
            try{

                // set the ad unit ID
                mInterstitialAd.setAdUnitId(Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2);

                // Prepare an Interstitial Ad Listener
                mInterstitialAd.setAdListener(new AdListener() {
                    // Runs after the AdMob ad is closed and performs the action the click stored
                    // in Ad_Mob. Each branch matches the click handler's direct path, except that
                    // no StartApp ad follows.
                    @Override
                    public void onAdClosed() {

                        if (Ad_Mob == 0) {

                            // Playlist picker opens in a new task with CLEAR_TOP, and the menu
                            // closes; the removal path keeps the menu open until the dialog's OK.
                            if (!mIsFavorite && !MyApp.getInstance().isFavorite(mTrack)) {
                                startActivity(new Intent(ActivityVideoMenu_Peldetro.this, ActivityMoveToPlaylist_Peldetro.class)
                                        .putExtra("EXTRA_TRACK", mTrack)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                finish();
                            } else {
                                removeFavorite(mTrack);
                            }
                        } else if(Ad_Mob == 1) {

                            // The gallery gets a new Track, not the video itself. Its id and title
                            // are both the channel title and its type is "media".
                            Track track = new Track();
                            track.setId(mTrack.getChannelTitle());
                            track.setTitle(mTrack.getChannelTitle());
                            track.setType("media");
                            startActivity(new Intent(ActivityVideoMenu_Peldetro.this, ActivityGallery_Peldetro.class)
                                    .putExtra("EXTRA_TRACK", track));
                            finish();
                        } else if(Ad_Mob == 2) {

                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));

                            // The chooser opens only when MyUtils reports that an app can take the
                            // intent; otherwise a toast shows. The menu finishes in both cases.
                            if (MyUtils.isCanLaunchIntent(ActivityVideoMenu_Peldetro.this, share)) {
                                startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                            } else {
                                Toast.makeText(ActivityVideoMenu_Peldetro.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        } else if(Ad_Mob == 3) {

                            // Opens only a confirmation; the menu closes later, and only if the
                            // delete succeeds.
                            deleteMedia(
                                    mTrack.getName(),
                                    mTrack.getPath(),
                                    mTrack.getId());
                        } else if(Ad_Mob == 4) {

                            // Request code 20 is what onActivityResult matches to broadcast the
                            // update and close the menu.
                            startActivityForResult(
                                    new Intent(ActivityVideoMenu_Peldetro.this, ActivityMoveToPlaylist_Peldetro.class)
                                            .putExtra("EXTRA_TRACK", mTrack)
                                    , 20);
                        } else if(Ad_Mob == 5) {

                            showInfo(mTrack.getName(), mTrack.getPath());
                        } else if(Ad_Mob == 6) {

                            editFavorite(mTrack);
                        }

                        // Calling the request for new Ads for intrestial Ads
                        requestNewInterstitial();
                    }
                    @Override
                    public void onAdLoaded() {

                    }
                });
                // First load; later loads come from onAdClosed.
                requestNewInterstitial();
            }
            catch (Exception e){

            }
        }

        // Built whether or not ads are on, because several click handlers call isAdLoaded() on it;
        // it is loaded only when the flag is set.
        interstitialAd = new com.facebook.ads.InterstitialAd(
                this, Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2);

        if (Peldetro_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    // Runs the action stored in fb_Ad (codes 0 to 3) after the Facebook ad closes,
                    // then starts loading the next one.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        if (fb_Ad == 0) {

                            if (!mIsFavorite && !MyApp.getInstance().isFavorite(mTrack)) {
                                startActivity(new Intent(ActivityVideoMenu_Peldetro.this, ActivityMoveToPlaylist_Peldetro.class)
                                        .putExtra("EXTRA_TRACK", mTrack)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                finish();
                            } else {
                                removeFavorite(mTrack);
                            }
                        } else if(fb_Ad == 1) {

                            Track track = new Track();
                            track.setId(mTrack.getChannelTitle());
                            track.setTitle(mTrack.getChannelTitle());
                            track.setType("media");
                            startActivity(new Intent(ActivityVideoMenu_Peldetro.this, ActivityGallery_Peldetro.class)
                                    .putExtra("EXTRA_TRACK", track));
                            finish();
                        } else if (fb_Ad == 2) {

                            Intent share = new Intent(android.content.Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));

                            if (MyUtils.isCanLaunchIntent(ActivityVideoMenu_Peldetro.this, share)) {
                                startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                            } else {
                                Toast.makeText(ActivityVideoMenu_Peldetro.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        } else if (fb_Ad == 3) {

                            deleteMedia(
                                    mTrack.getName(),
                                    mTrack.getPath(),
                                    mTrack.getId());
                        }
                        interstitialAd.loadAd();
                    }
                    // Load errors are ignored here. The click handlers rely on isAdLoaded() to
                    // decide whether to use this ad, fall back to AdMob, or run the action
                    // directly.
                    @Override
                    public void onError(Ad ad, AdError error) {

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
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }
                });
            } catch (Exception e) {
            }
        }

        init();
    }

    /**
     * Reads the intent extras, binds the seven menu rows and gives each one a listener. Each
     * listener either stores an action code and shows a ready ad, or runs the action at once and
     * then may show a StartApp ad.
     */
    private void init() {

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        Intent i = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        // EXTRA_TRACK is required: mTrack is dereferenced a few lines below, so a launch without
        // it throws during onCreate.
        mTrack = i.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = i.getBooleanExtra("EXTRA_IS_FAVORITE",false);
        mIsFromPlayer = i.getBooleanExtra("EXTRA_IS_FROM_PLAYER",false);
        mIsFromLastView = i.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = i.getStringExtra("EXTRA_PLAYLIST_NAME");

        linfav = (LinearLayout) findViewById(R.id.linfav);
        lintransfer = (LinearLayout) findViewById(R.id.lintransfer);
        lingall = (LinearLayout) findViewById(R.id.lingall);
        lininfo = (LinearLayout) findViewById(R.id.lininfo);
        linshare = (LinearLayout) findViewById(R.id.linshare);
        linrename = (LinearLayout) findViewById(R.id.linrename);
        lindelete = (LinearLayout) findViewById(R.id.lindelete);
        imgfav = (ImageView) findViewById(R.id.imgfav);

        mTrack.getPath();

        // Favorite row: Facebook ad first with code 0, then AdMob with code 0, else the
        // add-or-remove step runs right away.
        linfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                    fb_Ad = 0;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded()) {

                    Ad_Mob = 0;
                    mInterstitialAd.show();
                } else {

                    if (!mIsFavorite && !MyApp.getInstance().isFavorite(mTrack)) {
                        startActivity(new Intent(ActivityVideoMenu_Peldetro.this, ActivityMoveToPlaylist_Peldetro.class)
                                .putExtra("EXTRA_TRACK", mTrack)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } else {
                        removeFavorite(mTrack);
                    }

                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(ActivityVideoMenu_Peldetro.this);
                    }
                }
            }
        });

        // Transfer row: the code is set before the check and only AdMob is consulted. The result
        // comes back to onActivityResult under request code 20.
        lintransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ad_Mob = 4;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    } else {

                    startActivityForResult(
                            new Intent(ActivityVideoMenu_Peldetro.this, ActivityMoveToPlaylist_Peldetro.class)
                                    .putExtra("EXTRA_TRACK", mTrack)
                            , 20);

                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(ActivityVideoMenu_Peldetro.this);
                    }
                }
            }
        });

        // Gallery row, code 1 for either ad; on the direct path the activity finishes before the
        // StartApp call.
        lingall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                    fb_Ad = 1;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded()) {

                    Ad_Mob = 1;
                    mInterstitialAd.show();
                } else {

                    Track track = new Track();
                    track.setId(mTrack.getChannelTitle());
                    track.setTitle(mTrack.getChannelTitle());
                    track.setType("media");
                    startActivity(new Intent(ActivityVideoMenu_Peldetro.this, ActivityGallery_Peldetro.class)
                            .putExtra("EXTRA_TRACK", track));
                    finish();

                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(ActivityVideoMenu_Peldetro.this);
                    }
                }
            }
        });

        // Info row, code 5, AdMob only. The details dialog finishes the menu when it is closed.
        lininfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ad_Mob =5;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    showInfo(mTrack.getName(), mTrack.getPath());

                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(ActivityVideoMenu_Peldetro.this);
                    }
                }
            }
        });

        // Share row, code 2 for either ad.
        linshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                    fb_Ad = 2;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded()) {

                    Ad_Mob = 2;
                    mInterstitialAd.show();
                } else {

                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));

                    if (MyUtils.isCanLaunchIntent(ActivityVideoMenu_Peldetro.this, share)) {
                        startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                    } else {
                        Toast.makeText(ActivityVideoMenu_Peldetro.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                    }
                    finish();

                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(ActivityVideoMenu_Peldetro.this);
                    }
                }
            }
        });

        // Rename row, code 6, AdMob only.
        linrename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Ad_Mob = 6;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    editFavorite(mTrack);

                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(ActivityVideoMenu_Peldetro.this);
                    }
                }
            }
        });

        // Delete row, code 3 for either ad.
        lindelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                    fb_Ad = 3;
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded()) {

                    Ad_Mob = 3;
                    mInterstitialAd.show();
                } else {

                    deleteMedia(
                            mTrack.getName(),
                            mTrack.getPath(),
                            mTrack.getId());

                    if (Peldetro_Const.START_APP_ID != "") {
                        StartAppAd.showAd(ActivityVideoMenu_Peldetro.this);
                    }
                }
            }
        });
    }

    /**
     * Only request 20 with RESULT_OK counts. It broadcasts "ACTION_UPDATE_MAIN_FAVORITE" so that
     * receivers can refresh, then closes the menu. A cancelled picker leaves the menu open.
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
     * Asks before removing the track from favorites. OK starts the MySql removal on a new thread
     * and finishes at once without waiting for it; Cancel only dismisses, so the menu stays open.
     */
    private void removeFavorite(final Track track) {
        AlertDialog.Builder adb=new AlertDialog.Builder(this);
        adb.setTitle(R.string.dialog_delete_from_favorite_title);
        adb.setMessage(deleteBody+track.getName()+" ?");
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The removal uses the application context, so it does not depend on this
                // activity, which finishes right after the thread starts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        MySql.removeFavorite(
                                getApplicationContext(), track, mPlaylistName);
                    }
                }).start();
                finish();
            }});
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }});
        final AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * Opens a rename dialog filled with the current title, with the cursor placed at its end. OK
     * saves a non-empty trimmed title in the background and finishes; an empty one only shows a
     * toast.
     */
    private void editFavorite(final Track track) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_video, null);
        final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);

        // A null title makes length() throw; the catch leaves the field empty instead of failing
        // the dialog.
        try {  String title = track.getTitle();
            inputTitle.setText(title);
            inputTitle.setSelection(title.length());
        } catch (Exception e) {
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.rename);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Surrounding spaces are trimmed: "  My clip " becomes "My clip", and an input of
                // only spaces becomes empty and is rejected.
                final String newTitle = inputTitle.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(ActivityVideoMenu_Peldetro.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The rename runs off the UI thread, and the activity finishes without waiting
                    // for it to complete.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    MySql.renameFavorite(
                                            getApplicationContext(), track, mPlaylistName, newTitle);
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

        alert.setView(view);
        alert.show();
    }

    /**
     * Confirms, then deletes the file through MySql.removeMedia using its id and path on the UI
     * thread. true finishes the menu; false or an exception shows a toast and keeps the menu open.
     */
    protected void deleteMedia(String title, final String data, final String id) {
        final Activity activity = this;
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The title ends in a space. For a title "clip" and path "/a/clip.mp4" the message reads:
        // localized text, space, "clip ?", newline, "/a/clip.mp4".
        String deleteTitle = getString(R.string.dialog_delete_from_media_title) + " ";
        adb.setTitle(deleteTitle);
        adb.setMessage(deleteTitle + title + " ?" + "\n" + data);
        adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    boolean result = MySql.removeMedia(
                            activity, id, data);
                    if (result) {
                        finish();
                    } else {
                        Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * Builds an HTML list of file details and shows it in a dialog. Width, height and duration
     * come from the media metadata; size, access rights, modified time and full path come from
     * File. A null or empty path shows nothing, and the menu stays open.
     */
    protected void showInfo(String title, String data) {
        if (!TextUtils.isEmpty(data)) {
            StringBuilder sb = new StringBuilder();

            MediaMetadataRetriever retriever = null;
            File file = new File(data);
            String fullPath = file.getAbsolutePath();
            try {
                retriever = new MediaMetadataRetriever();
                // The retriever reads through the file descriptor. The stream is closed once
                // setDataSource returns or throws, and later metadata calls still work.
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    retriever.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }

                String video_width = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // Width and height lines are left out when the metadata does not have them.
                if (!TextUtils.isEmpty(video_width)) {
                    sb.append(MyUtils.getBoldString(this, R.string.video_width))
                            .append(": ").append(video_width).append("<br>");
                }

                String video_height = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (!TextUtils.isEmpty(video_height)) {
                    sb.append(MyUtils.getBoldString(this, R.string.video_height))
                            .append(": ").append(video_height)
                            .append("<br>");
                }

                try {
                    String durationStr = retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    // Duration is in milliseconds: 125000 becomes 125 seconds for secondsToString.
                    // A missing value makes Integer.valueOf throw, which is caught, and that line
                    // is omitted.
                    int duration = Integer.valueOf(durationStr);
                    sb.append(MyUtils.getBoldString(this, R.string.duration)).append(": ")
                            .append(MyUtils.secondsToString(duration / 1000))
                            .append("<br>");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String sizeStr = MyUtils.getFileSizeString(file.length());
                    sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ")
                            .append(sizeStr).append("<br>");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String canReadStr;
                if (file.canRead()) {
                    canReadStr = getString(R.string.yes);
                } else {
                    canReadStr = getString(R.string.no);
                }

                sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ").append(canReadStr)
                        .append("<br>");

                String canWriteStr;
                if (file.canWrite()) {
                    canWriteStr = getString(R.string.yes);
                } else {
                    canWriteStr = getString(R.string.no);
                }
                sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ").append(canWriteStr)
                        .append("<br>");

                String canExecuteStr;
                if (file.canExecute()) {
                    canExecuteStr = getString(R.string.yes);
                } else {
                    canExecuteStr = getString(R.string.no);
                }
                sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ").append(canExecuteStr)
                        .append("<br>");

                Date d = new Date(file.lastModified());
                // Day without a leading zero, short month name in the device locale, year, then
                // 24-hour time in parentheses. A missing file gives lastModified 0, so the epoch
                // is shown.
                SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ").append(df.format(d))
                        .append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath)
                            .append("<br>");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Concatenating "" turns a null title into the text "null" rather than passing
                // null.
                builder.setTitle(title + "");
                // The <br> separators become line breaks when the HTML is rendered.
                builder.setMessage(Html.fromHtml(sb.toString()));
                builder.setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {

                            // Closing the full details dialog also finishes the menu.
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    String sizeStr = MyUtils.getFileSizeString(file.length());
                    sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ")
                            .append(sizeStr).append("<br>");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                String canReadStr;
                if (file.canRead()) {
                    canReadStr = getString(R.string.yes);
                } else {
                    canReadStr = getString(R.string.no);
                }
                sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ").append(canReadStr)
                        .append("<br>");

                String canWriteStr;
                if (file.canWrite()) {
                    canWriteStr = getString(R.string.yes);
                } else {
                    canWriteStr = getString(R.string.no);
                }
                sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ").append(canWriteStr)
                        .append("<br>");

                String canExecuteStr;
                if (file.canExecute()) {
                    canExecuteStr = getString(R.string.yes);
                } else {
                    canExecuteStr = getString(R.string.no);
                }
                sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ").append(canExecuteStr)
                        .append("<br>");

                Date d = new Date(file.lastModified());
                SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ").append(df.format(d))
                        .append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ").append(fullPath)
                            .append("<br>");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title + "");
                builder.setMessage(Html.fromHtml(sb.toString()));
                builder.setNegativeButton(R.string.close,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            } finally {

                // Runs on both paths so the retriever is released even after a failure; it is null
                // only if its constructor threw.
                if (retriever != null) {
                    try {
                        retriever.release();
                        Log.i("mRetriever", "mRetriever release()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("mRetriever", "mRetriever is null");
                }
            }
        }
    }
}
