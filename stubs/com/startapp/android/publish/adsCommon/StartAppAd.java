// Stand-in for the ad service's SDK, which no registry serves: there is no splash ad to disable.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    public static void disableSplash() {
    }
}
