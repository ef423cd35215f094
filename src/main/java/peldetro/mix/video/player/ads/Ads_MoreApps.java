/*
 * Data holder for a promoted app entry: its name, package name, and icon as both a string and a
 * Uri. Three static lists group these entries for start, interstitial and exit display. The lists
 * are shared across the process. Each setter replaces the list reference, so code still holding
 * the old list does not see the replacement.
 */
package peldetro.mix.video.player.ads;

import android.net.Uri;

import java.util.ArrayList;

public class Ads_MoreApps {

    /**
     * These lists start empty, so the getters return an empty list until a setter replaces it.
     */
    public static ArrayList<Ads_MoreApps> arrAdDataStart = new ArrayList<>();
    public static ArrayList<Ads_MoreApps> arrAdDataInterstitial = new ArrayList<>();
    public static ArrayList<Ads_MoreApps> arrAdDataExit = new ArrayList<>();
    /**
     * The string fields default to the empty string rather than null.
     */
    String app_name = "";

    public Uri getIcon_uri() {
        return icon_uri;
    }

    public void setIcon_uri(Uri icon_uri) {
        this.icon_uri = icon_uri;
    }

    Uri icon_uri;

    public static ArrayList<Ads_MoreApps> getArrAdDataInterstitial() {
        return arrAdDataInterstitial;
    }

    public static void setArrAdDataInterstitial(ArrayList<Ads_MoreApps> arrAdDataInterstitial) {
        Ads_MoreApps.arrAdDataInterstitial = arrAdDataInterstitial;
    }

    public static ArrayList<Ads_MoreApps> getArrAdDataStart() {
        return arrAdDataStart;
    }

    public static void setArrAdDataStart(ArrayList<Ads_MoreApps> arrAdDataStart) {
        Ads_MoreApps.arrAdDataStart = arrAdDataStart;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    String package_name = "";
    String app_icon = "";

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public static ArrayList<Ads_MoreApps> getArrAdDataExit() {
        return arrAdDataExit;
    }

    public static void setArrAdDataExit(ArrayList<Ads_MoreApps> arrAdDataExit) {
        Ads_MoreApps.arrAdDataExit = arrAdDataExit;
    }
}
