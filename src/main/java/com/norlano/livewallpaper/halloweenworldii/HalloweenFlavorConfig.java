/*
 * Derives the edition from the package name. Any package containing .trial counts as the free
 * version, and the premium package name is the same string with .trial removed.
 */
package com.norlano.livewallpaper.halloweenworldii;

import android.content.Context;

import com.norlano.ui.flavor.FlavorConfigBase;
import com.norlano.ui.promo.StoreSettings;

public class HalloweenFlavorConfig extends FlavorConfigBase {

    public HalloweenFlavorConfig(Context context) {
        super(context);

        mFreeVersion = context.getPackageName().contains(".trial");
        // Every occurrence of .trial is removed, so a.trial.b becomes a.b.
        mPremiumPackageName = context.getPackageName().replace(".trial", "");
        mStore = StoreSettings.Stores.GOOGLE_PLAY;
    }
}
