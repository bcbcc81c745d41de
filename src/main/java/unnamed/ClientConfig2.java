/*
 * Holds client settings for an SDK as public fields with matching getters and setters, so each
 * value can be read or written either way. Most accessors pass values through unchanged.
 * getEffectiveAppId chooses between two ids, and getMaxRetryCount derives a limit from retryCount.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ClientConfig2 {

    public String serviceTag;

    public String appId;
    /**
     * Takes the place of appId in getEffectiveAppId whenever it is non-null and non-empty.
     */
    public String customAppId;

    public String appSecret;

    /**
     * 可配置的应用版本
     */

    public String appVersion;

    /**
     * 可配置的渠道号
     */
    public String channel;

    /**
     * 语言
     */
    public String language;

    /**
     * 国家码
     */
    public String country;

    public String userId;

    public String pushToken;

    /**
     * sdk版本
     */
    public String sdkVersion;

    /**
     * 重传次数,默认为5
     */
    public int retryCount = 5;

    public void setPlaceholder(String value) {
        // 不做任何处理
    }

    /**
     * 获取设备型号
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * 设置设备型号
     */
    public void setDeviceModel(String value) {
        this.deviceModel = value;
    }

    /**
     * 设备型号
     */
    public String deviceModel;

    /**
     * 应用的上下文
     */
    public Context context;


    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    public void setServiceTag(String serviceTag) {
        this.serviceTag = serviceTag;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCustomAppId(String customAppId) {
        this.customAppId = customAppId;
    }

    /**
     * Returns customAppId unless TextUtils.isEmpty finds it null or zero-length; in that case it
     * returns appId, which may itself be null. Example: customAppId null with appId "a1" gives
     * "a1", and customAppId "c9" gives "c9".
     */
    public String getEffectiveAppId() {
        if (TextUtils.isEmpty(customAppId)) {
            return appId;
        }
        return customAppId;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    /**
     * rom版本号
     */
    public String romVersion;

    public String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /**
     * This class has no setter for retryCount, so it changes only through the public field.
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Twice retryCount. The default 5 gives 10, and a retryCount of 0 gives 0.
     */
    public int getMaxRetryCount() {
        return retryCount * 2;
    }

    /**
     * Stores the Context exactly as passed; unlike the data source factory, nothing converts it to
     * the application context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }


    public String osVersion;

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
