// Stand-in for the Google Mobile Ads SDK's ad error, under the name the code calls it by. No network.
package com.google.android.gms.ads;

public class AdError {
    final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String c() {
        return message;
    }
}
