/*
 * A PackageManager whose methods answer with fixed values instead of asking the system. The two
 * getPackageInfo overloads ignore their arguments and build a PackageInfo for the app that owns
 * the held Context, reading the version code by reflection. Every other method returns null,
 * false, 0 or an empty array, or does nothing. No result depends on the arguments, so a lookup of
 * any package is answered as if for this app or as not found.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.huawei.hms.framework.common.ReflectionUtils;

import java.util.List;

public class StubPackageManager extends PackageManager {
    /**
     * Read on every getPackageInfo call, so replacing it changes later results. Nothing checks it
     * for null, and a null value makes getPackageInfo throw NullPointerException.
     */
    public Context context;

    /**
     * Stores the context as given; nothing is looked up until getPackageInfo is called.
     */
    public StubPackageManager(Context context) {
        this.context = context;
    }

    /**
     * The change is dropped, and getPreferredPackages still returns null afterwards.
     */
    @Override
    public void addPackageToPreferred(String packageName) {

    }

    @Override
    public boolean addPermission(PermissionInfo permissionInfo) {
        return false;
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo permissionInfo) {
        return false;
    }

    @Override
    public void addPreferredActivity(IntentFilter intentFilter, int i, ComponentName[] componentNames, ComponentName componentName) {

    }

    /**
     * Reports that this app may not request package installs.
     */
    @Override
    public boolean canRequestPackageInstalls() {
        return false;
    }

    /**
     * Returns an empty array whatever the input, so a request for three names yields length 0, not
     * three entries.
     */
    @Override
    public String[] canonicalToCurrentPackageNames(String[] packageNames) {
        return new String[0];
    }

    /**
     * 0 is the value of PackageManager.PERMISSION_GRANTED, so every permission check for any
     * package reports granted.
     */
    @Override
    public int checkPermission(String permName, String pkgName) {
        return 0;
    }

    /**
     * 0 equals PackageManager.SIGNATURE_MATCH, so any two uids are reported as matching.
     */
    @Override
    public int checkSignatures(int uid1, int uid2) {
        return 0;
    }

    @Override
    public void clearInstantAppCookie() {

    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {

    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] packageNames) {
        return new String[0];
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {

    }

    @Override
    public Drawable getActivityBanner(ComponentName componentName) {
        return null;
    }

    @Override
    public Drawable getActivityIcon(ComponentName componentName) {
        return null;
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName componentName, int i) {
        return null;
    }

    @Override
    public Drawable getActivityLogo(ComponentName componentName) {
        return null;
    }

    @Override
    public List getAllPermissionGroups(int i) {
        return null;
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo applicationInfo) {
        return null;
    }

    /**
     * 0 is COMPONENT_ENABLED_STATE_DEFAULT, so every package reports the default state.
     */
    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return 0;
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo applicationInfo) {
        return null;
    }

    /**
     * Returns null even for this app's own package, unlike getPackageInfo, which does return this
     * app's ApplicationInfo.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int i) {
        return null;
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo applicationInfo) {
        return null;
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo applicationInfo) {
        return null;
    }

    @Override
    public ChangedPackages getChangedPackages(int i) {
        return null;
    }

    /**
     * Also returns COMPONENT_ENABLED_STATE_DEFAULT for every component, whatever
     * setComponentEnabledSetting was given.
     */
    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return 0;
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return null;
    }

    @Override
    public Drawable getDrawable(String packageName, int i, ApplicationInfo applicationInfo) {
        return null;
    }

    /**
     * An empty cookie, in line with getInstantAppCookieMaxBytes reporting 0 and
     * updateInstantAppCookie discarding its data.
     */
    @Override
    public byte[] getInstantAppCookie() {
        return new byte[0];
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return 0;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating; the
     * same holds for every List-returning method here.
     */
    @Override
    public List getInstalledApplications(int flags) {
        return null;
    }

    @Override
    public List getInstalledPackages(int flags) {
        return null;
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        return null;
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) {
        return null;
    }

    /**
     * No launch intent for any package, this app included.
     */
    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        return null;
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return null;
    }

    @Override
    public String getNameForUid(int i) {
        return null;
    }

    @Override
    public int[] getPackageGids(String packageName) {
        return new int[0];
    }

    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) {
        // Taken from the held Context, so the package and flags passed in have no effect on the
        // result.
        ApplicationInfo info = context.getApplicationInfo();
        // The reflective result is cast to int, which unboxes it; a null result would throw
        // NullPointerException here, before any PackageInfo is built.
        int versionCode = (int) ReflectionUtils.getFieldObj(info, "versionCode");

        PackageInfo result = new PackageInfo();
        result.applicationInfo = info;
        // A fixed text, not the app's real version name.
        result.versionName = "not supported";
        // Left null whatever the flags request, so callers asking for activity lists get none.
        result.activities = null;
        // Taken from the Context, so asking about another package still yields this app's name.
        result.packageName = context.getPackageName();
        // Only the int field is set. getLongVersionCode combines it with versionCodeMajor, which
        // stays 0, so a version code of 42 also reads back as 42 there.
        result.versionCode = versionCode;

        return result;
    }

    @Override
    public PackageInstaller getPackageInstaller() {
        return null;
    }

    /**
     * Returns uid 0 for every package instead of throwing NameNotFoundException.
     */
    @Override
    public int getPackageUid(String packageName, int flags) {
        return 0;
    }

    /**
     * No packages for any uid; getNameForUid likewise returns null.
     */
    @Override
    public String[] getPackagesForUid(int i) {
        return new String[0];
    }

    @Override
    public List getPackagesHoldingPermissions(String[] permissions, int flags) {
        return null;
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) {
        return null;
    }

    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) {
        return null;
    }

    @Override
    public int getPreferredActivities(List list, List list1, String packageName) {
        return 0;
    }

    @Override
    public List getPreferredPackages(int i) {
        return null;
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName className, int flags) {
        return null;
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName className, int flags) {
        return null;
    }

    @Override
    public Resources getResourcesForActivity(ComponentName activityName) {
        return null;
    }

    /**
     * No Resources for any application, this one included.
     */
    @Override
    public Resources getResourcesForApplication(ApplicationInfo app) {
        return null;
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName className, int flags) {
        return null;
    }

    @Override
    public List getSharedLibraries(int flags) {
        return null;
    }

    /**
     * An empty feature list, in line with hasSystemFeature answering false.
     */
    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return new FeatureInfo[0];
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return new String[0];
    }

    @Override
    public CharSequence getText(String packageName, int i, ApplicationInfo applicationInfo) {
        return null;
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) {
        return null;
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle user) {
        return null;
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence charSequence, UserHandle user) {
        return null;
    }

    @Override
    public XmlResourceParser getXml(String packageName, int i, ApplicationInfo applicationInfo) {
        return null;
    }

    /**
     * False for every feature name, so code that checks features treats the device as lacking all
     * of them.
     */
    @Override
    public boolean hasSystemFeature(String name) {
        return false;
    }

    @Override
    public boolean isInstantApp() {
        return false;
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String permName, String pkgName) {
        return false;
    }

    @Override
    public boolean isSafeMode() {
        // Always reports that the device is not in safe mode.
        return false;
    }

    @Override
    public List queryBroadcastReceivers(Intent intent, int flags) {
        return null;
    }

    @Override
    public List queryContentProviders(String processName, int uid, int flags) {
        return null;
    }

    @Override
    public List queryInstrumentation(String targetPackage, int flags) {
        return null;
    }

    @Override
    public List queryIntentActivities(Intent intent, int flags) {
        return null;
    }

    @Override
    public List queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int i1) {
        return null;
    }

    @Override
    public List queryIntentContentProviders(Intent intent, int flags) {
        return null;
    }

    @Override
    public List queryIntentServices(Intent intent, int flags) {
        return null;
    }

    @Override
    public List queryPermissionsByGroup(String group, int flags) {
        return null;
    }

    @Override
    public void removePackageFromPreferred(String packageName) {

    }

    @Override
    public void removePermission(String name) {

    }

    /**
     * No activity resolves for any intent, and queryIntentActivities returns null rather than an
     * empty list.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return null;
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        return null;
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return null;
    }

    @Override
    public void setApplicationCategoryHint(String s, int i) {

    }

    /**
     * The new state is discarded, so getApplicationEnabledSetting keeps returning 0.
     */
    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {

    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {

    }

    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {

    }

    @Override
    public void updateInstantAppCookie(byte[] cookieData) {

    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {

    }

    /**
     * The String overload also returns SIGNATURE_MATCH for any pair of package names.
     */
    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        return 0;
    }

    @Override
    public Drawable getActivityBanner(Intent intent) {
        return null;
    }

    @Override
    public Drawable getActivityIcon(Intent intent) {
        return null;
    }

    @Override
    public Drawable getActivityLogo(Intent intent) {
        return null;
    }

    @Override
    public Drawable getApplicationBanner(String packageName) {
        return null;
    }

    @Override
    public Drawable getApplicationIcon(String packageName) {
        return null;
    }

    @Override
    public Drawable getApplicationLogo(String packageName) {
        return null;
    }

    @Override
    public int[] getPackageGids(String packageName, int flags) {
        return new int[0];
    }

    /**
     * Built the same way as the VersionedPackage overload; the two must be changed together to
     * keep their results identical.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) {
        ApplicationInfo info = context.getApplicationInfo();
        int versionCode = (int) ReflectionUtils.getFieldObj(info, "versionCode");

        PackageInfo result = new PackageInfo();
        result.applicationInfo = info;
        result.versionName = "not supported";
        result.activities = null;
        result.packageName = context.getPackageName();
        result.versionCode = versionCode;

        return result;
    }

    @Override
    public Resources getResourcesForApplication(String appPackageName) {
        return null;
    }

    /**
     * The versioned form answers false as well, matching the one-argument form.
     */
    @Override
    public boolean hasSystemFeature(String name, int version) {
        return false;
    }

    @Override
    public boolean isInstantApp(String s) {
        return false;
    }
}
