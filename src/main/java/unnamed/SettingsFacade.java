/*
 * Static getters and setters passing straight through to the settings object held by the registry
 * singleton, covering account, profile, device and app fields plus the app Context. Every call
 * looks up SettingsRegistry.getInstance() afresh, so nothing is cached here and each value
 * reflects what the registry holds at call time.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

/**
 * The facade of the settings registry component.
 * 
 * @see SettingsRegistry
 */
public abstract class SettingsFacade {
    /**
     * User id, refresh token and device id are only readable through this class; the token also
     * has a setter.
     */
    public static String getToken() {
        return SettingsRegistry.getInstance().getSettings().getToken();
    }

    /**
     * Writes go directly to the settings object with no validation or null handling added here.
     */
    public static void setToken(final String val) {
        SettingsRegistry.getInstance().getSettings().setToken(val);
    }

    public static String getLanguage() {
        return SettingsRegistry.getInstance().getSettings().getLanguage();
    }

    public static String getUserId() {
        return SettingsRegistry.getInstance().getSettings().getUserId();
    }


    /**
     * Phone, version name and channel can be set through this class but have no getter in it.
     */
    public static void setPhone(final String phone) {
        SettingsRegistry.getInstance().getSettings().setPhone(phone);
    }

    public static void setEmail(final String email) {
        SettingsRegistry.getInstance().getSettings().setEmail(email);
    }

    public static String getEmail() {
        return SettingsRegistry.getInstance().getSettings().getEmail();
    }

    public static void setAddress(String address){
        SettingsRegistry.getInstance().getSettings().setAddress(address);
    }
    public static String getAddress(){return SettingsRegistry.getInstance().getSettings().getAddress();}

    public static String getRegion() {
        return SettingsRegistry.getInstance().getSettings().getRegion();
    }

    public static String getUserName(){
        return SettingsRegistry.getInstance().getSettings().getUserName();
    }

    public static void setNickname(final String nickname) {
        SettingsRegistry.getInstance().getSettings().setNickname(nickname);
    }

    public static String getNickname() {
        return SettingsRegistry.getInstance().getSettings().getNickname();
    }

    public static void setAvatarUrl(String avatarUrl){
        SettingsRegistry.getInstance().getSettings().setAvatarUrl(avatarUrl);
    }

    public static String getAvatarUrl(){
        return SettingsRegistry.getInstance().getSettings().getAvatarUrl();
    }

    public static String getRefreshToken() {
        return SettingsRegistry.getInstance().getSettings().getRefreshToken();
    }

    public static String getDeviceId() {
        return SettingsRegistry.getInstance().getSettings().getDeviceId();
    }
    public static int getVersionCode() {
        return SettingsRegistry.getInstance().getSettings().getVersionCode();
    }
    public static void setVersionName(final String versionName) {
        SettingsRegistry.getInstance().getSettings().setVersionName(versionName);
    }

    public static void setChannel(final String channel) {
        SettingsRegistry.getInstance().getSettings().setChannel(channel);
    }

    public static Context getAppContext() {
        return SettingsRegistry.getInstance().getSettings().getAppContext();
    }

    /**
     * The only member that asks the registry itself rather than its settings object; the raw Set
     * means callers must cast its elements.
     */
    public static Set getAllKeys() {
        return SettingsRegistry.getInstance().getAllKeys();
    }

    public static int getLaunchCount() {
        return SettingsRegistry.getInstance().getSettings().getLaunchCount();
    }
}
