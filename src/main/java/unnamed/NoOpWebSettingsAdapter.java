package unnamed;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

/** Used when the WebView's settings cannot be converted: every call does nothing. */
public final class NoOpWebSettingsAdapter extends WebSettingsAdapter {
    public NoOpWebSettingsAdapter(WebSettingsBoundaryInterface boundary) {
        super(boundary);
    }

    @Override
    public void enableSafeBrowsing() {
    }
}
