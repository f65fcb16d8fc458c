// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads is an ad service and is
// not on the class path).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
