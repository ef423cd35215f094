/*
 * Process-wide mutable settings: the ad unit IDs start empty and are filled by the splash screen's
 * ad-data request, and HOST_URL prefixes both service endpoints that screen calls.
 */
package peldetro.mix.video.player.ads;

public class Peldetro_Const {

    public final static String DEVELOPER_ID = "Sample Developer";

    public static String FB_BANNER_PUB_ID = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID_1 = "";
    public static String FB_INTRESTITIAL_AD_PUB_ID_2 = "";
    public static String FB_NATIVE_PUB_ID_1 = "";
    public static String FB_NATIVE_PUB_ID_2 = "";
    public static String REWARD_VIDEO = "";
    public static String AD_MOB_NATIVE_PUB_ID_1 = "";
    public static String AD_MOB_NATIVE_PUB_ID_2 = "";
    public static String AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = "";
    public static String AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = "";
    public static String AD_MOB_BANNER_AD_PUB_ID = "";
    public static String START_APP_ID = "";
    /**
     * nextActivity compares this with YES; it stays empty when the ad-data request fails.
     */
    public static String AD_SCREEN_VISIBLE = "";
    public static String PRIVACY_POLICY = "http://developer.example/2018/04/privacy-policy.html";
    public static String HOST_URL = "https://ads.example/prank_adservice/";
    public static boolean is_Ads_Active = true;


}
