// Stand-in for the ad service's SDK, which no registry serves: it shows no ads and does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
