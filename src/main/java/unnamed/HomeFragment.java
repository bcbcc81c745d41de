/*
 * Home screen fragment showing a self-rotating banner, a list of tool shortcuts, feature cards and
 * a list of recent output files. Clicks open MusicListActivity, RecordingActivity,
 * VideoPickerActivity or AudioProcessingCompleteActivity, usually with a main_put_music_type extra
 * naming the chosen operation. onCreateView binds the cards, and onViewCreated sets up the banner
 * and both recyclers. onResume reposts the banner timer and rescans recent files on a single
 * background thread, then hands the list back to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.rr.audio.R;
import com.rr.audio.activity.AudioProcessingCompleteActivity;
import com.rr.audio.activity.HomeActivity;
import com.rr.audio.activity.MusicListActivity;
import com.rr.audio.activity.RecordingActivity;
import com.rr.audio.activity.VideoPickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends Fragment {

    /**
     * A single thread makes rescans from repeated onResume calls run one at a time, in submission
     * order. It is shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public ToolListAdapter toolAdapter;
    public MyWorksAdapter myWorksAdapter;
    public RecyclerView commonToolsRecycler;
    public RecyclerView myWorksRecycler;

    public CardView spliceCard; // 拼接功能
    public CardView noiseReductionCard; // 降噪功能
    public ConstraintLayout editLayout; // 裁剪功能
    public CardView editCard;

    public CardView extractCard;

    public ImageView seeMoreIcon;

    public LinearLayout seeAllLayout;


    // --- Banner Components ---
    public ViewPager2 bannerPager;
    public BannerAdapter bannerAdapter;
    /**
     * Drives banner auto-scroll; every post and removal of autoScrollTask goes through this
     * handler.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable autoScrollTask;
    /**
     * Index of the banner page on screen. The auto-scroll task advances it, and onPageSelected
     * overwrites it when the user swipes, so the timer continues from where the user left off.
     */
    public int currentBannerPosition = 0;
    /**
     * Direction of the back-and-forth scroll: true moves toward the last page, false toward the
     * first.
     */
    public boolean bannerForward = true;

    // --- Tool List ---
    public final void initToolList() {
        // Titles double as keys: onToolClicked switches on these exact strings. Renaming one here
        // needs the same change there, or clicks fall through to the error toast.
        List<ToolItem> tools = new ArrayList<>();
        tools.add(new ToolItem("转格式", R.drawable.ic_music_format));
        tools.add(new ToolItem("录音", R.drawable.ic_audio_recording));
        tools.add(new ToolItem("倍速调整", R.drawable.ic_audio_playback_speed));
        tools.add(new ToolItem("音频调整", R.drawable.ic_audio_adjustment));
        tools.add(new ToolItem("伴奏提取", R.drawable.ic_audio_accompaniment_extract));
        tools.add(new ToolItem("音量调整", R.drawable.ic_audio_volume_adjustment));
        tools.add(new ToolItem("人声分离", R.drawable.ic_audio_vocal_separation));
        tools.add(new ToolItem("淡入淡出", R.drawable.ic_audio_fade_in_out));

        toolAdapter = new ToolListAdapter(tools);
        toolAdapter.setOnItemClickListener(tool -> onToolClicked(tool));
        commonToolsRecycler.setAdapter(toolAdapter);
    }

    // --- My Works ---
    public final void initMyWorks() {
        List<RecentFile> works = new ArrayList<>();
        // Starts empty; loadRecentFiles fills it later through updateMyWorks.
        myWorksAdapter = new MyWorksAdapter(works);
        myWorksRecycler.setAdapter(myWorksAdapter);
        myWorksAdapter.setOnItemClickListener(item ->openProcessedFile(item));
    }

    public final void updateMyWorks(List<RecentFile> works) {
        // The adapter is null until initMyWorks runs, so a result that arrives earlier is dropped.
        if (myWorksAdapter != null) {
            myWorksAdapter.updateData(works);
        }
    }

    // --- Banner Setup ---
    public final void initBanner(View rootView) {
        // Get the ViewPager2 from the layout
        bannerPager = rootView.findViewById(R.id.viewPagerBanner);

        // Define banner images
        List<Integer> bannerImages = Arrays.asList(
                R.drawable.header_wave_background_1,
                R.drawable.header_wave_background_2,
                R.drawable.header_wave_background_3
        );

        // Create and set up adapter
        bannerAdapter = new BannerAdapter(bannerImages);
        bannerPager.setAdapter(bannerAdapter);

        // Start auto-scrolling
        startBannerAutoScroll();

        // Add page change callback
        setupBannerPageListener();
    }

    public final void setupBannerPageListener() {
        bannerPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the auto-scroll cursor in step with swipes and with the task's own
                // setCurrentItem calls, which also fire this callback.
                currentBannerPosition = position;
                // Restart auto-scroll on page change
                if (autoScrollTask != null) {
                    // Removing before reposting keeps a single pending run, so any page change
                    // restarts the 5-second countdown instead of starting a second loop.
                    mainHandler.removeCallbacks(autoScrollTask);
                    mainHandler.postDelayed(autoScrollTask, 5000);
                }
            }
        });
    }

    public final void startBannerAutoScroll() {
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // With one page or none there is nothing to rotate. Returning without reposting
                // ends the loop until onResume or a page change posts the task again.
                if (bannerAdapter.getItemCount() <= 1) return;

                int itemCount = bannerAdapter.getItemCount();

                // Bounces between the ends: with 3 pages the positions go 0,1,2,1,0,1. At an end
                // the direction flips and the same tick already steps back, so no page repeats
                // twice in a row.
                if (bannerForward) {
                    if (currentBannerPosition < itemCount - 1) {
                        currentBannerPosition++;
                    } else {
                        bannerForward = false;
                        currentBannerPosition--;
                    }
                } else {
                    if (currentBannerPosition > 0) {
                        currentBannerPosition--;
                    } else {
                        bannerForward = true;
                        currentBannerPosition++;
                    }
                }

                bannerPager.setCurrentItem(currentBannerPosition, true); // smooth scrolling
                // Reschedules itself, turning the task into a repeating 5-second timer on the main
                // looper.
                mainHandler.postDelayed(this, 5000);
            }
        };

        // The first advance comes 5 seconds after setup rather than immediately.
        mainHandler.postDelayed(autoScrollTask, 5000);
    }

    // Banner Adapter
    public static class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
        /**
         * Each entry is a drawable resource id shown as one page.
         */
        public List<Integer> items;

        public BannerAdapter(List<Integer> items) {
            this.items = items;
        }

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewPager2 requires its pages to fill the pager, hence MATCH_PARENT on both axes.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new BannerViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(BannerViewHolder holder, int position) {
            holder.bannerImage.setImageResource(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class BannerViewHolder extends RecyclerView.ViewHolder {
            public ImageView bannerImage;

            public BannerViewHolder(View itemView) {
                super(itemView);
                // The item view is always the ImageView built in onCreateViewHolder, so the cast
                // holds.
                bannerImage = (ImageView) itemView;
            }
        }
    }

    // --- Click Handlers ---
    public final void onToolClicked(ToolItem tool) {
        Context context = getContext();
        // The fragment may be detached when a click arrives; without a context no intent can be
        // built.
        if(context == null)
            return;
        Intent intent = new Intent(context, MusicListActivity.class);
        // Matches the titles from initToolList after trimming. 录音 opens RecordingActivity
        // directly; every other listed title is passed to MusicListActivity as its own operation
        // name.
        switch (tool.getTitle().trim()) {
            case "转格式":
                intent.putExtra("main_put_music_type", "转格式");
                startActivity(intent);
                break;
            case "录音":
                startActivity(new Intent(context, RecordingActivity.class));
                break;
            case "音量调整":
                intent.putExtra("main_put_music_type", "音量调整");
                startActivity(intent);
                break;
            case "音频调整":
                intent.putExtra("main_put_music_type", "音频调整");
                startActivity(intent);
                break;
            case "伴奏提取":
                intent.putExtra("main_put_music_type", "伴奏提取");
                startActivity(intent);
                break;
            case "人声分离":
                intent.putExtra("main_put_music_type", "人声分离");
                startActivity(intent);
                break;
            case "淡入淡出":
                intent.putExtra("main_put_music_type", "淡入淡出");
                startActivity(intent);
                break;
            case "倍速调整":
                intent.putExtra("main_put_music_type", "倍速调整");
                startActivity(intent);
                break;
            default:
                // Reached only for a title not listed in these cases.
                Toast.makeText(getContext(), "点击选项有误，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshRecentFiles() {
        // Keeps file listing and sorting off the main thread.
        executor.execute(() -> {
            loadRecentFiles();
        });
    }

    public final void loadRecentFiles() {
        // Runs on the executor thread, and the fragment may have been detached since
        // refreshRecentFiles queued it.
        if (getContext() == null) {
            return;
        }

        List<RecentFile> recentFiles = new ArrayList<>();

        // 只扫描特定的输出目录
        File playlistDir = getContext().getExternalFilesDir("ffmpeg_output");

        // getExternalFilesDir returns null when shared storage is not available.
        if (playlistDir != null && playlistDir.exists() && playlistDir.isDirectory()) {
            File[] files = playlistDir.listFiles();

            // listFiles returns null on an I/O error.
            if (files != null) {
                // 按修改时间排序并取前20个
                Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
                // The 20 newest entries are taken before directories are filtered out, so any
                // subfolders among them leave fewer than 20 files.
                for (int i = 0; i < Math.min(files.length, 20); i++) {
                    File file = files[i];
                    if (file.isFile()) {
                        recentFiles.add(new RecentFile(file));
                    }
                }
            }
        }

        // updateMyWorks touches the adapter, so the list goes to the UI thread. If the activity is
        // already gone, the list is discarded.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                updateMyWorks(recentFiles);
            });
        }
    }

    public final void openProcessedFile(RecentFile item) {
        // The receiving screen gets only the absolute path string, under FILE_PATH.
        String filePath = item.getFile().getAbsolutePath();
        Intent intent = new Intent(getContext(), AudioProcessingCompleteActivity.class);
        intent.putExtra("FILE_PATH", filePath);
        startActivity(intent);
    }

    /**
     * The trim, splice and noise-reduction entry points reuse MusicListActivity with operation
     * names that are not in the tool list.
     */
    public final void openTrim(View v) {
        Intent intent = new Intent(getContext(), MusicListActivity.class);
        intent.putExtra("main_put_music_type", "裁剪");
        startActivity(intent);
    }


    public final void openSplice(View v) {
        Intent intent = new Intent(getContext(), MusicListActivity.class);
        intent.putExtra("main_put_music_type", "音频拼接");
        startActivity(intent);
    }

    public final void openNoiseReduction(View v) {
        Intent intent = new Intent(getContext(), MusicListActivity.class);
        intent.putExtra("main_put_music_type", "降噪处理");
        startActivity(intent);
    }

    // --- Lifecycle ---
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        editLayout = rootView.findViewById(R.id.audio_edit);
        editCard = rootView.findViewById(R.id.card_main_edit);

        extractCard = rootView.findViewById(R.id.banner_extract);
        seeMoreIcon =rootView.findViewById( R.id.iv_see_more_works);

        seeAllLayout = rootView.findViewById(R.id.tv_see_all);

        spliceCard = rootView.findViewById(R.id.card_splice);
        spliceCard.setOnClickListener(v -> openSplice(v));

        noiseReductionCard = rootView.findViewById(R.id.card_noise_reduction);
        noiseReductionCard.setOnClickListener(v -> openNoiseReduction(v));

        editLayout.setOnClickListener(v -> openTrim(v));


        seeMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host activity is HomeActivity. Both "see more" and "see all" request
                // page 1.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.navigateToPage(1);
            }
        });

        seeAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.navigateToPage(1);
            }
        });

        extractCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extraction starts from a video picker rather than the audio list.
                Intent intent = new Intent(getContext(), VideoPickerActivity.class);
                intent.putExtra("main_put_music_type", "提取");
                startActivity(intent);
            }
        });

        editCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MusicListActivity.class);
                intent.putExtra("main_put_music_type", "剪辑");
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner loop belongs to this view; onViewCreated starts a new one
        if (autoScrollTask != null) {
            mainHandler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop auto-scrolling
        if (autoScrollTask != null) {
            mainHandler.removeCallbacks(autoScrollTask);
        }

        // 关闭线程池
        if (executor != null && !executor.isShutdown()) {
            // shutdown lets already queued rescans finish but accepts no new ones.
            executor.shutdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume auto-scrolling
        if (autoScrollTask != null) {
            mainHandler.postDelayed(autoScrollTask, 3000);
        }

        // Rescans on every resume, so files written by other screens appear on return.
        refreshRecentFiles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize components
        initBanner(view);

        // The recyclers must be found before initMyWorks and initToolList, which set adapters on
        // them.
        myWorksRecycler = view.findViewById(R.id.recycler_view_my_works);
        commonToolsRecycler = view.findViewById(R.id.recycler_view_common_tools);

        initMyWorks();
        initToolList();
    }

}
