package peldetro.mix.video.player.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one int flag in its own private preferences file "permission_key", under the key "value".
 */
public class Ads_Data {

    private static final String NATIVE = "permission_key";

    public static void setPermission(Context mContext, int Native) {
        SharedPreferences sharedpreferences = mContext.getSharedPreferences(NATIVE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("value", Native);
        editor.apply();
    }

    /**
     * Returns 0 when the flag was never set or reading fails; the splash screen treats 0 as "not
     * shown yet".
     */
    public static int getPermission(Context mContext) {
        int Native = 0;
        try {
            SharedPreferences sharedpreferences = mContext.getSharedPreferences(NATIVE, Context.MODE_PRIVATE);
            Native = sharedpreferences.getInt("value",0);
        } catch (Exception e) {
        }

        return Native;
    }


}
