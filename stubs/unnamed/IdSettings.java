/*
 * Stand-in for the HiAnalytics SDK's cached id pair (not served): the uuid and its version that
 * IdentityManager.loadOrCreateIds stores and reuses.
 */
package unnamed;

public class IdSettings {
    public volatile String cachedUuid = "";
    public volatile String cachedVersion = "";

    public String getCachedUuid() {
        return cachedUuid;
    }

    public void setCachedUuid(String uuid) {
        cachedUuid = uuid;
    }

    public String getCachedVersion() {
        return cachedVersion;
    }

    public void setCachedVersion(String version) {
        cachedVersion = version;
    }
}
