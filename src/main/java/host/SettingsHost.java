/*
 * Describes what a settings object is built from: the host, which is asked whether it runs as a
 * preview, the render context, and the shared preferences. SettingsArgs bundles the three and
 * serves as the handle back to the host.
 */
package host;

import android.content.SharedPreferences;

import engine.PreferenceStore;
import engine.RenderContext;
import engine.ResourceHandle;

/**
 * What hosts a settings object: the wallpaper engine (WallpaperService.Engine already has
 * isPreview).
 */
public interface SettingsHost {
    boolean isPreview();

    /**
     * Everything a settings object is made from.
     */
    class SettingsArgs implements ResourceHandle {
        public final SettingsHost host;
        public final RenderContext renderContext;
        public final SharedPreferences preferences;

        public SettingsArgs(SettingsHost host, RenderContext renderContext, SharedPreferences preferences) {
            this.host = host;
            this.renderContext = renderContext;
            this.preferences = preferences;
        }

        @Override
        public SettingsHost getHost() {
            return host;
        }

        public PreferenceStore getPreferenceStore() {
            // Makes a new store on each call, which reads defaults from the render context's
            // resources.
            return new PreferenceStore(renderContext.getContext(), preferences);
        }
    }
}
