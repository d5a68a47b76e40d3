/*
 * Robolectric tests for three older screens: a list of nine wallpaper apps, a rating prompt and an
 * opener that leads to the live wallpaper chooser. Each test builds its activity through create,
 * start and resume with setup(), acts by clicking views or dialog buttons, then checks what
 * Robolectric recorded: the next started intent, the latest dialog and whether the activity is
 * finishing. The list screen's views are found by resource name plus a numeric suffix, so the test
 * depends on those layout names rather than on generated ids.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** MoreActivity, OneActivity and HalloweenWorldsIIOpenActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    /**
     * Expected store links are this prefix followed by the target app's package name.
     */
    private static final String MARKET = "market://details?id=";

    /**
     * Looks the id up by name at run time; getIdentifier gives 0 when the layout defines no id of
     * that name.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @Test
    public void moreShowsNineAppsInOrderAndOpensEachPage() {
        MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
        String[] names = {"Christmas 3D LW", "Halloween Planet LW", "Christmas Santa HD LW", "Halloween World LW",
                "3D Weather LW", "Halloween Lights LW", "Nexus 4 Dots LW", "Flowers LW", "Hearts 3D LW"};
        String[] packages = {"com.norlano.lw.christmascountdown.gle", "com.norlano.lw.halloweenfly.gle",
                "com.norlano.lw.santami.hd.gle", "com.norlano.livewallpaper.halloweenworlds", "com.norlano.lw.clockdown.gle",
                "com.norlano.livewallpaper.halloweenworldii", "com.norlano.lw.nexus4dots", "com.norlano.lw.flowers",
                "com.norlano.lw.valentines.gle"};
        int[] icons = {R.drawable.lw_icon_christmas, R.drawable.lw_icon_bewitched, R.drawable.lw_icon_santami,
                R.drawable.lw_icon_hwworld, R.drawable.lw_icon_weather, R.drawable.lw_icon_hwlights,
                R.drawable.lw_icon_nexus4dots, R.drawable.lw_icon_flowers, R.drawable.lw_icon_hearts};
        // The three arrays run in parallel: index i holds the app shown in slot i + 1, so their
        // order must match the layout.
        for (int i = 0; i < 9; i++) {
            String n = String.valueOf(i + 1);
            assertEquals(names[i], ((TextView) a.findViewById(id(a, "textViewLWText" + n))).getText().toString());
            ImageView icon = a.findViewById(id(a, "imageViewLWIcon" + n));
            // getCreatedFromResId tells which drawable resource the image came from, so icons are
            // compared by resource id, not by pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            a.findViewById(id(a, "textViewShowLW" + n)).performClick();
            // Each click starts one intent and getNextStartedActivity takes it off the queue, so
            // the next pass sees only its own click.
            assertEquals(MARKET + packages[i], shadowOf(a).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void ratingPromptRatesAndCloses() {
        OneActivity a = Robolectric.buildActivity(OneActivity.class).setup().get();
        a.findViewById(R.id.rate).performClick();
        assertEquals(MARKET + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // Rating leaves the prompt open; only the two dismiss choices finish it.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.linearLayoutMaybe).performClick();
        assertTrue(a.isFinishing());

        // A second activity is built because the first is already finishing.
        OneActivity b = Robolectric.buildActivity(OneActivity.class).setup().get();
        b.findViewById(R.id.linearLayoutNever).performClick();
        assertTrue(b.isFinishing());
    }

    /** The dialog's button handler runs on the main looper. */
    private static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the queue before returning lets callers assert on whatever the handler started
        // or showed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openerShowsDialogThenStartsChooser() {
        HalloweenWorldsIIOpenActivity a = Robolectric.buildActivity(HalloweenWorldsIIOpenActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.dlg_install_live_wallpaper_msg), shadowOf(dialog).getMessage().toString());
        click(dialog);
        // The chooser is started for a result, and the activity stays open until that result
        // arrives.
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.intent.getAction());
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void openerWithoutChooserShowsNotSupportedDialog() {
        // With activity checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which here stands for a device without a chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HalloweenWorldsIIOpenActivity a = Robolectric.buildActivity(HalloweenWorldsIIOpenActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog);
        AlertDialog notSupported = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second dialog replaced the first, rather than the same one being read again.
        assertNotSame(dialog, notSupported);
        assertEquals(a.getString(R.string.dlg_install_live_wallpaper_not_support_msg),
                shadowOf(notSupported).getMessage().toString());
        assertFalse(a.isFinishing());
        click(notSupported);
        assertTrue(a.isFinishing());
    }
}
