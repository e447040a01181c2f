package unnamed;

import java.util.regex.Pattern;

/** Hosts that PanelUrls.isTrustedExternalUrl never trusts: IP literals. */
public final class HostPattern {
    public final Pattern pattern = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");
}
