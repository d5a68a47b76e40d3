/*
 * Runs as one test on a fixed 360x640 dp, xhdpi screen with native graphics, so views lay out and
 * draw for real. Each activity is built, idled, walked for visible text and drawn into a bitmap;
 * the wallpaper service's engine is then created under a shadowed engine class, its renderer and
 * scene are pulled out by reflection, 40 frames are drawn against a fake clock and the scene's
 * fields are printed.
 */
package start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.halloween.scene.WallpaperTest;
import com.norlano.livewallpaper.halloweenworldii.Settings;
import com.norlano.livewallpaper.halloweenworldii.WelcomeActivity;
import com.norlano.livewallpaper.trial.halloweenworldii.HalloweenWorldsIIActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): brings up the launcher activity, the
 * settings screen and the wallpaper service the way Android does, prints what each shows and saves
 * the screens as PNGs under target/. The wallpaper's OpenGL output cannot be seen under
 * Robolectric: it prints what the scene holds instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.ShadowEngine.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        show("welcome", Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        show("settings", Robolectric.buildActivity(Settings.class).setup().get());

        WallpaperService.Engine engine = Robolectric.setupService(HalloweenWorldsIIActivity.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // Private fields are read by name, so renaming renderer or scene breaks this only at run
        // time.
        GLSurfaceView.Renderer renderer = getField(engine, "renderer");
        // Null GL arguments: the renderer runs without a real GL context, on a 1080x1920 surface.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // 40 frames with the clock advanced 100 ms before each make 4 s of simulated time for
        // time-based animation.
        for (int i = 0; i < 40; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            renderer.onDrawFrame(null);
        }
        Object scene = getField(engine, "scene");
        int digits = getField(scene, "digitCount");
        int[] dayDigits = getField(scene, "dayDigits");
        StringBuilder days = new StringBuilder();
        // dayDigits has three slots with the number right-aligned, so only the last digitCount are
        // read; for 2 digits, indices 1 and 2.
        for (int i = 3 - digits; i < 3; i++) {
            days.append(dayDigits[i]);
        }
        System.out.println("== wallpaper ==");
        System.out.println("intro running: " + getField(scene, "animateIntro"));
        System.out.println("days to Halloween on the pumpkin: " + days
                + (Boolean.TRUE.equals(getField(scene, "halloweenToday")) ? " (today is Halloween)" : ""));
        // 14 is a fixed total in the printout, not read from the scene.
        System.out.println("sounds enabled: " + getField(scene, "soundCount") + " of 14");
        engine.onDestroy();
    }

    static void show(String name, Activity activity) throws Exception {
        // Runs pending main-looper work first so the drawing shows the screen once it has settled.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        printTexts(root);
        // Bitmap.createBitmap throws if the decor view has not been laid out to a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and the folder must already exist, else
        // FileOutputStream throws.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
