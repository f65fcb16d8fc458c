// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads is an ad service and is
// not on the class path): remembers the app id; nothing is contacted.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
        Log.i("Ads", "MobileAds.initialize: " + applicationCode);
    }
}
