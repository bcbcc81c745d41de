/*
 * Shows a list of settings rows in a RecyclerView, each drawn from a NamedIndex that supplies an
 * icon resource and a title. The adapter inflates SettingItemBinding rows, and
 * SettingsViewHolder.bind fills each row and attaches a click handler that chooses an action by
 * matching the title text. Actions open in-app activities through the hosting Fragment, clear the
 * cache, open an app store page or the system app settings, or clear the "UserSp" preferences
 * after a confirmation dialog. The adapter sets the shared Context in onCreateViewHolder, and bind
 * and the click handlers read it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.activity.AgreementActivity;
import com.rr.audio.activity.PrivacyActivity;
import com.rr.audio.activity.SuggestionActivity;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    /**
     * Row order and count come straight from this list, so getItemCount and onBindViewHolder must
     * see the same list.
     */
    private final List<NamedIndex> items;
    /**
     * Taken from the parent on each holder creation and shared by every holder, since bind has no
     * other source for CacheManager calls and Toasts.
     */
    private Context context;
    /**
     * Stays null until the account-deletion row is tapped; clearUserData checks for that null.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Used for launching in-app screens so they start from the hosting Fragment rather than from
     * the shared Context.
     */
    private Fragment fragment;

    public SettingsAdapter(List<NamedIndex> items, Fragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        SettingItemBinding binding = SettingItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new SettingsViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        private final SettingItemBinding binding;

        public SettingsViewHolder(SettingItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(NamedIndex namedIndex) {
            // getIndex is used as a drawable resource id, so it must name a valid image resource.
            binding.icon.setImageResource(namedIndex.getIndex());
            binding.title.setText(namedIndex.getName());
            
            // Handle Cache Display
            if ("清除缓存".equals(namedIndex.getName())) {
                binding.action.setVisibility(View.VISIBLE);
                binding.action.setText(CacheManager.getCacheSize(context));
            } else {
                // Recycled rows keep their old views, so hiding the action text here stops another
                // row from showing the cache size.
                binding.action.setVisibility(View.GONE);
            }

            // A new listener replaces the old one on every bind, so a recycled row always acts on
            // the item it now shows.
            itemView.setOnClickListener(v -> {
                switch (namedIndex.getName()) {
                    case "用户协议":
                        fragment.startActivity(new Intent(fragment.requireContext(), AgreementActivity.class));
                        break;
                    case "清除缓存":
                        CacheManager.clear(context);
                        Toast.makeText(context, "缓存已清除", Toast.LENGTH_SHORT).show();
                        binding.action.setText(CacheManager.getCacheSize(context));
                        break;
                    case "隐私政策":
                        fragment.startActivity(new Intent(fragment.requireContext(), PrivacyActivity.class));
                        break;
                    case "注销账号":
                        // Fetched before the dialog opens so that clearUserData has a target once
                        // the user confirms.
                        sharedPreferences = context.getSharedPreferences("UserSp", Context.MODE_PRIVATE);
                        new InputDialog.Builder(context)
                                .setConfirm("提示", "如果您是VIP用户注销账号后您的VIP信息会丢失！", this::clearUserData)
                                .show();
                        break;
                    case "意见反馈":
                        fragment.startActivity(new Intent(fragment.requireContext(), SuggestionActivity.class));
                        break;
                    case "投诉":
                        fragment.startActivity(new Intent(fragment.requireContext(), SuggestionActivity.class));
                        break;
                    case "联系客服":
                        break;
                    case "给个评论":
                        try {
                            // Tries the app store scheme first; if no app handles it,
                            // startActivity throws ActivityNotFoundException and the catch opens a
                            // web page instead.
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK lets the start succeed even when the shared Context is not
                            // an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=" + context.getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                    case "程序化(个性化)广告设置":
                        break;
                    case "系统权限设置":
                        // requireContext throws when the fragment is not attached, so the isAdded
                        // check comes first.
                        if (fragment != null && fragment.isAdded()) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", fragment.requireContext().getPackageName(), null);
                            intent.setData(uri);
                            fragment.startActivity(intent);
                        }
                        break;
                    default:
                        Toast.makeText(context, "点击了 : " + namedIndex.getName(), Toast.LENGTH_SHORT).show();
                        break;
                }
            });
        }

        /**
         * Runs only on confirmation and clears every key in the preferences, not just account
         * fields; any exception is caught so the callback returns.
         */
        private void clearUserData() {
            try {
                if (sharedPreferences != null) {
                    sharedPreferences.edit().clear().apply();
                }
            } catch (Exception e) {
            }
        }
    }
}
