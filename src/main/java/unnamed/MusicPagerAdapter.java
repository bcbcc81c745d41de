/*
 * Maps each of five page positions to a new fragment of its scanner class. FragmentStateAdapter
 * calls createFragment only for positions below getItemCount, whenever it needs a fresh page.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The picker's five tabs, in the order of MusicListActivity's titles: 媒体库, 录音, 剪辑, 微信, QQ.
 * Item ids stay the default (the position), so each page is found by the tag "f" + position.
 */
public class MusicPagerAdapter extends FragmentStateAdapter {
    public MusicPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new MediaLibraryScanner();
            case 1:
                return new CallRecordingScanner();
            case 2:
                return new AppOutputScanner();
            case 3:
                return new WeChatAudioScanner();
            case 4:
                return new QQAudioScanner();
        }
        // This is reached only for a position outside 0 to 4, which a count of 5 never produces.
        // It still returns a fragment, so the method never returns null.
        return new MediaLibraryScanner();
    }

    @Override
    public int getItemCount() {
        // Must equal the number of cases handled in createFragment.
        return 5;
    }
}
