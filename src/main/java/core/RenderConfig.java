package core;

import android.content.Context;

/**
 * What a RenderContext is made from: the context its resources, assets and sounds come from, and
 * the standard screen scale the loading layer sizes its quad by.
 */
public class RenderConfig {
    public final Context context;
    public float screenScale = 1.0f;

    public RenderConfig(Context context) {
        this.context = context;
    }
}
