package com.norlano.ui.flavor;

import android.content.Context;

import com.norlano.ui.promo.StoreSettings;

/**
 * What a build flavour decides: free or full, the premium package and the store. Subclasses set
 * the fields in their constructor.
 */
public class FlavorConfigBase {
    protected boolean mFreeVersion = true;
    protected String mPremiumPackageName;
    protected StoreSettings.Stores mStore = StoreSettings.Stores.GOOGLE_PLAY;

    public FlavorConfigBase(Context context) {
        mPremiumPackageName = context.getPackageName();
    }

    public boolean isFreeVersion() {
        return mFreeVersion;
    }

    public String getPremiumPackageName() {
        return mPremiumPackageName;
    }

    public StoreSettings.Stores getStore() {
        return mStore;
    }
}
