/*
 * Keeps two lists of segments and draws them as waveform clips inside horizontal scroll layouts:
 * the main track plays its segments back to back and sets the timeline length, while the mix track
 * is sorted by start time and laid over it. Every ffmpeg job goes through one FfmpegRunner, and
 * its finish message is routed by processingMode. A load job decodes queued files one at a time
 * into waveform bars, a preview job renders the timeline to a WAV that ExoPlayer plays, and an
 * export job renders to the chosen format and saves the result. Each edit first pushes a snapshot
 * of both lists onto the undo stack, which also marks the preview stale. The scroll position is
 * the playhead: the seek bar and playback only scroll the view, and onTimelineScrolled turns
 * scrollX into the time under the centre line.
 */
package com.rr.audio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rr.audio.R;
import com.rr.audio.view.WaveformView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ActivityEditorBinding;
import unnamed.AudioCutDialog;
import unnamed.AudioItem;
import unnamed.AudioSegment;
import unnamed.ClipListAdapter;
import unnamed.FfmpegRunner;
import unnamed.ItemListPair;
import unnamed.MediaStoreHelper;

/**
 * Multi-track editor. The files in "selected_audio_files" become the main track's segments, in
 * order; more files can be laid on a mix track. The selected segment can be trimmed, split at
 * the centre line, copied, deleted, faded, pitch-shifted or replaced, and every change can be
 * undone. Preview and export render the whole timeline with one ffmpeg command.
 */
public class EditorActivity extends AppCompatActivity {

    /**
     * pickAudio passes one of these codes, and onActivityResult maps it to a load target; any
     * other code is ignored.
     */
    private static final int REQUEST_REPLACE = 201;
    private static final int REQUEST_ADD_MIX = 202;

    /**
     * Records which job the runner is doing. The MSG_FINISH handler reads it to route the result
     * and resets it, so NONE makes a finish message do nothing.
     */
    private static final int PROCESSING_MODE_NONE = 0;
    private static final int PROCESSING_MODE_LOAD = 1;
    private static final int PROCESSING_MODE_PREVIEW = 2;
    private static final int PROCESSING_MODE_EXPORT = 3;

    /**
     * Tells addLoadedSegment where the next decoded file goes: appended to the main track,
     * inserted on the mix track, or put in place of the selected segment.
     */
    private static final int TARGET_MAIN = 0;
    private static final int TARGET_MIX = 1;
    private static final int TARGET_REPLACE = 2;

    // Waveform samples come from an 8 kHz mono decode; one bar covers 100 ms.
    private static final int SAMPLE_RATE = 8000;
    private static final long BAR_MS = 100;

    public ActivityEditorBinding binding;
    /**
     * The main segments play in list order, and their summed durations are the timeline length.
     * mixSegments stays sorted by delayUs through insertMixSegment.
     */
    public List<AudioSegment> mainSegments = new ArrayList<>();
    public List<AudioSegment> mixSegments = new ArrayList<>();
    /**
     * Null when nothing is selected; restore and deleteSegment clear it, and every segment action
     * checks it through hasSelection.
     */
    public AudioSegment selectedSegment;

    /**
     * Each entry holds both lists as they were before one edit. restore installs the lists
     * returned by getFirstCopies and getSecondCopies instead of the stored ones.
     */
    public final Deque<ItemListPair> undoStack = new ArrayDeque<>();
    public final Deque<ItemListPair> redoStack = new ArrayDeque<>();
    /**
     * Set on the first callback of a trim drag and cleared when the drag ends, so one drag gives
     * exactly one undo step.
     */
    public ItemListPair trimSnapshot;

    public FfmpegRunner processor;
    public KProgressHUD progressHud;
    public ExoPlayer player;
    /**
     * Runs progressUpdater on the main thread during playback; onDestroy clears it along with
     * messageHandler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int processingMode = PROCESSING_MODE_NONE;

    /**
     * The head of the queue is the file being decoded; onSamplesLoaded removes it, so each file is
     * taken once.
     */
    public final List<AudioItem> loadQueue = new ArrayList<>();
    public int loadTarget = TARGET_MAIN;
    /**
     * Start time in ms for the next mix clip. It is chosen in showAddMixDialog before the picker
     * opens and read when the file finishes loading.
     */
    public long mixDelayMs;
    /**
     * One PCM file is reused for every decode and deleted before and after each one.
     */
    public String samplesPath;
    public String previewPath;
    /**
     * True when the preview file no longer matches the lists. markEdited sets it, and
     * onPreviewRendered clears it only after the new file is loaded into the player.
     */
    public boolean previewDirty = true;
    public String outputPath;
    /**
     * Used as the output file extension; ffmpeg picks the output format from that extension.
     */
    public String selectedFormat = "mp3";

    /**
     * Stays 0 until the first clip view is created, and onTimelineScrolled does nothing while it
     * is 0.
     */
    public float pixelsPerMs;
    /**
     * Time in ms under the centre line, clamped to the main track length.
     */
    public long playheadMs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A missing or empty list closes the screen before any runner or temporary path exists.
        ArrayList<AudioItem> files = (ArrayList<AudioItem>) getIntent().getSerializableExtra("selected_audio_files");
        if (files == null || files.isEmpty()) {
            Toast.makeText(this, "无效的音频文件", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The runner reports info, progress and finish messages to messageHandler on the main
        // thread.
        processor = new FfmpegRunner(messageHandler);
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        File tempDir = getExternalFilesDir("ffmpeg_temp");
        if (tempDir != null && !tempDir.exists()) tempDir.mkdirs();
        samplesPath = new File(tempDir, "editor_samples.pcm").getAbsolutePath();
        previewPath = new File(tempDir, "editor_preview.wav").getAbsolutePath();

        // Half a screen of padding on each side brings time 0 and the end under the centre line.
        int half = getResources().getDisplayMetrics().widthPixels / 2;
        binding.masterScrollContent.setPadding(half, 0, half, 0);

        // Controls are bound before loading starts; loadNext shows the HUD, and the timeline is
        // drawn only once the whole queue is drained.
        bindControls();
        updateUndoRedoButtons();
        loadTarget = TARGET_MAIN;
        loadQueue.addAll(files);
        loadNext();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        // A job still running reports to a screen that is gone: its finish message does nothing.
        processingMode = PROCESSING_MODE_NONE;
        handler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        if (progressHud != null && progressHud.isShowing()) progressHud.dismiss();
        // Only the preview is removed; exported files stay in ffmpeg_output.
        if (previewPath != null) new File(previewPath).delete();
    }

    public final void bindControls() {
        binding.buttonBack.setOnClickListener(v -> finish());
        binding.buttonReplace.setOnClickListener(v -> reselectFiles());
        binding.tvFormatSelector.setOnClickListener(v -> showFormatDialog());
        binding.btnExport.setOnClickListener(v -> exportAudio());
        binding.fabPlayPause.setOnClickListener(v -> togglePlayback());
        binding.btnUndo.setOnClickListener(v -> undo());
        binding.btnRedo.setOnClickListener(v -> redo());
        binding.btnAddMix.setOnClickListener(v -> showAddMixDialog());
        binding.btnEdit.setOnClickListener(v -> editSegment());
        binding.btnSplit.setOnClickListener(v -> splitSegment());
        binding.btnCopy.setOnClickListener(v -> copySegment());
        binding.btnDelete.setOnClickListener(v -> deleteSegment());
        binding.btnFade.setOnClickListener(v -> showFadeDialog());
        binding.btnPitch.setOnClickListener(v -> showPitchDialog());
        binding.btnReplace.setOnClickListener(v -> replaceSegment());
        // Finger scrolls, seek-bar moves and playback all pass through here, so this is the one
        // place playheadMs is updated.
        binding.waveformScrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> onTimelineScrolled(x));
        binding.seekBar.setOnSeekBarChangeListener(new ClipListAdapter.SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeking scrolls the timeline; the scroll listener then moves the playhead.
                if (fromUser) binding.waveformScrollView.scrollTo((int) (progress * pixelsPerMs), 0);
            }
        });
    }

    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Info messages are ignored.
                case FfmpegRunner.MSG_INFO:
                    // FFmpeg 信息
                    break;
                case FfmpegRunner.MSG_PROGRESS:
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.setDetailsLabel("处理中... " + msg.arg1 + "%");
                    }
                    break;
                case FfmpegRunner.MSG_FINISH:
                    // The mode is reset before the callbacks run because loadNext and
                    // renderTimeline set it again for the next job; resetting it afterwards would
                    // erase that.
                    int mode = processingMode;
                    processingMode = PROCESSING_MODE_NONE;
                    // A load leaves the HUD up; loadNext dismisses it only once the queue is
                    // empty.
                    if (mode == PROCESSING_MODE_LOAD) {
                        onSamplesLoaded();
                    } else if (mode != PROCESSING_MODE_NONE) {
                        progressHud.dismiss();
                        if (mode == PROCESSING_MODE_PREVIEW) {
                            onPreviewRendered();
                        } else {
                            onExportComplete();
                        }
                    }
                    break;
            }
        }
    };

    // --- 加载音频 ---

    /**
     * Decodes the next queued file to 8 kHz mono PCM; onSamplesLoaded reads it. When the queue is
     * empty the timeline is rebuilt.
     */
    public final void loadNext() {
        // The queue is drained. If every initial file failed, the main track is still empty and
        // the screen closes. Mix and replace loads always find a non-empty main track.
        if (loadQueue.isEmpty()) {
            progressHud.dismiss();
            if (mainSegments.isEmpty()) {
                Toast.makeText(this, "无法加载音频", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            refreshTimeline();
            return;
        }
        // The HUD is shown only if it is hidden, so a run of decodes keeps one HUD open.
        if (!progressHud.isShowing()) progressHud.setLabel("正在加载音频...").setDetailsLabel("").show();
        // Deleting the old file means a failed decode leaves nothing behind. readSamples then
        // fails to open the file and returns an empty list, and onSamplesLoaded skips that file.
        new File(samplesPath).delete();
        // Mono raw s16le with no header at 8 kHz, so the byte count maps straight to time; -vn
        // drops any video or cover stream.
        String[] cmd = {"ffmpeg", "-y", "-i", loadQueue.get(0).getPath(), "-vn", "-ac", "1",
                "-ar", String.valueOf(SAMPLE_RATE), "-f", "s16le", samplesPath};
        processingMode = PROCESSING_MODE_LOAD;
        processor.execute(cmd);
    }

    public final void onSamplesLoaded() {
        // The head of the queue is the file whose decode just finished.
        AudioItem item = loadQueue.remove(0);
        File pcm = new File(samplesPath);
        List<Float> samples = readSamples(pcm);
        if (samples.isEmpty()) {
            Toast.makeText(this, "无法加载音频：" + item.getName(), Toast.LENGTH_SHORT).show();
        } else {
            // Two bytes per sample at SAMPLE_RATE give the source length in ms.
            AudioSegment segment = new AudioSegment(item, pcm.length() / 2 * 1000 / SAMPLE_RATE);
            segment.samples = samples;
            addLoadedSegment(segment);
        }
        // Removing the PCM here leaves the path free for the next decode.
        pcm.delete();
        loadNext();
    }

    /**
     * One bar per BAR_MS of 16-bit little-endian mono PCM: the peak of its samples, 0..1.
     */
    public final List<Float> readSamples(File pcm) {
        List<Float> samples = new ArrayList<>();
        // The whole file is read into memory, sized from its length.
        byte[] bytes = new byte[(int) pcm.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(pcm))) {
            in.readFully(bytes);
        } catch (IOException e) {
            // A missing or unreadable file gives an empty list, which the caller treats as a
            // failed load.
            return samples;
        }
        ShortBuffer pcmSamples = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // 8000 × 100 / 1000 = 800 samples per bar.
        int perBar = (int) (SAMPLE_RATE * BAR_MS / 1000);
        for (int start = 0; start < pcmSamples.limit(); start += perBar) {
            int peak = 0;
            for (int i = start; i < Math.min(start + perBar, pcmSamples.limit()); i++) {
                peak = Math.max(peak, Math.abs(pcmSamples.get(i)));
            }
            samples.add(peak / 32768f);
        }
        return samples;
    }

    public final void addLoadedSegment(AudioSegment segment) {
        // The initial load appends without an undo step. Mix and replace loads are edits, so they
        // push one first.
        if (loadTarget == TARGET_MAIN) {
            mainSegments.add(segment);
        } else if (loadTarget == TARGET_MIX) {
            pushUndo();
            segment.delayUs = mixDelayMs;
            insertMixSegment(segment);
        } else {
            // The new file takes the replaced segment's place (and, on the mix track, its start).
            pushUndo();
            // onActivityResult allows a replace only while a segment is selected. The new segment
            // takes the old one's index and delayUs, and it becomes the selection.
            List<AudioSegment> track = trackOf(selectedSegment);
            segment.delayUs = selectedSegment.delayUs;
            track.set(track.indexOf(selectedSegment), segment);
            selectedSegment = segment;
        }
    }

    /**
     * The mix track is kept in order of start time.
     */
    public final void insertMixSegment(AudioSegment segment) {
        int index = 0;
        while (index < mixSegments.size() && mixSegments.get(index).delayUs <= segment.delayUs) index++;
        mixSegments.add(index, segment);
    }

    // --- 时间轴 ---

    public final void refreshTimeline() {
        // Both tracks are rebuilt from the lists. Every segment gets a new view, and
        // segment.waveformView is updated to point at it.
        binding.scrollableContentLayout.removeAllViews();
        for (AudioSegment segment : mainSegments) {
            binding.scrollableContentLayout.addView(createClipView(segment, binding.scrollableContentLayout));
        }
        binding.mixScrollableContentLayout.removeAllViews();
        // mixEndMs is where the previous mix clip ends. Because a LinearLayout places each view
        // after the one before it, the margin only has to cover the gap. For example, with A at 0
        // lasting 3000 ms, B at 2000 gets margin 0 and is drawn at 3000.
        long mixEndMs = 0;
        for (AudioSegment segment : mixSegments) {
            WaveformView view = createClipView(segment, binding.mixScrollableContentLayout);
            // A mix clip is drawn at its start; one that overlaps the clip before it follows it.
            ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin =
                    (int) (Math.max(0, segment.delayUs - mixEndMs) * pixelsPerMs);
            mixEndMs = Math.max(mixEndMs, segment.delayUs) + segment.getDurationUs();
            binding.mixScrollableContentLayout.addView(view);
        }
        // Only the main track sets the length. Ruler, seek bar, playhead clamp and the mix all end
        // there, since amix uses duration=first.
        long total = getTimelineDurationMs();
        binding.timeRulerView.setDuration(total, pixelsPerMs);
        binding.seekBar.setMax((int) total);
        binding.tvTotalTime.setText(formatTime(total));
        // Re-reading the scroll clamps the playhead to the new length and refreshes the time
        // labels.
        onTimelineScrolled(binding.waveformScrollView.getScrollX());
    }

    public final WaveformView createClipView(AudioSegment segment, ViewGroup parent) {
        WaveformView view = (WaveformView) getLayoutInflater().inflate(R.layout.item_timeline_clip, parent, false);
        // One bar per BAR_MS, so the bar pitch sets the timeline's scale.
        pixelsPerMs = (view.getBarWidth() + view.getBarSpacing()) / BAR_MS;
        view.setPixelsPerMs(pixelsPerMs);
        view.setSourceDuration(segment.sourceDurationMs);
        // Trim handles are ratios of the whole source, so the view can draw the untrimmed parts
        // around them.
        view.setTrimRange((float) segment.startUs / segment.sourceDurationMs, (float) segment.endUs / segment.sourceDurationMs);
        view.setAmplitudes(segment.getSamplesInRange());
        view.setFileName(segment.parent.getName());
        // The file name may use the clip width minus 64 px, and at least 1.
        view.setMaxFileNameWidth(Math.max(1, (int) (segment.getDurationUs() * pixelsPerMs) - 64));
        view.setSelected(segment == selectedSegment);
        view.setOnClickListener(v -> selectSegment(segment));
        // The listener reports new start and end ratios while a handle is dragged, with finished
        // set on release.
        view.setOnTrimListener((start, end, finished) -> onClipTrimmed(segment, start, end, finished));
        segment.waveformView = view;
        return view;
    }

    /**
     * Tapping a clip selects it (and shows its trim handles); tapping it again clears the
     * selection.
     */
    public final void selectSegment(AudioSegment segment) {
        selectedSegment = segment == selectedSegment ? null : segment;
        // Only the selection state of the existing views is updated; nothing is rebuilt.
        for (AudioSegment s : mainSegments) s.waveformView.setSelected(s == selectedSegment);
        for (AudioSegment s : mixSegments) s.waveformView.setSelected(s == selectedSegment);
    }

    /**
     * Dragging a trim handle updates the clip as it moves; the state from before the drag becomes
     * one undo step when the drag ends.
     */
    public final void onClipTrimmed(AudioSegment segment, float startRatio, float endRatio, boolean finished) {
        // The first callback of a drag saves the state before any change is made.
        if (trimSnapshot == null) trimSnapshot = new ItemListPair(mainSegments, mixSegments);
        // For example, a ratio of 0.25 on an 8000 ms source gives a start of 2000.
        segment.startUs = (long) (startRatio * segment.sourceDurationMs);
        segment.endUs = (long) (endRatio * segment.sourceDurationMs);
        // Only this clip is redrawn during the drag. The full rebuild, which moves the following
        // clips, waits for finished.
        segment.waveformView.setAmplitudes(segment.getSamplesInRange());
        if (finished) {
            pushUndo(trimSnapshot);
            trimSnapshot = null;
            refreshTimeline();
        }
    }

    public final void onTimelineScrolled(int scrollX) {
        // Before any clip view exists, pixelsPerMs is 0 and dividing by it would be meaningless.
        if (pixelsPerMs <= 0) return;
        // For example, scrollX 500 at 0.05 px/ms is 10000 ms, capped at the main track length.
        playheadMs = Math.min(getTimelineDurationMs(), (long) (scrollX / pixelsPerMs));
        binding.tvCurrentTime.setText(formatTime(playheadMs));
        binding.seekBar.setProgress((int) playheadMs);
    }

    public final long getTimelineDurationMs() {
        long total = 0;
        // Mix clips are left out; see refreshTimeline.
        for (AudioSegment segment : mainSegments) total += segment.getDurationUs();
        return total;
    }

    /**
     * A mix clip starts at its delayUs. A main clip starts at the sum of the durations before it,
     * so a segment found in neither list gets the whole main length.
     */
    public final long getSegmentStartMs(AudioSegment segment) {
        if (mixSegments.contains(segment)) return segment.delayUs;
        long start = 0;
        for (AudioSegment s : mainSegments) {
            if (s == segment) break;
            start += s.getDurationUs();
        }
        return start;
    }

    public final List<AudioSegment> trackOf(AudioSegment segment) {
        // Any segment not on the mix track, null included, is treated as a main-track segment.
        return mixSegments.contains(segment) ? mixSegments : mainSegments;
    }

    // --- 撤销 / 重做 ---

    public final void pushUndo() {
        pushUndo(new ItemListPair(mainSegments, mixSegments));
    }

    /**
     * Records the state before an edit. Any new edit clears the redo stack and outdates the
     * rendered preview.
     */
    public final void pushUndo(ItemListPair snapshot) {
        // A new edit replaces whatever could have been redone.
        undoStack.push(snapshot);
        redoStack.clear();
        markEdited();
        updateUndoRedoButtons();
    }

    public final void undo() {
        if (undoStack.isEmpty()) {
            Toast.makeText(this, "没有可以撤销的操作", Toast.LENGTH_SHORT).show();
            return;
        }
        // The current state goes onto the other stack first, so undo and redo can each reverse the
        // other.
        redoStack.push(new ItemListPair(mainSegments, mixSegments));
        restore(undoStack.pop());
    }

    public final void redo() {
        if (redoStack.isEmpty()) {
            Toast.makeText(this, "没有可以重做的操作", Toast.LENGTH_SHORT).show();
            return;
        }
        undoStack.push(new ItemListPair(mainSegments, mixSegments));
        restore(redoStack.pop());
    }

    public final void restore(ItemListPair state) {
        mainSegments = state.getFirstCopies();
        mixSegments = state.getSecondCopies();
        // The selection is cleared because the restored lists need not contain the selected
        // object.
        selectedSegment = null;
        markEdited();
        refreshTimeline();
        updateUndoRedoButtons();
    }

    public final void updateUndoRedoButtons() {
        binding.btnUndo.setEnabled(!undoStack.isEmpty());
        binding.btnUndo.setAlpha(undoStack.isEmpty() ? 0.5f : 1.0f);
        binding.btnRedo.setEnabled(!redoStack.isEmpty());
        binding.btnRedo.setAlpha(redoStack.isEmpty() ? 0.5f : 1.0f);
    }

    public final void markEdited() {
        previewDirty = true;
        // Playback pauses because the playing preview no longer matches the lists.
        if (player != null) player.pause();
    }

    // --- 片段操作 ---

    public final boolean hasSelection() {
        if (selectedSegment == null) {
            Toast.makeText(this, "请先选择一个音频片段", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public final void editSegment() {
        if (!hasSelection()) return;
        if (player != null) player.pause();
        AudioSegment segment = selectedSegment;
        // The undo step is pushed only when the dialog confirms. End is capped at the source
        // length; the dialog's start value is used as given.
        new AudioCutDialog(this, segment, (startMillis, endMillis) -> {
            pushUndo();
            segment.startUs = startMillis;
            segment.endUs = Math.min(endMillis, segment.sourceDurationMs);
            refreshTimeline();
        }).show();
    }

    /**
     * Splits the selected segment at the centre line. The first part keeps the fade-in, the
     * second the fade-out; each part keeps at least one bar.
     */
    public final void splitSegment() {
        if (!hasSelection()) return;
        AudioSegment segment = selectedSegment;
        // For example, a segment starting at 4000 with the playhead at 6500 gives an offset of
        // 2500. It must lie between BAR_MS and the duration minus BAR_MS.
        long offset = playheadMs - getSegmentStartMs(segment);
        if (offset < BAR_MS || offset > segment.getDurationUs() - BAR_MS) {
            Toast.makeText(this, "请将指针移到所选片段内", Toast.LENGTH_SHORT).show();
            return;
        }
        pushUndo();
        List<AudioSegment> track = trackOf(segment);
        // The copy constructor gives the second part the same source, speed and fades; the lines
        // below then move its bounds and clear one fade on each part.
        AudioSegment second = new AudioSegment(segment);
        segment.endUs = segment.startUs + offset;
        segment.fadeOutUs = 0;
        second.startUs = segment.endUs;
        second.fadeInUs = 0;
        // On the mix track the second part starts where the first now ends. On the main track,
        // being next in the list is enough.
        if (track == mixSegments) second.delayUs = segment.delayUs + offset;
        track.add(track.indexOf(segment) + 1, second);
        refreshTimeline();
    }

    /**
     * The copy follows the original: next in the main track, or right after it on the mix track.
     */
    public final void copySegment() {
        if (!hasSelection()) return;
        pushUndo();
        AudioSegment copy = new AudioSegment(selectedSegment);
        if (trackOf(selectedSegment) == mixSegments) {
            // The copy starts at the original's end, and insertMixSegment places it by that start.
            copy.delayUs = selectedSegment.delayUs + selectedSegment.getDurationUs();
            insertMixSegment(copy);
        } else {
            mainSegments.add(mainSegments.indexOf(selectedSegment) + 1, copy);
        }
        refreshTimeline();
    }

    public final void deleteSegment() {
        if (!hasSelection()) return;
        List<AudioSegment> track = trackOf(selectedSegment);
        // The main track must keep one segment, because the timeline length and the concat filter
        // are built from it.
        if (track == mainSegments && mainSegments.size() == 1) {
            Toast.makeText(this, "主音轨至少保留一个片段", Toast.LENGTH_SHORT).show();
            return;
        }
        pushUndo();
        track.remove(selectedSegment);
        selectedSegment = null;
        refreshTimeline();
    }

    public final void showFadeDialog() {
        if (!hasSelection()) return;
        AudioSegment segment = selectedSegment;
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_fade_control, null);
        dialog.setContentView(view);
        SeekBar fadeInBar = view.findViewById(R.id.seekbar_fade_in);
        SeekBar fadeOutBar = view.findViewById(R.id.seekbar_fade_out);
        // Steps of 100 ms, up to 10 s or the segment's length.
        int max = (int) Math.min(100, segment.getDurationUs() / 100);
        fadeInBar.setMax(max);
        fadeOutBar.setMax(max);
        fadeInBar.setProgress((int) (segment.fadeInUs / 100));
        fadeOutBar.setProgress((int) (segment.fadeOutUs / 100));
        bindFadeBar(fadeInBar, view.findViewById(R.id.tv_fade_in_value));
        bindFadeBar(fadeOutBar, view.findViewById(R.id.tv_fade_out_value));
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> {
            pushUndo();
            // Progress counts 100 ms steps, so 25 stores 2500 ms.
            segment.fadeInUs = fadeInBar.getProgress() * 100L;
            segment.fadeOutUs = fadeOutBar.getProgress() * 100L;
            dialog.dismiss();
        });
        dialog.show();
    }

    public final void bindFadeBar(SeekBar bar, TextView label) {
        // Progress 25 shows "2.5s".
        label.setText(String.format(Locale.US, "%.1fs", bar.getProgress() / 10.0));
        bar.setOnSeekBarChangeListener(new ClipListAdapter.SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                label.setText(String.format(Locale.US, "%.1fs", progress / 10.0));
            }
        });
    }

    /**
     * The segment's speed is its pitch factor (asetrate, then atempo back to the same length):
     * n semitones give 2^(n/12), so ±12 stays within atempo's 0.5..2.0.
     */
    public final void showPitchDialog() {
        if (!hasSelection()) return;
        AudioSegment segment = selectedSegment;
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_pitch_control, null);
        dialog.setContentView(view);
        SeekBar pitchBar = view.findViewById(R.id.seekbar_pitch);
        TextView pitchText = view.findViewById(R.id.tv_pitch_value);
        // Progress 0..24, 12 is the original pitch.
        pitchBar.setProgress(12 + Math.round((float) (12 * Math.log(segment.speed) / Math.log(2))));
        pitchText.setText(formatSemitones(pitchBar.getProgress() - 12));
        pitchBar.setOnSeekBarChangeListener(new ClipListAdapter.SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pitchText.setText(formatSemitones(progress - 12));
            }
        });
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> {
            pushUndo();
            // For example, progress 19 gives 2^(7/12), about 1.498.
            segment.speed = (float) Math.pow(2, (pitchBar.getProgress() - 12) / 12.0);
            dialog.dismiss();
        });
        dialog.show();
    }

    public final String formatSemitones(int semitones) {
        // Zero and negative values get no plus sign.
        return semitones > 0 ? "+" + semitones : String.valueOf(semitones);
    }

    /**
     * A mix clip starts at the beginning or at the centre line; the file is picked next.
     */
    public final void showAddMixDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_add_mix, null);
        dialog.setContentView(view);
        view.findViewById(R.id.btn_add_from_start).setOnClickListener(v -> {
            dialog.dismiss();
            // The start is stored before the picker opens and is used when the chosen file
            // finishes loading.
            mixDelayMs = 0;
            pickAudio(REQUEST_ADD_MIX);
        });
        view.findViewById(R.id.btn_add_from_current).setOnClickListener(v -> {
            dialog.dismiss();
            mixDelayMs = playheadMs;
            pickAudio(REQUEST_ADD_MIX);
        });
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public final void replaceSegment() {
        if (!hasSelection()) return;
        pickAudio(REQUEST_REPLACE);
    }

    /**
     * MusicListActivity's "替换" mode returns one file as the result.
     */
    public final void pickAudio(int requestCode) {
        if (player != null) player.pause();
        Intent intent = new Intent(this, MusicListActivity.class);
        intent.putExtra("main_put_music_type", "替换");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts over with a new choice of files; this screen is finished.
     */
    public final void reselectFiles() {
        Intent intent = new Intent(this, MusicListActivity.class);
        intent.putExtra("main_put_music_type", "剪辑");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        ArrayList<AudioItem> files = (ArrayList<AudioItem>) data.getSerializableExtra("selected_audio_files");
        if (files == null || files.isEmpty()) return;
        if (requestCode == REQUEST_ADD_MIX) {
            loadTarget = TARGET_MIX;
        } else if (requestCode == REQUEST_REPLACE && selectedSegment != null) {
            loadTarget = TARGET_REPLACE;
        } else {
            return;
        }
        // Only the first returned file is used.
        loadQueue.add(files.get(0));
        loadNext();
    }

    // --- 播放 ---

    /**
     * Plays the rendered timeline from the centre line. After an edit the timeline is rendered
     * again first.
     */
    public final void togglePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
            return;
        }
        // A render is also needed before the first play, when no player exists.
        if (previewDirty || player == null) {
            renderTimeline(previewPath, PROCESSING_MODE_PREVIEW, "正在生成预览...");
            return;
        }
        // The preview covers the same timeline, so the playhead in ms is a valid position in it.
        player.seekTo(playheadMs);
        player.play();
    }

    public final void onPreviewRendered() {
        File preview = new File(previewPath);
        // Success is judged by the file alone: missing or empty means the render failed.
        if (!preview.exists() || preview.length() == 0) {
            Toast.makeText(this, "生成预览失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The player is created once and reused for every later preview.
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            player.addListener(playerListener);
        }
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(preview)));
        player.prepare();
        // The flag is cleared only after the new file has been prepared.
        previewDirty = false;
        player.seekTo(playheadMs);
        player.play();
    }

    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            binding.fabPlayPause.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
            if (isPlaying) {
                // Posting starts the 50 ms loop in progressUpdater; stopping removes it.
                handler.post(progressUpdater);
            } else {
                handler.removeCallbacks(progressUpdater);
            }
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // At the end the centre line goes back to the start.
            if (state == Player.STATE_ENDED) binding.waveformScrollView.scrollTo(0, 0);
        }
    };

    // The timeline follows playback; the scroll listener moves the playhead and time labels.
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                // The position in ms times pixelsPerMs gives the scroll offset. The scroll
                // listener then moves playheadMs, so the next play resumes from here.
                binding.waveformScrollView.scrollTo((int) (player.getCurrentPosition() * pixelsPerMs), 0);
                handler.postDelayed(this, 50);
            }
        }
    };

    // --- 导出 ---

    public final void exportAudio() {
        if (player != null) player.pause();
        File outputDir = getExternalFilesDir("ffmpeg_output");
        if (outputDir != null && !outputDir.exists()) outputDir.mkdirs();
        // The millisecond timestamp gives each export its own file name.
        outputPath = new File(outputDir, "editor_" + System.currentTimeMillis() + "." + selectedFormat).getAbsolutePath();
        renderTimeline(outputPath, PROCESSING_MODE_EXPORT, "正在导出音频...");
    }

    public final void renderTimeline(String path, int mode, String label) {
        // The mode must be set before execute so the finish message is routed to the right
        // callback.
        processingMode = mode;
        progressHud.setLabel(label).setDetailsLabel("").show();
        processor.execute(buildTimelineArgs(path));
    }

    /**
     * One input per segment. Each is brought to 44.1 kHz stereo, trimmed and given its own filter
     * (AudioSegment.toFilterString); the main segments are concatenated in order, and the mix
     * segments, delayed to their start, are mixed in at full level over the main track's length.
     */
    public final String[] buildTimelineArgs(String path) {
        // Example with two main segments and one mix clip at 3000 ms:
        // [0:a]…[m0];[1:a]…[m1];[m0][m1]concat=n=2:v=0:a=1[main];[2:a]…,adelay=3000|3000[x0];[main][x0]amix=inputs=2:duration=first:normalize=0[out].
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-y");
        StringBuilder graph = new StringBuilder();
        // One counter runs across both loops, so the mix clips' input numbers continue after the
        // main inputs, in the same order the -i arguments are added.
        int input = 0;
        for (AudioSegment segment : mainSegments) {
            args.add("-i");
            args.add(segment.parent.getPath());
            graph.append(segmentChain(segment, input)).append("[m").append(input).append("];");
            input++;
        }
        for (int i = 0; i < mainSegments.size(); i++) graph.append("[m").append(i).append("]");
        // n has to match the number of labelled main inputs. deleteSegment keeps at least one, so
        // n is never 0.
        graph.append("concat=n=").append(mainSegments.size()).append(":v=0:a=1[main]");
        if (!mixSegments.isEmpty()) {
            StringBuilder mixInputs = new StringBuilder("[main]");
            for (int i = 0; i < mixSegments.size(); i++) {
                AudioSegment segment = mixSegments.get(i);
                args.add("-i");
                args.add(segment.parent.getPath());
                graph.append(";").append(segmentChain(segment, input))
                        .append(",adelay=").append(segment.delayUs).append("|").append(segment.delayUs)
                        .append("[x").append(i).append("]");
                mixInputs.append("[x").append(i).append("]");
                input++;
            }
            graph.append(";").append(mixInputs).append("amix=inputs=").append(mixSegments.size() + 1)
                    .append(":duration=first:normalize=0[out]");
        }
        args.add("-filter_complex");
        args.add(graph.toString());
        args.add("-map");
        // The last label is mapped: [out] when a mix exists, otherwise the concat result.
        args.add(mixSegments.isEmpty() ? "[main]" : "[out]");
        args.add(path);
        return args.toArray(new String[0]);
    }

    public final String segmentChain(AudioSegment segment, int input) {
        StringBuilder chain = new StringBuilder();
        // aformat first gives every segment the same rate and layout, which concat and amix need.
        // atrim takes seconds, so 2500 becomes 2.5. asetpts then resets timestamps to 0, so concat
        // and adelay count from the segment's own start.
        chain.append("[").append(input).append(":a]aformat=sample_rates=44100:channel_layouts=stereo")
                .append(",atrim=start=").append(segment.startUs / 1000.0)
                .append(":end=").append(segment.endUs / 1000.0)
                .append(",asetpts=PTS-STARTPTS");
        String filter = segment.toFilterString();
        // An empty filter string adds nothing, and no resample is needed then.
        if (!filter.isEmpty()) {
            // asetrate changes the sample rate; it is brought back to 44.1 kHz for the encoders.
            chain.append(",").append(filter).append(",aresample=44100");
        }
        return chain.toString();
    }

    public final void onExportComplete() {
        File outputFile = new File(outputPath);
        // Success is judged by a non-empty output file, not by any status from the runner.
        if (outputFile.exists() && outputFile.length() > 0) {
            // A null result from saveToMediaStore is reported as a failed save; the file itself
            // stays in place.
            if (MediaStoreHelper.saveToMediaStore(this, outputFile, outputFile.getName(), "Unknown", "FFmpeg Edited") != null) {
                Toast.makeText(this, "导出成功！已保存到音乐库", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "导出成功，但保存到音乐库失败。文件位于：" + outputPath, Toast.LENGTH_LONG).show();
            }
            // The result screen opens whenever the file exists, whether or not the library save
            // worked.
            Intent intent = new Intent(this, AudioProcessingCompleteActivity.class);
            intent.putExtra("FILE_PATH", outputPath);
            startActivity(intent);
        } else {
            Toast.makeText(this, "导出失败", Toast.LENGTH_SHORT).show();
        }
    }

    public final void showFormatDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.TransparentBottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_format_selector, null);
        dialog.setContentView(view);
        // The pending choice is applied only by the save button.
        String[] pendingFormat = {selectedFormat};
        Map<TextView, String> formatMap = new HashMap<>();
        formatMap.put(view.findViewById(R.id.tv_format_mp3), "mp3");
        formatMap.put(view.findViewById(R.id.tv_format_wav), "wav");
        formatMap.put(view.findViewById(R.id.tv_format_aac), "aac");
        formatMap.put(view.findViewById(R.id.tv_format_flac), "flac");
        formatMap.put(view.findViewById(R.id.tv_format_m4a), "m4a");
        Runnable updateUi = () -> {
            for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
                // The pending format is highlighted and every other entry is drawn in black.
                entry.getKey().setTextColor(entry.getValue().equals(pendingFormat[0]) ? Color.parseColor("#7658E6") : Color.BLACK);
            }
        };
        updateUi.run();
        for (Map.Entry<TextView, String> entry : formatMap.entrySet()) {
            entry.getKey().setOnClickListener(v -> {
                pendingFormat[0] = entry.getValue();
                updateUi.run();
            });
        }
        view.findViewById(R.id.btn_reset).setOnClickListener(v -> {
            // Reset only changes the pending choice; save must still be pressed to apply it.
            pendingFormat[0] = "mp3";
            updateUi.run();
        });
        view.findViewById(R.id.btn_save).setOnClickListener(v -> {
            selectedFormat = pendingFormat[0];
            binding.tvFormatSelector.setText(selectedFormat.toUpperCase(Locale.US));
            dialog.dismiss();
        });
        dialog.show();
    }

    public final String formatTime(long millis) {
        // Negative values show as 00:00. For example, 125000 ms is "02:05"; minutes are not
        // wrapped into hours.
        if (millis < 0) millis = 0;
        long totalSeconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
