/*
 * Holds typed references to the views of the fragment_profile layout so callers avoid repeated
 * lookups. inflate creates the layout and hands its root to bind, which looks up each required
 * child by ID in a fixed sequence and either builds an instance from all of them or throws, naming
 * the first absent one. The fields are final and set only by the constructor, so a binding does
 * not change after bind returns.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProfileBinding {
    /**
     * The layout root itself, not a child; bind supplies it by casting rootView, and it is also
     * what getRoot returns.
     */
    public final NestedScrollView root;

    public final LinearLayout clearCacheLayout;

    public final LinearLayout fankuiLayout;

    public final LinearLayout goPraiseLayout;

    public final LinearLayout kefuLayout;

    public final LinearLayout logOffLayout;

    public final LinearLayout logOutLayout;

    public final LinearLayout privacyPolicyLayout;

    public final LinearLayout userAgreementLayout;

    public final LinearLayout systemPermissionsLayout;

    public final TextView icpText;

    public final TextView loginHintText;

    public final TextView loginText;

    public final CircleImageView profileImage;

    public final RecyclerView settingsRecyclerView;

    public final TextView versionText;

    public final ImageView vipBannerImage;

    public final ImageView vipGoldIcon;

    /**
     * Stores each view without checking it; bind calls this only after every lookup succeeded, so
     * instances built there hold no null views.
     */
    public ProfileBinding(
            NestedScrollView rootView,
            LinearLayout clearCacheLayout,
            LinearLayout fankuiLayout,
            LinearLayout goPraiseLayout,
            LinearLayout kefuLayout,
            LinearLayout logOffLayout,
            LinearLayout logOutLayout,
            LinearLayout privacyPolicyLayout,
            LinearLayout userAgreementLayout,
            LinearLayout systemPermissionsLayout,
            TextView icpText,
            TextView loginHintText,
            TextView loginText,
            CircleImageView profileImage,
            RecyclerView settingsRecyclerView,
            TextView versionText,
            ImageView vipBannerImage,
            ImageView vipGoldIcon) {
        this.root = rootView;
        this.clearCacheLayout = clearCacheLayout;
        this.fankuiLayout = fankuiLayout;
        this.goPraiseLayout = goPraiseLayout;
        this.kefuLayout = kefuLayout;
        this.logOffLayout = logOffLayout;
        this.logOutLayout = logOutLayout;
        this.privacyPolicyLayout = privacyPolicyLayout;
        this.userAgreementLayout = userAgreementLayout;
        this.systemPermissionsLayout = systemPermissionsLayout;
        this.icpText = icpText;
        this.loginHintText = loginHintText;
        this.loginText = loginText;
        this.profileImage = profileImage;
        this.settingsRecyclerView = settingsRecyclerView;
        this.versionText = versionText;
        this.vipBannerImage = vipBannerImage;
        this.vipGoldIcon = vipGoldIcon;
    }

    public NestedScrollView getRoot() {
        return root;
    }

    /**
     * Inflates with attachToRoot false so the returned view is the layout root rather than parent,
     * then attaches it manually when requested; parent is still passed so the root's layout
     * parameters are generated from it.
     */
    public static ProfileBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProfileBinding bind(View rootView) {
        // Declared outside the labeled block so its last value survives a break and tells the
        // error path which lookup failed.
        int id;
        // Every failed lookup breaks out of this block past the return, so reaching the code after
        // it always means some view was absent.
        missingId: {
            id = R.id.contact_clear_cache;
            // Lookups stop at the first null, so only the first absent view is reported; for
            // example, if login_text and version_text were both absent, the error names
            // login_text.
            LinearLayout clearCacheLayout = ViewBindings.findChildViewById(rootView, id);
            if (clearCacheLayout == null) {
                break missingId;
            }

            // Each step sets id before searching, which keeps id naming the view being sought when
            // a break happens.
            id = R.id.contact_fankui;
            LinearLayout fankuiLayout = ViewBindings.findChildViewById(rootView, id);
            if (fankuiLayout == null) {
                break missingId;
            }

            id = R.id.contact_go_praise;
            LinearLayout goPraiseLayout = ViewBindings.findChildViewById(rootView, id);
            if (goPraiseLayout == null) {
                break missingId;
            }

            id = R.id.contact_kefu_layout;
            LinearLayout kefuLayout = ViewBindings.findChildViewById(rootView, id);
            if (kefuLayout == null) {
                break missingId;
            }

            id = R.id.contact_log_off;
            LinearLayout logOffLayout = ViewBindings.findChildViewById(rootView, id);
            if (logOffLayout == null) {
                break missingId;
            }

            id = R.id.contact_log_out;
            LinearLayout logOutLayout = ViewBindings.findChildViewById(rootView, id);
            if (logOutLayout == null) {
                break missingId;
            }

            id = R.id.contact_privacy_policy;
            LinearLayout privacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyLayout == null) {
                break missingId;
            }

            id = R.id.contact_user_agreement;
            LinearLayout userAgreementLayout = ViewBindings.findChildViewById(rootView, id);
            if (userAgreementLayout == null) {
                break missingId;
            }

            // The order of these lookups fixes which view is reported when several are absent;
            // reordering changes the message but not whether binding fails.
            id = R.id.ic_system_permissions;
            LinearLayout systemPermissionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (systemPermissionsLayout == null) {
                break missingId;
            }

            id = R.id.icp_text;
            TextView icpText = ViewBindings.findChildViewById(rootView, id);
            if (icpText == null) {
                break missingId;
            }

            id = R.id.login_hint_text;
            TextView loginHintText = ViewBindings.findChildViewById(rootView, id);
            if (loginHintText == null) {
                break missingId;
            }

            id = R.id.login_text;
            TextView loginText = ViewBindings.findChildViewById(rootView, id);
            if (loginText == null) {
                break missingId;
            }

            id = R.id.profile_image;
            CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
            if (profileImage == null) {
                break missingId;
            }

            // Only the RecyclerView itself is fetched; no adapter or layout manager is attached by
            // this class.
            id = R.id.settings_recycler_view;
            RecyclerView settingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (settingsRecyclerView == null) {
                break missingId;
            }

            id = R.id.version_text;
            TextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) {
                break missingId;
            }

            id = R.id.vip_banner_image;
            ImageView vipBannerImage = ViewBindings.findChildViewById(rootView, id);
            if (vipBannerImage == null) {
                break missingId;
            }

            id = R.id.vip_gold_icon;
            ImageView vipGoldIcon = ViewBindings.findChildViewById(rootView, id);
            if (vipGoldIcon == null) {
                break missingId;
            }

            // rootView must be a NestedScrollView, otherwise this cast throws ClassCastException
            // even though every child was found.
            return new ProfileBinding((NestedScrollView) rootView, clearCacheLayout, fankuiLayout, goPraiseLayout, kefuLayout, logOffLayout, logOutLayout, privacyPolicyLayout, userAgreementLayout, systemPermissionsLayout, icpText, loginHintText, loginText, profileImage, settingsRecyclerView, versionText, vipBannerImage, vipGoldIcon);
        }
        // Turns the numeric ID of the failed lookup into its resource name, in the
        // package:type/entry form, for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException, so callers catching only other
        // exception types will not intercept it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
