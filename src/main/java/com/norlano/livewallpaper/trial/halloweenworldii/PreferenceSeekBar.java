/*
 * Edits an integer through a slider in a dialog and shows the saved value in its title. Range,
 * default and display mode come from XML attributes read once in the constructor. Opening the
 * dialog loads the persisted value, slider moves update the text and the colour swatch, and only a
 * positive close saves the value and refreshes the preference. In colour mode the value indexes
 * HalloweenCommon.colorRange for the swatch; otherwise it shows as a percentage beside the dialog
 * message.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class PreferenceSeekBar extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	
	private ImageView mCurrentColorImage;
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	/**
	 * minValue, maxValue, displayColor and summaryShort are read only under this exact URI, the
	 * namespace of this build's own package. Any other namespace in the XML leaves the defaults in
	 * place.
	 */
	private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.norlano.livewallpaper.trial.halloweenworldii";

    private final static int DEFAULT_MIN_VALUE = 0; 
    private final static int DEFAULT_MAX_VALUE = 100; 
    private final static int DEFAULT_CURRENT_VALUE = 0; 
    private static final String ATTR_DIALOG_SUMMARY_VALUE = "dialogMessage";   
    private static final String ATTR_MAX_VALUE = "maxValue";
    private static final String ATTR_MIN_VALUE = "minValue";
    private static final String ATTR_DEFAULT_VALUE = "defaultValue";
    
    private final int mDefaultValue;
    private final int mMinValue;
    private final int mMaxValue;
    /**
     * Defaults to true when the attribute is absent.
     */
    private final boolean mDisplayColor;
    /**
     * Static, so each constructed instance overwrites the single value shared by all instances.
     */
    private static int mSummaryShort;
    
    private SeekBar mSeekBar;
    private TextView mValueText;
    /**
     * Slider value while the dialog is open; it reaches storage only on a positive close.
     */
    private int mCurrentValue;
    
    public PreferenceSeekBar(Context context, AttributeSet attrs){
        super(context,attrs);
        mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS,ATTR_MIN_VALUE,DEFAULT_MIN_VALUE);
        mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS,ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
        mDisplayColor = attrs.getAttributeBooleanValue(PREFERENCE_NS,"displayColor", true);
        mSummaryShort = attrs.getAttributeIntValue(PREFERENCE_NS,"summaryShort", 0);
        mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
    }
    
    @Override 
    protected View onCreateDialogView() {
        // Reloaded on every opening, so a cancelled edit is discarded.
        mCurrentValue = getPersistedInt(mDefaultValue);
        //Inflate layout
        LayoutInflater inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_slider, null);
        if (mDisplayColor) {
        	((TextView)view.findViewById(R.id.dialogMessage)).setVisibility(View.GONE);
        } else {
        	((TextView)view.findViewById(R.id.dialogMessage)).setText(super.getDialogMessage());
        }
        mSeekBar = (SeekBar)view.findViewById(R.id.seek_bar);
        // SeekBar counts from 0, so the range is offset by the minimum: min 10 and max 60 give max
        // 50, and a value of 25 gives progress 15.
        mSeekBar.setMax(mMaxValue-mMinValue);
        mSeekBar.setProgress(mCurrentValue-mMinValue);
        mSeekBar.setOnSeekBarChangeListener(this);
        mValueText = (TextView)view.findViewById(R.id.current_value);
        mValueText.setText(Integer.toString(mCurrentValue));
        mCurrentColorImage = (ImageView)view.findViewById(R.id.color_view);
        if (!mDisplayColor) {
        	mCurrentColorImage.setVisibility(View.GONE);
        } else {
        	// Indexes by value, which must lie within 0..201.
        	mCurrentColorImage.setBackgroundColor(HalloweenCommon.colorRange[mCurrentValue]);
        }
        return view;
    } 
    
    @Override 
    protected void onDialogClosed(boolean positiveResult){
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            if (shouldPersist()){
                persistInt(mCurrentValue);
            }
            // Prompts the list to redraw, so getTitle shows the newly saved value.
            notifyChanged();
        }
    }

    @Override 
    public CharSequence getTitle() {
        // The title is used as a format pattern: "Speed: %d" with 40 saved gives "Speed: 40"; a
        // title without specifiers is returned unchanged.
        String title = super.getTitle().toString();
        int value = getPersistedInt(mDefaultValue);
        return String.format(title, value); 
    }

	public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
        mCurrentValue = mMinValue + progress;
        if (mDisplayColor) {
        	mValueText.setText(Integer.toString(mCurrentValue));
        } else {
        	mValueText.setText(Integer.toString(mCurrentValue)+"%");
        }
        // Indexes by progress, which equals the value only when minValue is 0; the swatch is
        // updated even when hidden.
        mCurrentColorImage.setBackgroundColor(HalloweenCommon.colorRange[progress]);
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}
}
