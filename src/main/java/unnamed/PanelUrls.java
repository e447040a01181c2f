/*
 * Classifies and rewrites web addresses against two fixed host families, a panel host and a site
 * host, each with and without a www prefix. Host checks lowercase with Locale.ROOT and treat null
 * as empty, so a null host never matches. isAllowedNavigation combines scheme, host, path and the
 * allowedHosts set. normalizeScheme and toPanelDashboard rewrite URIs by upgrading http and moving
 * site /panel paths onto the panel host.
 */
package unnamed;

import android.net.Uri;

import java.net.URI;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public abstract class PanelUrls {
  public static final Set allowedHosts;
  public static final HostPattern hostPattern;

  public static boolean isPanelHost(String host) {
    String lower = host != null ? host.toLowerCase(Locale.ROOT) : null;
    if (lower == null) {
      lower = "";
    }
    return lower.equals("panel.menuhub.example")
            || lower.equals("www.panel.menuhub.example");
  }

  /**
   * Substring match on the lowercased path, so any of the three markers anywhere in it counts; a
   * null path counts as empty.
   */
  public static boolean hasRestrictedPath(Uri uri) {
    String path = uri.getPath();
    String lower = (path == null ? "" : path).toLowerCase(Locale.ROOT);
    return lower.contains("subscription_contact")
            || lower.contains("ticket_detail")
            || lower.contains("tickets_archive");
  }

  public static boolean isSiteHost(String host) {
    String lower = host != null ? host.toLowerCase(Locale.ROOT) : null;
    if (lower == null) {
      lower = "";
    }
    return lower.equals("menuhub.example")
            || lower.equals("www.menuhub.example");
  }

  /**
   * Accepts only non-blank https URLs with no user info whose host is a panel or site host; parse
   * errors and missing hosts yield false.
   */
  public static boolean isTrustedUrl(String urlStr) {
    String trimmed = urlStr != null ? StringsKt.trim(urlStr).toString() : null;
    if (trimmed == null) {
      trimmed = "";
    }

    if (trimmed.length() != 0) {
      try {
        URI uri = new URI(trimmed);
        if ("https".equals(uri.getScheme())) {
          String userInfo = uri.getUserInfo();
          if (userInfo == null || userInfo.length() == 0) {
            String host = uri.getHost();
            String lower = host != null ? host.toLowerCase(Locale.ROOT) : null;
            if (lower == null) {
              lower = "";
            }
            return isPanelHost(lower) || isSiteHost(lower);
          }
        }
      } catch (Exception e) {
        // malformed URLs are not trusted
      }
    }
    return false;
  }

  public static boolean isTrustedExternalUrl(String urlStr) {
    String trimmed = urlStr != null ? StringsKt.trim(urlStr).toString() : null;
    if (trimmed == null) {
      trimmed = "";
    }

    if (trimmed.length() != 0) {
      try {
        URI uri = new URI(trimmed);
        if ("https".equals(uri.getScheme())) {
          String userInfo = uri.getUserInfo();
          if (userInfo == null || userInfo.length() == 0) {
            String host = uri.getHost();
            String lower = host != null ? host.toLowerCase(Locale.ROOT) : null;
            if (lower == null) {
              lower = "";
            }
            // This is the only difference from isTrustedUrl: an empty host, or one matching
            // hostPattern's regular expression, is refused before the host check.
            if (lower.length() != 0 && !hostPattern.pattern.matcher(lower).matches()) {
              return isPanelHost(lower) || isSiteHost(lower);
            }
          }
        }
      } catch (Exception e) {
        // malformed URLs are not trusted
      }
    }
    return false;
  }

  public static boolean isMenuWaiterPath(Uri uri) {
    String path = uri.getPath();
    return (path == null ? "" : path).toLowerCase(Locale.ROOT).contains("menu_waiter");
  }

  public static Uri normalizeScheme(Uri uri) {
    if ("http".equals(uri.getScheme())) {
      uri = uri.buildUpon().scheme("https").build();
    }

    Uri panelUri = toPanelUri(uri);
    return panelUri != null ? panelUri : uri;
  }

  public static Uri toPanelDashboard(Uri uri) {
    Uri normalized = normalizeScheme(uri);
    // Restricted paths on the panel host are redirected to the fixed dashboard address; every
    // other URI returns null.
    if (isPanelHost(normalized.getHost()) && hasRestrictedPath(normalized)) {
      return Uri.parse("https://panel.menuhub.example/dashboard.php");
    } else {
      return null;
    }
  }

  public static Uri toPanelUri(Uri uri) {
    if (!isSiteHost(uri.getHost())) {
      return null;
    } else {
      String path = uri.getPath();
      if (path == null) {
        path = "";
      }

      // Matches /panel in any letter case, or any path beginning with /panel/.
      if (!path.equalsIgnoreCase("/panel")
              && !path.startsWith("/panel/")) {
        return null;
      } else {
        String rest = StringsKt.removePrefix(path, "/panel");
        // A bare /panel leaves an empty remainder, which becomes the root path /.
        if (StringsKt.isBlank(rest)) {
          rest = "/";
        }

        String newPath = !rest.startsWith("/") ? "/".concat(rest) : rest;

        // Scheme and authority are replaced, while buildUpon carries the query and fragment over.
        return uri.buildUpon()
                .scheme("https")
                .encodedAuthority("panel.menuhub.example")
                .encodedPath(newPath)
                .build();
      }
    }
  }

  /**
   * Requires http or https and a non-empty host. Paths containing menu_waiter are allowed only on
   * panel or site hosts. Other paths pass for allowedHosts entries or the panel host, and for the
   * site host only under /panel.
   */
  public static boolean isAllowedNavigation(Uri uri) {
    String scheme = uri.getScheme();
    String lowerScheme = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
    if (lowerScheme == null) {
      lowerScheme = "";
    }

    if (!lowerScheme.equals("https") && !lowerScheme.equals("http")) {
      return false;
    }

    String host = uri.getHost();
    String lowerHost = host != null ? host.toLowerCase(Locale.ROOT) : null;
    if (lowerHost == null) {
      lowerHost = "";
    }

    if (lowerHost.length() != 0) {
      if (isMenuWaiterPath(uri)) {
        if (!isPanelHost(lowerHost) && !isSiteHost(lowerHost)) {
          return false;
        }
      } else {
        String key = lowerHost.toLowerCase(Locale.ROOT);
        if (!allowedHosts.contains(key) && !isPanelHost(lowerHost)) {
          if (!isSiteHost(lowerHost)) {
            return false;
          }

          String path = uri.getPath();
          if (path == null) {
            path = "";
          }
          if (!path.equalsIgnoreCase("/panel")
                  && !path.startsWith("/panel/")) {
            return false;
          }
        }
      }
      return true;
    }

    return false;
  }

  /**
   * The host is checked only for presence; it is not lowercased or matched.
   */
  public static boolean isWebUri(Uri uri) {
    String scheme = uri.getScheme();
    String lower = scheme != null ? scheme.toLowerCase(Locale.ROOT) : "";
    String host = uri.getHost();
    return (lower.equals("https") || lower.equals("http")) && host != null && host.length() != 0;
  }

  /**
   * Null and empty hosts are rejected before the set lookup.
   */
  public static boolean isAllowedHost(String host) {
    String lower = host != null ? host.toLowerCase(Locale.ROOT) : "";
    return lower.length() != 0 && allowedHosts.contains(lower);
  }

  /**
   * Returns the same result as isPanelHost or isSiteHost, both of which treat null as a non-match.
   */
  public static boolean isVeldetraHost(String host) {
    return isPanelHost(host) || isSiteHost(host);
  }

  static {
    SetsKt.setOf(new String[]{"", "", "", "",
            "", ""});
    allowedHosts = SetsKt.setOf(new String[]{"", ""});
    hostPattern = new HostPattern();
  }
}
