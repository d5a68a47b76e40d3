/*
 * Robolectric tests for the welcome screen: its cards and sound toggle, the set-wallpaper and
 * settings actions with the interstitial that follows them, the first-launch install dialog, the
 * rate dialog cycle, the featured apps and a banner that gives way to a promo after a tap. setUp
 * resets static state in DialogRate and AdsHelper, and most tests go through open(), which marks
 * the install dialog as seen so it does not cover the screen. Timed steps run by advancing the
 * main looper's clock, and ad pacing is set by writing AdsHelper's last-shown time through
 * reflection.
 */
package com.norlano.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlano.ads.AdsHelper;
import com.norlano.livewallpaper.halloweenworldii.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Names both the preferences file opened in setUp and the package of the wallpaper component
     * and store link the screen opens.
     */
    static final String PKG = "com.norlano.livewallpaper.trial.halloweenworldii";
    SharedPreferences mPrefs;

    @Before
    public void setUp() throws Exception {
        // Statics live on between tests in the same sandbox.
        DialogRate.sWaitTime = 0;
        DialogRate.mResumesCount = 0;
        // A last-shown time of 0 lies far outside the gap between interstitials, so the first one
        // in a test is never held back by pacing.
        setLastInterstitialShownTime(0);
        mPrefs = RuntimeEnvironment.getApplication().getSharedPreferences(PKG, Context.MODE_PRIVATE);
    }

    /**
     * The field is private and static, so it is set by reflection with a null target; tests pass
     * wall-clock milliseconds, e.g. currentTimeMillis() minus 100_000 for an ad shown 100 s ago.
     */
    static void setLastInterstitialShownTime(long time) throws Exception {
        Field f = AdsHelper.class.getDeclaredField("lastInterstitialShownTime");
        f.setAccessible(true);
        f.setLong(null, time);
    }

    /**
     * Moves the paused main looper's clock ahead by ms and runs each task due by then, in time
     * order; idle(0) runs only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A returning user: the install dialog has been seen. */
    WelcomeActivity open() {
        // commit() writes synchronously, so the flag is stored before the activity reads it during
        // setup.
        mPrefs.edit().putBoolean(WelcomeBaseActivity.PREF_INSTALL_DIALOG_SHOWN, true).commit();
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(0);
        return a;
    }

    /**
     * Gives null when no fragment has the tag, which is how tests check that a dialog is gone or
     * was never shown.
     */
    static DialogFragment dialog(WelcomeActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void freeScreenAndSoundToggle() {
        mPrefs.edit().putBoolean(WelcomeBaseActivity.PREF_INSTALL_DIALOG_SHOWN, true).commit();
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity a = c.get();
        assertNull(a.findViewById(R.id.actionThemes));
        assertNull(a.findViewById(R.id.cardContainerThemes));
        assertNotNull(a.findViewById(R.id.actionReward));
        assertNotNull(a.findViewById(R.id.cardContainerReward));

        ToggleButton toggle = a.findViewById(R.id.toggleSoundButton);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(mPrefs.getBoolean("key_pref_sound", true));
        // The preference is flipped back behind the screen's back, so the toggle being checked
        // after pause and resume shows it is reread from preferences on resume.
        mPrefs.edit().putBoolean("key_pref_sound", true).commit();
        c.pause().resume();
        assertTrue(toggle.isChecked());
    }

    @Test
    public void setWallpaperOpensPreviewThenInterstitial() {
        WelcomeActivity a = open();
        a.findViewById(R.id.actionSetWallpaper).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        ComponentName wallpaper = started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The service class is expected in the package PKG, not in the welcome activity's package.
        assertEquals(new ComponentName(PKG, PKG + ".HalloweenWorldsIIActivity"), wallpaper);

        // Back from the preview: the interstitial shows behind the loading dialog.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, null);
        idle(0);
        assertNotNull(dialog(a, "interstitial_loading"));
        // Once INTERSTITIAL_DELAY_MS has passed the loading dialog is gone, and coming back from
        // the preview starts no further screen.
        idle(WelcomeBaseActivity.INTERSTITIAL_DELAY_MS);
        assertNull(dialog(a, "interstitial_loading"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void settingsWithInterstitialOnlyWhenAllowed() throws Exception {
        WelcomeActivity a = open();
        a.findViewById(R.id.actionSettings).performClick();
        idle(0);
        assertTrue(dialog(a, "interstitial_loading") instanceof DialogInterstitialLoading);
        // Settings waits behind the loading dialog until the delay runs out.
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(WelcomeBaseActivity.INTERSTITIAL_DELAY_MS);
        assertNull(dialog(a, "interstitial_loading"));
        assertEquals("com.norlano.livewallpaper.halloweenworldii.Settings",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A fresh ad, but the last one showed under 2 minutes ago: straight to the settings.
        a.mAdsHelper.requestAds(true);
        // Lets the ad stub's posted load complete so a fresh ad is ready.
        idle(0);
        // 100_000 ms is 100 s, inside the 120 s gap, while 121_000 ms below is 1 s past it.
        setLastInterstitialShownTime(System.currentTimeMillis() - 100_000);
        a.findViewById(R.id.actionSettings).performClick();
        idle(0);
        assertNull(dialog(a, "interstitial_loading"));
        assertEquals(a.getSettingsClass().getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Past the gap the same ad shows.
        setLastInterstitialShownTime(System.currentTimeMillis() - 121_000);
        assertTrue(a.mAdsHelper.checkInterstitialState());
    }

    @Test
    public void interstitialThatTookTheUserAwayHoldsTheNext() throws Exception {
        WelcomeActivity a = open();
        AdsHelper helper = (AdsHelper) a.mAdsHelper;
        assertTrue(helper.checkInterstitialState());
        assertTrue(helper.showInterstitial());
        // The process stops while the ad is up (the user followed it); then the ad closes.
        helper.onAppStop();
        idle(0);
        // Stopping while the ad is up stores a click time in preferences.
        assertTrue(mPrefs.getLong("frequency_interstitial_clicked_time", 0) > 0);
        helper.requestAds(true);
        idle(0);
        setLastInterstitialShownTime(System.currentTimeMillis() - 121_000);
        // Even with a fresh ad and the gap passed, that stored click time keeps the next
        // interstitial back.
        assertFalse(helper.checkInterstitialState());
    }

    @Test
    public void installDialogOnFirstLaunch() {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(0);
        DialogFragment install = dialog(a, "install");
        // The Open button starts the wallpaper preview, and the dialog is gone once the looper
        // runs.
        install.getDialog().findViewById(R.id.buttonOpen).performClick();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(a).getNextStartedActivity().getAction());
        idle(0);
        assertNull(dialog(a, "install"));

        // Clearing preferences makes the next activity a first launch again.
        mPrefs.edit().clear().commit();
        a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(0);
        dialog(a, "install").getDialog().findViewById(R.id.buttonWelcome).performClick();
        idle(0);
        // The Welcome button leads to an alert whose message sits in the framework's
        // android.R.id.message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.msg_select_halloween_world), message.getText().toString());

        // Only the first launch.
        assertNull(dialog(open(), "install"));
    }

    /**
     * Starts the resume count one short of the cycle so the resume in open() reaches it; gives
     * null when the screen holds the rate dialog back.
     */
    AlertDialog rateDialogOnCycle() {
        DialogRate.mResumesCount = DialogRate.mResumesCycle - 1;
        DialogFragment rate = dialog(open(), "rate");
        return rate == null ? null : (AlertDialog) rate.getDialog();
    }

    @Test
    public void rateDialogButtons() {
        // Starting two short of the cycle instead of one, open() shows no rate dialog.
        DialogRate.mResumesCount = DialogRate.mResumesCycle - 2;
        assertNull(dialog(open(), "rate"));

        rateDialogOnCycle().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button pushes the wait more than 47 hours (169,200,000 ms) past now, so the
        // next cycle shows nothing.
        assertTrue(DialogRate.sWaitTime > System.currentTimeMillis() + 47 * 3600_000L);
        assertNull(rateDialogOnCycle());

        DialogRate.sWaitTime = 0;
        AlertDialog d = rateDialogOnCycle();
        d.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + PKG, store.getDataString());
        assertNull(rateDialogOnCycle());

        // Rating left the never-show flag set, so removing it is what brings the dialog back for
        // the last case.
        mPrefs.edit().remove(WelcomeBaseActivity.PREF_RATE_NEVER_SHOW).commit();
        // The negative button stores never-show, which holds the dialog back on later cycles.
        rateDialogOnCycle().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(mPrefs.getBoolean(WelcomeBaseActivity.PREF_RATE_NEVER_SHOW, false));
        assertNull(rateDialogOnCycle());
    }

    @Test
    public void featuredAppsOpenStorePages() {
        WelcomeActivity a = open();
        ViewGroup apps = a.findViewById(R.id.featuredAppsContainer);
        // The featured list builds three entries; the third opens another wallpaper's store page.
        assertEquals(3, apps.getChildCount());
        View first = apps.getChildAt(0);
        assertNotNull(((ImageView) first.findViewById(R.id.featuredAppIcon)).getDrawable());
        assertEquals("Little Witch LW", ((TextView) first.findViewById(R.id.featuredAppName)).getText().toString());
        apps.getChildAt(2).performClick();
        assertEquals("market://details?id=com.norlano.livewallpaper.halloweenworlds",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerThenPromoAfterTap() {
        ActivityController<WelcomeActivity> c;
        mPrefs.edit().putBoolean(WelcomeBaseActivity.PREF_INSTALL_DIALOG_SHOWN, true).commit();
        c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity a = c.get();
        View banner = a.findViewById(R.id.bannerLayout);
        View promo = a.findViewById(R.id.promoLayout);
        idle(0);
        // Right after setup the promo is hidden; the banner shows once a second of looper time has
        // run.
        assertEquals(View.GONE, promo.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, banner.getVisibility());

        long down = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point, sent to the banner layout, make one
        // tap.
        banner.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(mPrefs.getLong("frequency_banner_clicked_time", 0) > 0);
        c.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, promo.getVisibility());

        // The 10-minute hold runs out: the banner comes back.
        idle(10 * 60 * 1000 + 1000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, promo.getVisibility());
    }
}
