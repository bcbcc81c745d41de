/*
 * Profile and settings screen: it inflates a view binding, shows the app version, wires rows and
 * images to activities, a dialog, a store page or local actions, and fills a RecyclerView with
 * fixed menu entries. Login state lives in the "UserSp" SharedPreferences file as the string flag
 * "is_logged_in" plus "user_phone"; onResume re-reads it to update the login texts, while sign-out
 * and account deletion both clear that whole file. The binding exists only between onCreateView
 * and onDestroyView, so every method touching it must run inside that span.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.rr.audio.R;
import com.rr.audio.activity.AgreementActivity;
import com.rr.audio.activity.LoginActivity;
import com.rr.audio.activity.PrivacyActivity;
import com.rr.audio.activity.SuggestionActivity;
import com.rr.audio.activity.VipCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment {
    /**
     * Set in onCreateView and nulled in onDestroyView; using it outside that span throws
     * NullPointerException.
     */
    public ProfileBinding binding;

    /**
     * Created by loadMenuItems during onViewCreated and null before then, which onResume checks
     * for.
     */
    public SettingsAdapter adapter;


    /**
     * Fetched again from the context on every login read or clear rather than kept from one
     * lookup.
     */
    public SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ProfileBinding.inflate(inflater, container, false);

        // 显示版本号
        showVersion();

        // 设置点击监听器
        bindClickListeners();


        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references, since the fragment instance can outlive its views.
        binding = null;
    }


    /*
    点击响应事件绑定
     */
    private void bindClickListeners() {
        // 点击头像
        binding.profileImage.setOnClickListener(this::onAvatarClick);  // 直接传递 View 参数
        // 点击登录和注册
        binding.loginHintText.setOnClickListener(this::openLogin);
        // The avatar, the hint text and this button all open the same login activity.
        binding.loginText.setOnClickListener(this::onLoginButtonClick);

        // 联系客服
        binding.kefuLayout.setOnClickListener(this::onServiceClicked);

        // 意见反馈
        binding.fankuiLayout.setOnClickListener(this::openSuggestion);

        // 给个评论
        binding.goPraiseLayout.setOnClickListener(this::openMarket);

        // 清除缓存
        binding.clearCacheLayout.setOnClickListener(this::clearCache);

        // 用户协议
        binding.userAgreementLayout.setOnClickListener(this::openAgreement);

        // 系统权限设置
        binding.systemPermissionsLayout.setOnClickListener(this::openAppSettings);

        // 退出登录
        binding.logOutLayout.setOnClickListener(this::signOut);

        // 注销登录
        binding.logOffLayout.setOnClickListener(this::logOffAccount);

        // 隐私政策
        binding.privacyPolicyLayout.setOnClickListener(this::openPrivacy);

        // icp备案
        binding.icpText.setOnClickListener(this::openIcpRecord);

        // 会员中心
        binding.vipBannerImage.setOnClickListener(v -> startActivity(new Intent(getContext(), VipCenterActivity.class)));
    }

    public final void onAvatarClick(View v) {
        // 打开登录界面
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    public final void openLogin(View view) {
        // 打开登录界面
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    public final void onLoginButtonClick(View v) {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    public final void openSuggestion(View view) {
        // 打开意见反馈界面
        Intent intent = new Intent(getContext(), SuggestionActivity.class);
        startActivity(intent);
    }
    public final void openPrivacy(View view) {
        Intent intent = new Intent(getContext(), PrivacyActivity.class);
        startActivity(intent);
    }

    /**
     * isAdded guards requireContext, which throws when detached; the "package" URI points system
     * settings at this app's own details page.
     */
    public final void openAppSettings(View view) {
        if (isAdded()) {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
            startActivity(intent);
        }

    }

    /**
     * Tries a market: link first; if no installed app handles it, ActivityNotFoundException
     * switches to a web store page for the same package id.
     */
    private void openMarket(View view) {
        try {
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // 尝试使用备用商店
            Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * The toast appears unconditionally once CacheManager.clear returns.
     */
    public final void clearCache(View view) {
        // 清除缓存
        CacheManager.clear(getContext());
        Toast.makeText(getContext(), "缓存已清除", Toast.LENGTH_SHORT).show();
    }

    public final void openAgreement(View view) {
        // 跳转到用户协议页面
        Intent intent = new Intent(getContext(), AgreementActivity.class);
        startActivity(intent);
    }

    /**
     * 打开icp备案
     */
    public final void openIcpRecord(View view) {
        // 定义要打开的网址
        Intent intent = new Intent();
        // Plain ACTION_VIEW of a fixed https page, so the system chooses which app opens it.
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("https://beian.miit.gov.cn/");
        intent.setData(uri);
        // 启动Activity
        startActivity(intent);
    }

    /**
     * The contact layout is inflated without a parent, so its root layout params are ignored;
     * long-pressing either contact line copies its text.
     */
    public final void showServiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // 加载自定义布局
        View serviceView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_kefu_layout, null);
        builder.setView(serviceView);

        // 获取视图组件
        TextView emailText = serviceView.findViewById(R.id.tv_email);
        TextView wechatText = serviceView.findViewById(R.id.tv_wechat);

        // 使用Lambda表达式处理长按事件
        emailText.setOnLongClickListener(v -> onEmailLongClick(emailText, v));
        // Each lambda captures its own TextView, so the copied text is whatever that view shows at
        // long-press time.
        wechatText.setOnLongClickListener(v -> onWechatLongClick(wechatText, v));

        // 创建并显示对话框
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Only 11-character strings are masked, keeping the first three and last four: "13812345678"
     * becomes "138****5678". Null and every other length come back unchanged.
     */
    public final String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public final void refreshLoginState() {
        // Returns early when detached, since getSharedPreferences needs a context.
        if (getContext() == null) return;

        sharedPreferences = getContext().getSharedPreferences("UserSp", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // The flag is stored as a string and compared with "true"; a missing key reads as
            // "false", and getString throws ClassCastException if the key holds another type.
            boolean isLoggedIn = "true".equals(sharedPreferences.getString("is_logged_in", "false"));

            binding.loginText.setText(isLoggedIn ? "已登录" : "登录/注册");
            String userPhone = sharedPreferences.getString("user_phone", "");
            // When logged in with no stored phone, the hint becomes empty, because maskPhone
            // returns "" unchanged.
            binding.loginHintText.setText(isLoggedIn ? maskPhone(userPhone) : "点击头像登录");

        }
    }

    /**
     * Any failure, such as a missing package entry or a null context, is printed and leaves the
     * version text as the layout set it.
     */
    public final void showVersion() {
        try {
            Context context = getContext();
            String packageName = context.getPackageName();

            // 获取应用版本名称
            String versionName = context.getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;

            // 设置到 TextView
            binding.versionText.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void logOffAccount(View view) {
        // 注销账号逻辑
        sharedPreferences = getContext().getSharedPreferences("UserSp", Context.MODE_PRIVATE);
        // 清除 SharedPreferences 中的登录信息和用户ID
        if (sharedPreferences != null) {
            boolean isLoggedIn = "true".equals(sharedPreferences.getString("is_logged_in", "false"));
            if(isLoggedIn) {
                // clear removes every key in UserSp, not only the login flag; apply updates memory
                // at once and writes to disk later, so the refreshLoginState call right after
                // already sees the logged-out state.
                sharedPreferences.edit().clear().apply();

                // 更新登录状态提示
                refreshLoginState();

                Toast.makeText(getContext(), "账号已注销", Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(getContext(), "你还未登录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as logOffAccount; only the success toast differs.
     */
    public final void signOut(View view) {
        // 退出登录逻辑
        sharedPreferences = getContext().getSharedPreferences("UserSp", Context.MODE_PRIVATE);
        // 清除 SharedPreferences 中的登录信息和用户ID
        if (sharedPreferences != null) {
            boolean isLoggedIn = "true".equals(sharedPreferences.getString("is_logged_in", "false"));
            if(isLoggedIn) {
                sharedPreferences.edit().clear().apply();

                // 更新登录状态提示
                refreshLoginState();

                Toast.makeText(getContext(), "账号已退出", Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(getContext(), "你还未登录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    public final boolean onEmailLongClick(TextView view, View v) {
        copyToClipboard(view.getText().toString());
        Toast.makeText(getContext(), "已复制: " + view.getText(), Toast.LENGTH_SHORT).show();
        return true;
    }

    public final boolean onWechatLongClick(TextView view, View v) {
        copyToClipboard(view.getText().toString());
        Toast.makeText(getContext(), "已复制: " + view.getText(), Toast.LENGTH_SHORT).show();
        return true;
    }
    public final void onServiceClicked(View v) {
        showServiceDialog();
    }

    public final void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)
                getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The label describes the clip and is not what gets pasted.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 加载菜单项数据
     */
    public final void loadMenuItems() {
        // 创建菜单数据列表
        List<NamedIndex> indices = new ArrayList<>();
        // List order is display order; each entry pairs a drawable resource with its label, eleven
        // in all.
        indices.add(new NamedIndex(R.drawable.ic_contact_support, "联系客服"));
        indices.add(new NamedIndex(R.drawable.ic_thumb_up, "给个评论"));
        indices.add(new NamedIndex(R.drawable.ic_clear_cache, "清除缓存"));
        indices.add(new NamedIndex(R.drawable.ic_feedback, "意见反馈"));
        indices.add(new NamedIndex(R.drawable.ic_report, "投诉"));
        indices.add(new NamedIndex(R.drawable.ic_about_us, "关于我们"));
        indices.add(new NamedIndex(R.drawable.ic_user_agreement, "用户协议"));
        indices.add(new NamedIndex(R.drawable.ic_privacy_policy, "隐私政策"));
        indices.add(new NamedIndex(R.drawable.ic_log_off, "注销账号"));
        indices.add(new NamedIndex(R.drawable.ic_ad_settings, "程序化(个性化)广告设置"));
        indices.add(new NamedIndex(R.drawable.ic_system_permissions, "系统权限设置"));

        // 配置Adapter
        adapter = new SettingsAdapter(indices, this);
        binding.settingsRecyclerView.setAdapter(adapter);

        // 禁用嵌套滚动
        binding.settingsRecyclerView.setNestedScrollingEnabled(false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化界面
        bindClickListeners();
        // bindClickListeners also ran in onCreateView; setOnClickListener replaces any earlier
        // listener, so each view ends with one.
        loadMenuItems();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made to UserSp while another activity
        // was on top show here; the adapter is then told to redraw all rows.
        refreshLoginState();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
