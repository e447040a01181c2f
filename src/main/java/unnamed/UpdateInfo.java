/*
 * Holds an immutable version string, APK download URL and mandatory flag for one update.
 */
package unnamed;

/** One entry of the update manifest. */
public final class UpdateInfo {
    public final String version;
    public final String apkUrl;
    public final boolean mandatory;

    public UpdateInfo(String version, String apkUrl, boolean mandatory) {
        this.version = version;
        this.apkUrl = apkUrl;
        this.mandatory = mandatory;
    }
}
