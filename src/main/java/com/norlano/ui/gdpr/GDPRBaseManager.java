package com.norlano.ui.gdpr;

import android.content.Context;

/**
 * Asks for and keeps the user's consent to personalized ads. getVersion tells the ads helper which
 * consent scheme is in use.
 */
public abstract class GDPRBaseManager {

    public interface GDPRActionsInterface {
    }

    protected final Context mContext;
    protected final GDPRActionsInterface mActions;

    public GDPRBaseManager(Context context, GDPRActionsInterface actions) {
        mContext = context;
        mActions = actions;
    }

    public abstract int getVersion();
}
