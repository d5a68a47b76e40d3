/*
 * Tests the home activity under Robolectric. It covers three rotating app slots with their names,
 * icons and store links, the fixed buttons and help menu, and the install dialog and its wallpaper
 * picker request. It also checks the interstitial shown on counted returns from the picker. Each
 * test opens the activity and then pauses and stops it. This halts its own timer, so the slots
 * move only when a test runs UpdateTask by hand and idles the main looper to apply the refresh.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of every store link the tests expect, followed by a package name.
     */
    private static final String MARKET = "market://details?id=";
    /**
     * Kept in a field so a test can resume the same activity again.
     */
    private ActivityController<MainActivity> controller;

    /** Opens the screen, then stops it, which cancels its timer: the slots move only when a test runs UpdateTask. */
    private MainActivity open() {
        // adCounter is static, so it is reset here to keep one test's count from leaking into the
        // next.
        MainActivity.adCounter = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        return controller.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent clickAndGetStarted(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeScreenShowsSlotsAndStartsEachAction() {
        MainActivity a = open();
        // Views 1, 2, 3 belong to slots 2, 0, 1; each shows an app and its "show" opens that page.
        int[] texts = {R.id.textViewLWText1, R.id.textViewLWText2, R.id.textViewLWText3};
        int[] shows = {R.id.textViewShowLW1, R.id.textViewShowLW2, R.id.textViewShowLW3};
        int[] slots = {2, 0, 1};
        String[] before = new String[3];
        for (int i = 0; i < 3; i++) {
            int app = a.lwOrder[slots[i]];
            before[i] = text(a, texts[i]);
            assertEquals(a.lwNames[app], before[i]);
            assertEquals(MARKET + a.lwPackages[app], clickAndGetStarted(a, shows[i]).getDataString());
        }
        // The three slots must show three different apps when the screen opens.
        assertEquals(3, Set.of(before).size());
        ImageView icon1 = a.findViewById(R.id.imageViewLWIcon1);
        // The first icon shows slot 2's app. It is checked through the resource id the drawable
        // was created from.
        assertEquals(a.lwIconIds[a.lwOrder[2]], shadowOf(icon1.getDrawable()).getCreatedFromResId());

        Intent share = clickAndGetStarted(a, R.id.imageViewShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + a.getPackageName()));
        assertEquals("market://search?q=pub:Norlano Studios", clickAndGetStarted(a, R.id.linearLayoutSetUs).getDataString());
        assertEquals("com.norlano.livewallpaper.halloweenworldii.Settings",
                clickAndGetStarted(a, R.id.linearLayoutSettings).getComponent().getClassName());
        assertEquals(MARKET + a.getPackageName(), clickAndGetStarted(a, R.id.linearLayoutRate).getDataString());
        assertEquals(MARKET + "com.norlano.livewallpaper.halloweenworldii", clickAndGetStarted(a, R.id.imageViewFull).getDataString());
        assertEquals(MARKET + "com.norlano.livewallpaper.halloweenworldii", clickAndGetStarted(a, R.id.linearLayoutFull).getDataString());
        assertEquals(MARKET + "com.norlano.lw.halloweenfly.gle", clickAndGetStarted(a, R.id.imageViewFeatured).getDataString());
        assertEquals(MARKET + "com.norlano.lw.halloweenfly.gle", clickAndGetStarted(a, R.id.linearLayoutFeatured).getDataString());
        assertEquals(MoreActivity.class.getName(), clickAndGetStarted(a, R.id.linearLayoutMore).getComponent().getClassName());

        shadowOf(a).clickMenuItem(R.id.menu_help);
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, help.getAction());
        Intent mail = help.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@livewallpaper.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The install dialog: open starts the picker for request 105, welcome opens the welcome screen.
        Dialog install = ShadowDialog.getLatestDialog();
        // The install dialog is the latest dialog and is showing after the first resume.
        assertSame(a.installDialog, install);
        assertTrue(install.isShowing());
        install.findViewById(R.id.buttonOpen).performClick();
        assertFalse(install.isShowing());
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(105, picker.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        ComponentName wallpaper = picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(a.getPackageName() + ".HalloweenWorldsIIActivity", wallpaper.getClassName());
        install.findViewById(R.id.buttonWelcome).performClick();
        assertEquals("com.norlano.livewallpaper.halloweenworldii.WelcomeActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Shown on the first resume only.
        controller.start().resume();
        assertFalse(install.isShowing());
        controller.pause().stop();

        // After the timer has run 4.5 s every slot has moved on (each waits 2 to 4 s).
        UpdateTask task = new UpdateTask(a);
        for (int i = 0; i < 45; i++) {
            task.run();
        }
        // Idling applies the refresh that the runs posted, so the slot views show the new apps.
        idle();
        for (int i = 0; i < 3; i++) {
            assertNotEquals(before[i], text(a, texts[i]));
        }
    }

    @Test
    public void slotsMoveAtTheirOwnPaceToAppsNoOtherSlotShows() {
        MainActivity a = open();
        // Slot 0 gets a speed of 0.25 and changes on the third run. Speeds of 1000 keep slots 1
        // and 2 still for every run in this test.
        a.lwOrder = new int[] {0, 1, 2};
        a.lwSpeeds[0] = 0.25f;
        a.lwSpeeds[1] = 1000;
        a.lwSpeeds[2] = 1000;
        UpdateTask task = new UpdateTask(a);
        task.run();
        task.run();
        assertArrayEquals(new int[] {0, 1, 2}, a.lwOrder);
        task.run();
        // Apps 1 and 2 are on screen, so slot 0 goes on to 3.
        assertArrayEquals(new int[] {3, 1, 2}, a.lwOrder);

        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            task.run();
            seen.add(a.lwOrder[0]);
        }
        // Over 200 runs, slot 0 visits 0 and 3 to 8 but never 1 or 2, because those two apps are
        // shown by the other slots.
        assertEquals(Set.of(0, 3, 4, 5, 6, 7, 8), seen);
        assertEquals(1, a.lwOrder[1]);
        assertEquals(2, a.lwOrder[2]);

        // The refresh shows the current order, and "show" follows it.
        idle();
        int app = a.lwOrder[0];
        // Slot 0 is drawn in the second view set, which has its own text, icon and show link.
        assertEquals(a.lwNames[app], text(a, R.id.textViewLWText2));
        ImageView icon2 = a.findViewById(R.id.imageViewLWIcon2);
        assertEquals(a.lwIconIds[app], shadowOf(icon2.getDrawable()).getCreatedFromResId());
        assertEquals(MARKET + a.lwPackages[app], clickAndGetStarted(a, R.id.textViewShowLW2).getDataString());
    }

    /**
     * Opens the picker from the install dialog and hands back RESULT_OK, as a return from the
     * wallpaper picker.
     */
    private static void pickAndReturn(MainActivity a) {
        a.installDialog.findViewById(R.id.buttonOpen).performClick();
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void interstitialShowsOnCountedPickerReturns() throws Exception {
        MainActivity a = open();
        // The ad is a private field, read by reflection so that its show count can be checked.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(a);
        // Idling lets the first ad finish loading before any return is counted.
        idle();

        pickAndReturn(a); // count 1: shown, the next ad starts loading
        assertEquals(1, ad.shows);
        // A return while no ad is loaded leaves adCounter unchanged.
        pickAndReturn(a); // no ad ready yet: not counted
        assertEquals(1, MainActivity.adCounter);
        idle();
        for (int i = 0; i < 3; i++) {
            pickAndReturn(a); // counts 2, 3, 4: not shown
        }
        assertEquals(1, ad.shows);
        pickAndReturn(a); // count 5
        // The ad shows again at count 5, four counted returns after the first show.
        assertEquals(2, ad.shows);
        assertEquals(5, MainActivity.adCounter);
    }
}
