package unnamed;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

public class WebSettingsAdapter extends androidx.webkit.internal.WebSettingsAdapter {
    public WebSettingsAdapter(WebSettingsBoundaryInterface boundary) {
        super(boundary);
    }

    public void enableSafeBrowsing() {
        setSafeBrowsingEnabled(true);
    }
}
