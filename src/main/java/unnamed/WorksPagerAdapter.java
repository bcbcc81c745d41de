/*
 * Supplies a two-page ViewPager2 hosted in a fragment: position 1 gets AudioListFragment3, and
 * every other position gets AudioListFragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Pages of WorksFragment: 0 the processed files (ffmpeg_output), 1 the accompaniment files
 * (output_local_audio). Item ids stay the default (the position), since WorksFragment finds the
 * pages by the tag "f" + position.
 */
public class WorksPagerAdapter extends FragmentStateAdapter {
    public WorksPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Any position but 1 yields AudioListFragment, and a count of 2 leaves only position 0 on
        // that branch.
        if (position == 1) {
            return new AudioListFragment3();
        }
        return new AudioListFragment();
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
