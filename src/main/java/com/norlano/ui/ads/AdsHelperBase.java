package com.norlano.ui.ads;

import android.content.Context;
import android.widget.LinearLayout;

import com.norlano.ui.promo.PromoAppsHelper;

/**
 * Keeps the promo apps that a helper falls back to.
 */
public abstract class AdsHelperBase implements AdsHelperInterface {
    protected PromoAppsHelper mPromoAppsHelper;

    @Override
    public void initAds(Context context, LinearLayout bannerLayout, LinearLayout promoLayout, LinearLayout adContainer, PromoAppsHelper promoAppsHelper) {
        mPromoAppsHelper = promoAppsHelper;
    }
}
