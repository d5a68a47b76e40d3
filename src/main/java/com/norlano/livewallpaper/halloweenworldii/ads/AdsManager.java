/*
 * Builds the ad setup for one screen. A fixed table pairs each placement with its unit id,
 * placement id and ad type. The constructor picks an ordered set of placements based on the screen
 * and hands the table and that order to AdCode.getAdCodesSubarrayFromArray. The result goes to
 * setAdCodes.
 */
package com.norlano.livewallpaper.halloweenworldii.ads;

import com.norlano.ads.AdsHelper;
import com.norlano.ui.ads.AdCode;
import com.norlano.ui.ads.AdsActionsInterface;
import com.norlano.ui.ads.AdsHelperInterface;

public class AdsManager extends AdsHelper {

    /**
     * Master table for every placement. The constructor chooses from it by AdPlacement value, not
     * by array position.
     */
    public static final AdCode AD_CODES[] = {
            new AdCode(AdPlacement.BANNER_MAIN, "AD_UNIT_ID_BANNER_MAIN", "PLACEMENT_ID_BANNER_MAIN", AdsHelperInterface.AdType.BANNER_ADAPTIVE),
            new AdCode(AdPlacement.INTERSTITIAL_MAIN, "AD_UNIT_ID_INTERSTITIAL_MAIN", "PLACEMENT_ID_INTERSTITIAL_MAIN", AdsHelperInterface.AdType.INTERSTITIAL),
            new AdCode(AdPlacement.BANNER_SETTINGS, "AD_UNIT_ID_BANNER_SETTINGS", "PLACEMENT_ID_BANNER_SETTINGS", AdsHelperInterface.AdType.BANNER_ADAPTIVE),
            new AdCode(AdPlacement.REWARDED_SETTINGS, "AD_UNIT_ID_REWARDED_SETTINGS", "PLACEMENT_ID_REWARDED_SETTINGS", AdsHelperInterface.AdType.REWARDED)
    };

    public enum AdPlacement {
        BANNER_MAIN,
        INTERSTITIAL_MAIN,
        BANNER_SETTINGS,
        REWARDED_SETTINGS
    }

    public AdsManager (AdsActionsInterface adInterface, AdsHelperInterface.AdScreen adScreen) {
        super(adInterface, false);

        setGDPRManagerVersion(1);

        AdPlacement[] order;

        // Both order arrays have three slots: banner, interstitial, rewarded. A slot holds null
        // where this screen has no ad of that kind.
        if (adScreen == AdsHelperInterface.AdScreen.WELCOME) {
            order = new AdPlacement[]{AdPlacement.BANNER_MAIN, AdPlacement.INTERSTITIAL_MAIN, null};
        } else {
            order = new AdPlacement[]{AdPlacement.BANNER_SETTINGS, null, AdPlacement.REWARDED_SETTINGS};
        }

        setAdCodes(AdCode.getAdCodesSubarrayFromArray(AD_CODES, order));
    }
}
