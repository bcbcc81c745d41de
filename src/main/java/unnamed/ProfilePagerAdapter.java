/*
 * Supplies a ViewPager2 with three pages, creating a new Home, Works or Settings fragment for
 * positions zero, one and two.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ProfilePagerAdapter extends FragmentStateAdapter {
    public ProfilePagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new WorksFragment();
            case 2:
                return new SettingsFragment();
        }
        // Any other position yields a HomeFragment instead of failing; since getItemCount reports
        // 3, the pager asks only for positions 0 to 2.
        return new HomeFragment(); // 默认或错误情况
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
