package gdprv2;

import android.content.Context;

import com.norlano.ui.gdpr.GDPRBaseManager;

/**
 * The second consent scheme: the consent travels with the ad SDK, so requests carry no extra.
 */
public class GDPRManagerV2 extends GDPRBaseManager {

    public GDPRManagerV2(Context context, GDPRActionsInterface actions) {
        super(context, actions);
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
