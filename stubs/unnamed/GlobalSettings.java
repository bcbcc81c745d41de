/*
 * Stand-in for the HiAnalytics SDK's global settings (not served): a plain holder of the values
 * SettingsFacade reads and writes.
 */
package unnamed;

import android.content.Context;

public class GlobalSettings {
    public volatile String token;
    public volatile String language;
    public volatile String userId;
    public volatile String phone;
    public volatile String email;
    public volatile String address;
    public volatile String region;
    public volatile String userName;
    public volatile String nickname;
    public volatile String avatarUrl;
    public volatile String refreshToken;
    public volatile String deviceId;
    public volatile int versionCode;
    public volatile String versionName;
    public volatile String channel;
    public volatile Context appContext;
    public volatile int launchCount;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLanguage() {
        return language;
    }

    public String getUserId() {
        return userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegion() {
        return region;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getLaunchCount() {
        return launchCount;
    }
}
