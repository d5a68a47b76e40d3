package com.norlano.ui.promo;

/**
 * The stores an app can be sold in, and the address of an app's page in each.
 */
public class StoreSettings {

    public enum Stores {
        GOOGLE_PLAY("market://details?id=", "https://play.google.com/store/apps/details?id=");

        public final String mAppUri;
        public final String mWebUrl;

        Stores(String appUri, String webUrl) {
            mAppUri = appUri;
            mWebUrl = webUrl;
        }
    }
}
