// Stand-in for the Google Mobile Ads SDK's load error, under the name the code calls it by.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
