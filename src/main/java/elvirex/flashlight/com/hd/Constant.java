/*
 * Shared constants: the back-key quit window, the store and policy addresses, the permission
 * request code, ad SDK identifiers, and the strobe periods that Ultil.getLevel picks by seekbar
 * level.
 */
package elvirex.flashlight.com.hd;

public class Constant {
    /**
     * Milliseconds; the double-press window MainActivity.onKeyDown gives the back key to quit.
     */
    public static final int PERIOD = 800;
    public static String Policy = "https://policy-site.example/privacy-policy/";
    public static String LINK = "https://play.google.com/store/apps/details?id=elvirex.flashlight.com.hd";

    public static int PERMISSIONS_REQUEST = 1001;
    public static String APP_ID="YOUR_APP_ID";
    public static String DEV_ID="YOUR_DEV_ID";
    public static int SLEEP_SOUND =1500;

    /**
     * Strobe periods in milliseconds. getLevel maps higher seekbar levels to lower LEVE numbers,
     * so levels 9 and 10 flash every 90 ms and level 0 every 1200 ms.
     */
    public static int LEVE1 = 90;
    public static int LEVE2 = 120;
    public static int LEVE3 = 180;
    public static int LEVE4 = 320;
    public static int LEVE5 =  420;
    public static int LEVE6 =  520;
    public static int LEVE7 =  620;
    public static int LEVE8 = 720;
    public static int LEVE9 = 820;
    public static int LEVE10 =  1200;
}
