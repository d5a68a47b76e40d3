/*
 * Lists the featured apps with an icon, display name and package for each, and opens a store page
 * for any package. The page address is built by adding the package to a prefix from the store this
 * helper was built with. If no activity handles the store-app address, a web address with the same
 * package is tried instead.
 */
package com.norlano.ui.promo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norlano.livewallpaper.trial.halloweenworldii.R;

/**
 * The maker's other apps that the screens feature: icon, name and package of each, and its page
 * in the build's store.
 */
public class PromoAppsHelper {

    /**
     * The declaration order is the order getApps returns.
     */
    public enum AppName {
        LTTLE_WITCH(R.drawable.lw_icon_bewitched, "Little Witch LW", "com.norlano.lw.halloweenfly.gle"),
        LTTLE_WITCH_FULL(R.drawable.lw_icon_bewitched, "Little Witch LW Full", "com.norlano.lw.halloweenfly.full.gle"),
        CHRISTMAS_COUNTDOWN(R.drawable.lw_icon_christmas, "Christmas Countdown LW", "com.norlano.lw.christmascountdown.gle"),
        CHRISTMAS_COUNTDOWN_FULL(R.drawable.lw_icon_christmas, "Christmas Countdown LW Full", "com.norlano.lw.christmascountdown.full.gle"),
        HALLOWEEN_WORLD(R.drawable.lw_icon_hwworld, "Halloween World LW", "com.norlano.livewallpaper.halloweenworlds"),
        CHRISTMAS_SANTA(R.drawable.lw_icon_santami, "Christmas Santa HD LW", "com.norlano.lw.santami.hd.gle");

        public final int mIconRes;
        public final String mName;
        public final String mPackage;

        AppName(int iconRes, String name, String packageName) {
            mIconRes = iconRes;
            mName = name;
            mPackage = packageName;
        }
    }

    final Context mContext;
    final StoreSettings.Stores mStore;

    public PromoAppsHelper(Context context, StoreSettings.Stores store) {
        mContext = context;
        mStore = store;
    }

    /**
     * Returns every constant, in declaration order.
     */
    public AppName[] getApps() {
        return AppName.values();
    }

    /**
     * Opens the app's page in the store app, or on the web where no store app is installed.
     */
    public void openStorePage(AppName app) {
        // Opens the page of the app's package.
        openStorePage(app.mPackage);
    }

    public void openStorePage(String packageName) {
        try {
            // The URI is the store's mAppUri with the package appended unchanged; a prefix "p" and
            // package "a.b" give "pa.b", so the prefix must carry any separator.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mStore.mAppUri + packageName)));
        } catch (ActivityNotFoundException e) {
            // Only the store-app attempt is guarded; an ActivityNotFoundException from this
            // fallback is not caught here.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mStore.mWebUrl + packageName)));
        }
    }
}
