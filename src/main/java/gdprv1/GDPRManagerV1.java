package gdprv1;

import android.content.Context;

import com.norlano.ui.gdpr.GDPRBaseManager;

/**
 * The first consent scheme: the ads helper asks for non-personalized ads itself.
 */
public class GDPRManagerV1 extends GDPRBaseManager {

    public GDPRManagerV1(Context context, GDPRActionsInterface actions) {
        super(context, actions);
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
