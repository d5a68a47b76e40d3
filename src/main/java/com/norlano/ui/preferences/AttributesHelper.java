package com.norlano.ui.preferences;

import android.content.Context;

/**
 * Reads values out of resources for the preference screens.
 */
public class AttributesHelper {

    /**
     * The strings of a string-array resource, with references already resolved.
     */
    public static String[] getArrayResourcesStringValues(Context context, int arrayRes) {
        return context.getResources().getStringArray(arrayRes);
    }
}
