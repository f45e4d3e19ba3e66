// Stands in for the Google Mobile Ads SDK's VersionInfoParcel (major, client jar version, is the
// client jar), under its shrunk name.
package adsupport;

public final class ClientVersion {
    public final int major;
    public final int version;
    public final boolean isClientJar;

    public ClientVersion(int major, int version, boolean isClientJar) {
        this.major = major;
        this.version = version;
        this.isClientJar = isClientJar;
    }
}
