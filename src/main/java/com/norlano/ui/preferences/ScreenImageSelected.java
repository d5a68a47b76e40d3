package com.norlano.ui.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.norlano.ui.R;

/**
 * The entry of the selected theme: its key holds one of resources_theme_colors_keys, and refresh()
 * shows that theme's name from entries_theme_colors. Nothing stored means the first theme.
 */
public class ScreenImageSelected extends Preference {

    public ScreenImageSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        String[] keys = AttributesHelper.getArrayResourcesStringValues(getContext(), R.array.resources_theme_colors_keys);
        String[] names = AttributesHelper.getArrayResourcesStringValues(getContext(), R.array.entries_theme_colors);
        String selected = getSharedPreferences().getString(getKey(), keys[0]);
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(selected)) {
                setSummary(names[i]);
                break;
            }
        }
    }
}
