package smoke;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import com.norlano.livewallpaper.trial.halloweenworldii.HalloweenWorldsIIOpenActivity;
import com.norlano.livewallpaper.trial.halloweenworldii.R;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void opens() {
        Robolectric.buildActivity(HalloweenWorldsIIOpenActivity.class).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        androidx.appcompat.app.AppCompatActivity a = null;
        System.out.println("R ok " + R.drawable.icon);
    }
}
