/*
 * Process-wide, lazily created singleton that keeps a Context and routes identity lookups to
 * helper classes. getUuid and loadOrCreateIds return stored ids when present and otherwise
 * generate and store new ones, so later calls repeat them. Methods that use context need
 * attachContext to have run first, since context starts null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.UUID;

public class IdentityManager {

    public Context context;

    public static IdentityManager instance;

    /**
     * Synchronized on the class so racing first calls still create one instance.
     */
    public static IdentityManager getInstance() {
        synchronized (IdentityManager.class) {
            if (instance == null) {
                instance = new IdentityManager();
            }
            return instance;
        }
    }

    /**
     * Later calls are ignored, so the first Context attached is kept.
     */
    public void attachContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    public String readCachedValue(String packageName, String salt) {
        return ValueStore.readCached(context, packageName, salt);
    }

    public String readSecureValue(String packageName, String salt) {
        return ValueStore.readSecure(context, packageName, salt);
    }

    public String computeSignature(String packageName, String salt) {
        return SignatureUtils.computeSignature(packageName, salt);
    }

    public String computeDigest(String packageName, String salt) {
        return SignatureUtils.computeDigest(packageName, salt);
    }

    /**
     * Returns empty when loadFallback is false. Otherwise the settings value wins. If it is empty,
     * the uuid in global_v2 prefs is used, or a random UUID with hyphens removed (32 hex
     * characters) is created and saved there, and the result is written back to settings.
     */
    public String getUuid(boolean loadFallback) {
        if (!loadFallback) {
            return "";
        }
        String email = SettingsFacade.getEmail();
        if (TextUtils.isEmpty(email)) {
            // Fall back to the persisted id, creating one on first use
            email = PrefsStore.getString(context, "global_v2", "uuid", "");
            if (TextUtils.isEmpty(email)) {
                email = UUID.randomUUID().toString().replace("-", "");
                PrefsStore.putString(context, "global_v2", "uuid", email);
            }
            SettingsFacade.setEmail(email);
        }
        return email;
    }

    /**
     * Returns two empty strings when access is refused. The cache is reused only if both values
     * are non-empty; otherwise a new pair is generated and overwrites both.
     */
    public Pair<String, String> loadOrCreateIds(String fallbackUuid, String fallbackDeviceId) {
        if (!DeviceIdentifiers.isIdAccessAllowed(fallbackUuid, fallbackDeviceId)) {
            return new Pair("", "");
        }

        String cachedUuid = SettingsRegistry.getInstance().getIdSettings().getCachedUuid();
        String cachedVersion = SettingsRegistry.getInstance().getIdSettings().getCachedVersion();

        if (!TextUtils.isEmpty(cachedUuid) && !TextUtils.isEmpty(cachedVersion)) {
            return new Pair<>(cachedUuid, cachedVersion);
        }

        Pair<String, String> generated = IdGenerator.generate(context);

        SettingsRegistry.getInstance().getIdSettings().setCachedUuid(generated.first);
        SettingsRegistry.getInstance().getIdSettings().setCachedVersion(generated.second);

        return generated;
    }

    public DeviceRequest buildRequest(String primaryDeviceId, String secondaryDeviceId) {
        return new DeviceInfo(primaryDeviceId, secondaryDeviceId).build(context);
    }

    /**
     * Feeds both id strings to every DeviceIdentifiers lookup used when build assembles the
     * request.
     */
    public static class DeviceInfo extends DeviceInfoSource {
        public String secondDeviceId;
        public String firstDeviceId;


        public DeviceInfo(String id1, String id2) {
            firstDeviceId = id1;
            secondDeviceId = id2;
        }


        @Override
        public String getSerial() {
            return DeviceIdentifiers.getSerial(this.firstDeviceId, this.secondDeviceId);
        }

        @Override
        public String getVersion() {
            return DeviceIdentifiers.getVersion(this.firstDeviceId, this.secondDeviceId);
        }

        @Override
        public int getFlags() {
            // Packs three checks into bits 4, 2 and 1; high and low set with middle unset gives 5.
            return (DeviceIdentifiers.isHighFlagSet(this.firstDeviceId, this.secondDeviceId) ? 4 : 0)
                    | (DeviceIdentifiers.isMiddleFlagSet(this.firstDeviceId, this.secondDeviceId) ? 2 : 0)
                    | (DeviceIdentifiers.isLowFlagSet(this.firstDeviceId, this.secondDeviceId) ? 1 : 0);
        }

        @Override
        public String getDeviceName() {
            return DeviceIdentifiers.getDeviceName(this.firstDeviceId, this.secondDeviceId);
        }

        @Override 
        public String convert(String str) {
            return StringConverter.convert(str);
        }
    }
}
