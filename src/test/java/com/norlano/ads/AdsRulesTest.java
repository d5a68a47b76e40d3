/*
 * Checks two ad rules under Robolectric. The first is how ad codes are picked per placement and
 * per screen. The second is how the frequency manager's click holds are written to shared
 * preferences, seen by new managers, reported to listeners only while resumed, and lifted once
 * their stored times are old enough. The main looper's clock is moved forward so that timed holds
 * run out without real waiting.
 */
package com.norlano.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.norlano.livewallpaper.halloweenworldii.ads.AdsManager;
import com.norlano.livewallpaper.halloweenworldii.ads.AdsManager.AdPlacement;
import com.norlano.ui.ads.AdCode;
import com.norlano.ui.ads.AdsHelperInterface.AdScreen;

import frequency.FrequencyListenerBase;
import frequency.FrequencyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {

    /**
     * Looks up a code by the placement's ordinal, so the test expects AD_CODES to be ordered like
     * the placement enum.
     */
    static AdCode code(AdPlacement placement) {
        return AdsManager.AD_CODES[placement.ordinal()];
    }

    @Test
    public void adCodesKeepSlotOrder() {
        AdCode[] codes = AdCode.getAdCodesSubarrayFromArray(AdsManager.AD_CODES,
                new AdPlacement[]{AdPlacement.REWARDED_SETTINGS, null, AdPlacement.BANNER_MAIN});
        assertArrayEquals(new AdCode[]{code(AdPlacement.REWARDED_SETTINGS), null, code(AdPlacement.BANNER_MAIN)}, codes);
        // A placement beyond the end of the source array yields null, so the result always has one
        // slot per requested placement.
        assertArrayEquals(new AdCode[]{null}, AdCode.getAdCodesSubarrayFromArray(new AdCode[0], new AdPlacement[]{AdPlacement.BANNER_MAIN}));

        // The helper is built with a null context. The welcome screen gets a banner and an
        // interstitial but no rewarded code, and the settings screen gets a banner and a rewarded
        // code but no interstitial.
        AdsHelper welcome = new AdsManager(null, AdScreen.WELCOME);
        assertSame(code(AdPlacement.BANNER_MAIN), welcome.bannerCode);
        assertTrue(welcome.adaptiveBanner);
        assertSame(code(AdPlacement.INTERSTITIAL_MAIN), welcome.interstitialCode);
        assertNull(welcome.rewardedCode);
        AdsHelper settings = new AdsManager(null, AdScreen.SETTINGS);
        assertSame(code(AdPlacement.BANNER_SETTINGS), settings.bannerCode);
        assertNull(settings.interstitialCode);
        assertSame(code(AdPlacement.REWARDED_SETTINGS), settings.rewardedCode);
    }

    @Test
    public void frequencyHoldsAreKeptAndRunOut() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("frequency_test", Context.MODE_PRIVATE);
        FrequencyManager m = new FrequencyManager(prefs);
        assertTrue(m.canShowBanner());
        assertTrue(m.canShowInterstitial());
        // A one-element array lets the anonymous listener count calls, because a captured local
        // must be effectively final.
        final int[] changes = {0};
        m.addListener(new FrequencyListenerBase() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        m.onBannerClicked();
        assertFalse(m.canShowBanner());
        assertTrue(m.canShowInterstitial());
        // Written through m, but checked through a second manager, because the holds live in the
        // shared preferences rather than in the object.
        m.onInterstitialDismissed();
        // Kept in the preferences: a new manager (a new screen) holds the same.
        FrequencyManager again = new FrequencyManager(prefs);
        assertFalse(again.canShowBanner());
        assertFalse(again.canShowInterstitial());

        // Paused, nobody is told; resumed, the listener hears when the banner hold ends.
        m.pause();
        // idleFor moves Robolectric's main-looper clock past the banner hold. While paused, the
        // listener must not hear the end of the hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FrequencyManager.BANNER_HOLD_MS + 1000));
        assertEquals(0, changes[0]);
        m.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FrequencyManager.BANNER_HOLD_MS + 1000));
        assertEquals(1, changes[0]);

        // Both click times are backdated one millisecond beyond the interstitial hold and written
        // under the keys the manager reads, and a new manager must then allow both ad kinds again.
        long old = System.currentTimeMillis() - FrequencyManager.INTERSTITIAL_HOLD_MS - 1;
        prefs.edit().putLong("frequency_banner_clicked_time", old).putLong("frequency_interstitial_clicked_time", old).commit();
        FrequencyManager later = new FrequencyManager(prefs);
        assertTrue(later.canShowBanner());
        assertTrue(later.canShowInterstitial());
    }
}
