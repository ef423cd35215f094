/*
 * Stores and reads a single integer flag in a private preferences file; the splash screen uses it
 * to show the permission screen once.
 */
package peldetro.mix.video.player.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class Ads_Data {

    private static final String PREFS_NAME = "permission_key";

    public static void setPermission(Context mContext, int value) {
        SharedPreferences sharedpreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("value", value);
        editor.apply();
    }

    /**
     * Returns 0 both when nothing is stored and when reading preferences throws, so callers treat
     * the two cases the same.
     */
    public static int getPermission(Context mContext) {
        int value = 0;
        try {
            SharedPreferences sharedpreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            value = sharedpreferences.getInt("value",0);
        } catch (Exception e) {
        }

        return value;
    }


}
