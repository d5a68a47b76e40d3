package engine;

import host.SettingsHost;

/**
 * The handle a settings object keeps to the host that created it.
 */
public interface ResourceHandle {
    SettingsHost getHost();
}
