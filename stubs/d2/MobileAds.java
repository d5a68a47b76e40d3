// Stand-in for the Google Mobile Ads SDK's entry point: it initializes at once and keeps the
// request configuration; no network.
package d2;

import android.content.Context;

import i2.InitializationStatus;
import i2.OnInitializationCompleteListener;

public class MobileAds {
    static RequestConfiguration requestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
