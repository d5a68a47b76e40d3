package com.norlano.ui.ads;

/**
 * An ad unit: its placement, the two parts of its id and its type.
 */
public class AdCode {
    public final Enum mPlacement;
    public final String mAdsCode1;
    public final String mAdsCode2;
    public final AdsHelperInterface.AdType mAdType;

    public AdCode(Enum placement, String adsCode1, String adsCode2, AdsHelperInterface.AdType adType) {
        mPlacement = placement;
        mAdsCode1 = adsCode1;
        mAdsCode2 = adsCode2;
        mAdType = adType;
    }

    /**
     * One entry for each placement of order, in that order: the code of that placement, or null
     * where the placement is null or has no code.
     */
    public static AdCode[] getAdCodesSubarrayFromArray(AdCode[] codes, Enum[] order) {
        AdCode[] result = new AdCode[order.length];
        for (int i = 0; i < order.length; i++) {
            for (AdCode code : codes) {
                if (order[i] != null && code.mPlacement == order[i]) {
                    result[i] = code;
                    break;
                }
            }
        }
        return result;
    }
}
