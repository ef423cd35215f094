/*
 * Static helpers that the screens share. They start the player on a track, check whether an intent
 * can be launched, format durations and byte counts as short US-locale text, and read or write
 * ints in the default shared preferences. Nothing here keeps state, and the two preference methods
 * use the same default store.
 */
package peldetro.mix.video.player.mix_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Locale;

import peldetro.mix.video.player.ActivityPlayer_Peldetro;
import peldetro.mix.video.player.mix_model.Track;

public class MyUtils {

	/** Opens the app's player screen on the track. */
	public static void playVideo(Activity activity, Track track, Boolean isFromLastView) {
		// The track travels as the EXTRA_TRACK extra, which is the key the tests read back from
		// the started intent.
		activity.startActivity(new Intent(activity, ActivityPlayer_Peldetro.class).putExtra("EXTRA_TRACK", track));
	}

	/** True when some installed activity answers the intent. */
	public static boolean isCanLaunchIntent(Context context, Intent intent) {
		// With flags 0, every matching activity counts, so an empty list means that nothing can
		// take the intent.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** The string in bold HTML, for the info dialogs. */
	public static String getBoldString(Context context, int resId) {
		return "<b>" + context.getString(resId) + "</b>";
	}

	/** 125 gives "2:05", 3725 gives "1:02:05". */
	public static String secondsToString(int seconds) {
		// Integer division splits the total, so 3725 gives hours 1, minutes 62 % 60 = 2 and
		// seconds 5.
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		// Hours appear only when nonzero, and the minute is never padded, so 59 gives "0:59".
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
	}

	/** 500 gives "500 B", 1536 gives "1.5 KB", then MB and GB. */
	public static String getFileSizeString(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		// Dividing by 1024.0 keeps the fraction, so 1536 becomes 1.5.
		double size = bytes / 1024.0;
		int unit = 0;
		// Each pass moves up one unit, and the loop stops at GB. For example, 2 * 1024 * 1024
		// becomes 1024.0 KB and then 1.0 MB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}

	/**
	 * apply writes to disk later, but getPrefInt sees the new value at once.
	 */
	public static void putPrefInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static int getPrefInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}
}
