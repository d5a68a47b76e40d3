/*
 * Declares an activity that inherits everything from base.BaseActivity unchanged.
 */
package com.norlano.livewallpaper.trial.halloweenworldii;

public class HalloweenWorldsIIActivity extends base.BaseActivity {
}
