/*
 * Helpers for the Robolectric tests. They put videos into the host's media store and write their
 * files to disk, build fixtures (the ad_data map and a Track read back by title), reset the static
 * ad settings in Peldetro_Const, and wait for the app's asynchronous work. nextActivity is built
 * on waitFor, which advances the main looper's clock and sleeps in real time between checks, so
 * that work on both the main thread and background threads can finish.
 */
package peldetro.mix.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import peldetro.mix.video.player.ads.Peldetro_Const;
import peldetro.mix.video.player.mix_model.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start: videos put into the host's media store as a device's
 * scanner would, and waiting for the app's background work.
 */
public final class TestSupport {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TestSupport() {
    }

    /** Adds a video in Movies/folder/ and writes its file; returns its media-store id. */
    public static String addVideo(String folder, String fileName, byte[] content) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The trailing slash is added here, so callers pass the folder name without one.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, folder + "/");
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // The DATA column holds the file path the store assigned to the row; the content is
        // written there so the video also exists on disk, and mkdirs creates its folder first.
        try (Cursor c = resolver.query(uri, new String[] {MediaStore.Video.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
        }
        // parseId takes the last path segment of the inserted URI: a URI ending in "/7" gives "7".
        return String.valueOf(ContentUris.parseId(uri));
    }

    /** The 12 ad_data ids the splash reads, each the prefix and its key. */
    public static Map<String, String> adData(String prefix) {
        // LinkedHashMap keeps insertion order, so AdServerStandIn.put writes the ad_data fields in
        // the order of this array.
        Map<String, String> ids = new LinkedHashMap<>();
        for (String key : new String[] {"f_native_ad_id1", "f_native_ad_id2", "f_interstial_ad_id1", "f_interstial_ad_id2",
                "f_banner_ad_id", "g_reward_ad_id", "g_native_ad_id1", "g_native_ad_id2", "g_interstial_ad_id1",
                "g_interstial_ad_id2", "g_banner_ad_id", "start_app_id"}) {
            // With the prefix "id-", the key "start_app_id" maps to "id-start_app_id".
            ids.put(key, prefix + key);
        }
        return ids;
    }

    /** Every ad setting back to what a cold start has, or each id set to the given value. */
    public static void resetAdSettings() {
        setAdIds("");
        Peldetro_Const.AD_SCREEN_VISIBLE = "";
    }

    /**
     * Only the four interstitial ids and the StartApp id are set. With "" the interstitial classes
     * in stubs refuse to load, because they load only with a non-empty id.
     */
    public static void setAdIds(String id) {
        Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_1 = id;
        Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2 = id;
        Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = id;
        Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = id;
        Peldetro_Const.START_APP_ID = id;
    }

    /** The video with that title, as the Videos page reads it. */
    public static Track track(String title) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Video.Media.TITLE + " = ?", new String[] {title}, null)) {
            c.moveToFirst();
            return Track.fromCursor(c, false);
        }
    }

    /** The title a list shows in that row. */
    public static String titleAt(AdapterView<?> list, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so this works even when
        // the list has not been laid out.
        TextView title = list.getAdapter().getView(position, null, list).findViewById(R.id.title);
        return title.getText().toString();
    }

    /** Waits for the next activity the app starts by name, skipping the host's permission requests. */
    public static Intent nextActivity() throws InterruptedException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // A lambda can capture only effectively final locals, so the intent it finds is passed out
        // through this one-slot array.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // The queue is drained on each check; intents without a component are consumed and
            // dropped, so a test cannot read them afterwards.
            for (Intent i = application.getNextStartedActivity(); i != null; i = application.getNextStartedActivity()) {
                if (i.getComponent() != null) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // There are up to 1000 rounds, each advancing the looper clock by 100 ms and then sleeping
        // 10 ms of real time, so the sleeps alone add up to about 10 s.
        for (int i = 0; i < 1000; i++) {
            // Runs the main-thread tasks that fall due within the 100 ms, such as delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives background threads, such as the HTTP call, time to progress
            // before the next check.
            Thread.sleep(10);
        }
        // Thrown as an AssertionError, so a timeout fails the test the same way a failed assertion
        // does.
        throw new AssertionError("timed out");
    }
}
