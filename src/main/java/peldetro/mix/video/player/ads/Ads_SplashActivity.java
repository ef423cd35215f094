/*
 * Shows a splash progress indicator while a background task posts the package name to an ad
 * service. That task copies the returned ad unit IDs and ad-screen flag into Peldetro_Const and
 * initialises the StartApp SDK. When the task ends, nextActivity waits a short delay, then opens
 * the ad screen, a one-time permission screen or the home screen. On the first launch only, the
 * install is recorded in preferences and a download-count request is sent. On Android 6.0 and
 * above, runtime permissions are requested alongside this flow.
 */
package peldetro.mix.video.player.ads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import peldetro.mix.video.player.ActivityHomeScreen_Peldetro;
import peldetro.mix.video.player.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Ads_SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds between the end of the ad-data task and the opening of the next
     * screen.
     */
    private static int SPLASH_TIME_OUT = 700;
    /**
     * Body of the download-count response, stored by updateDownloadCounter.
     */
    String result = "";
    /**
     * Preference key marking that the app has already run once.
     */
    private static String INSTALL_PREF = "install_pref_infius";
    private int success;
    private DilatingDotsProgressBar mDilatingDotsProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_splash);
        // Its onPostExecute drives all navigation, so the splash stays up until the request
        // completes or fails.
        new AdDataID().execute();

        mDilatingDotsProgressBar = (DilatingDotsProgressBar) findViewById(R.id.progress);
        mDilatingDotsProgressBar.showNow();

        // Runtime permission dialogs exist only from API 23 on; older versions grant these
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            },101);
        }

        // checkNewInstall returns false only on the first run, so the counter is posted once per
        // install unless app data is cleared.
        if (!checkNewInstall()) {
            new UpdateDownloadCounter().execute();
        }

    }

    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... input) {
            updateDownloadCounter();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Reads the flag, sets it if absent and returns the old value: false on the first call, true
     * on every later call. commit writes synchronously, so the flag is stored before the method
     * returns.
     */
    private boolean checkNewInstall() {

        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean install_pref = sharedPreferences.getBoolean(INSTALL_PREF, false);

        if (!install_pref) {
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).commit();
        }

        return install_pref;

    }

    /**
     * True only if storage read, storage write and camera are all granted; audio is not checked.
     */
    static boolean checkIfAlreadyhavePermission(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int result2 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }


    private class AdDataID extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Sends the package name as form field packagename and expects JSON with success,
            // is_ad_screen_active and an ad_data object.
            String adurl = Peldetro_Const.HOST_URL + "getalladswithadid.php";
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(adurl);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                String result = EntityUtils.toString(response.getEntity());

                Log.e("Response AdPopup: ", "" + result);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any missing key throws JSONException; constants already copied keep their
                    // new values and the rest keep their old ones.
                    success = jsonObject.getInt("success");

                    // Only success == 1 updates the constants. Otherwise AD_SCREEN_VISIBLE keeps
                    // its initial value, which is not YES, so nextActivity skips the ad screen.
                    if (success == 1) {

                        Peldetro_Const.AD_SCREEN_VISIBLE = jsonObject.getString("is_ad_screen_active");

                        JSONObject ad_id = jsonObject.getJSONObject("ad_data");
                        Peldetro_Const.FB_NATIVE_PUB_ID_1 = ad_id.getString("f_native_ad_id1");
                        Peldetro_Const.FB_NATIVE_PUB_ID_2 = ad_id.getString("f_native_ad_id2");
                        Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_1 = ad_id.getString("f_interstial_ad_id1");
                        Peldetro_Const.FB_INTRESTITIAL_AD_PUB_ID_2 = ad_id.getString("f_interstial_ad_id2");
                        Peldetro_Const.FB_BANNER_PUB_ID = ad_id.getString("f_banner_ad_id");
                        Peldetro_Const.REWARD_VIDEO = ad_id.getString("g_reward_ad_id");
                        Peldetro_Const.AD_MOB_NATIVE_PUB_ID_1 = ad_id.getString("g_native_ad_id1");
                        Peldetro_Const.AD_MOB_NATIVE_PUB_ID_2 = ad_id.getString("g_native_ad_id2");
                        Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = ad_id.getString("g_interstial_ad_id1");
                        Peldetro_Const.AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = ad_id.getString("g_interstial_ad_id2");
                        Peldetro_Const.AD_MOB_BANNER_AD_PUB_ID = ad_id.getString("g_banner_ad_id");
                        Peldetro_Const.START_APP_ID = ad_id.getString("start_app_id");

                        // Runs on the background thread, after every ID has been stored, using the
                        // downloaded app ID.
                        StartAppSDK.init(Ads_SplashActivity.this, Peldetro_Const.START_APP_ID, true);
                    }
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                Log.e("Error", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs after the request whether it succeeded or not, because doInBackground catches
            // the network and JSON exceptions.
            nextActivity();
        }
    }

    /**
     * After SPLASH_TIME_OUT, a Handler created on the main thread posts the navigation. A YES
     * ad-screen flag wins. Otherwise the permission screen opens on API 23+ while the stored flag
     * is 0, and the flag is set to 1 first. Example: on API 26 with a non-YES flag, the first
     * launch opens PermissionActivity and the next one opens ActivityHomeScreen_Peldetro. Each
     * branch finishes the splash, so Back does not return to it.
     */
    public void nextActivity() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (Peldetro_Const.AD_SCREEN_VISIBLE.equals("YES")) {
                    Intent i = new Intent(Ads_SplashActivity.this, Ads_FirstActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    if (Ads_Data.getPermission(Ads_SplashActivity.this) == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Ads_Data.setPermission(Ads_SplashActivity.this, 1);
                        Intent i = new Intent(Ads_SplashActivity.this, PermissionActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(Ads_SplashActivity.this, ActivityHomeScreen_Peldetro.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Runs on the UpdateDownloadCounter background thread; network errors are swallowed so the
     * splash flow carries on.
     */
    private void updateDownloadCounter() {

        String adurl = Peldetro_Const.HOST_URL + "updatedownloadcount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());

            this.result = result;
            Log.i("updateDownloadCounter: ", "" + getPackageName());


        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }
}
