/*
 * Drives a RecyclerView that shows one editable row per RecordingItem, followed by a single row
 * with an add button. A full bind fills a clip row from its item: waveform image, trim labels,
 * move arrows, open panels and seek bars. It also attaches listeners that report the row's adapter
 * position to a ClipActionListener. Seek bar moves are written straight into the item, so
 * confirming a panel only tells the listener which index changed. A partial bind with the
 * "PAYLOAD_PLAY_STATE" payload refreshes only the play icon of a clip row.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.R;
import com.rr.audio.view.AudioWaveformView;

import java.util.List;
import java.util.Locale;

public class ClipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter never adds or removes entries, so the caller changes this list and then notifies
     * the adapter.
     */
    public final List<RecordingItem> clips;
    public final ClipActionListener listener;

    /**
     * Every index passed here is an adapter position, which equals the index into clips because
     * the add row is always last.
     */
    public interface ClipActionListener {
        void onRangeChanging(int index, long start, long duration);
        void onRangeFinished(int index);
        void onRangeCommitted(int index, long start, long duration);
        void onAddClicked();
        void onClipSettingsApplied(int index);
        void onMoveUp(int index);
        void onMoveDown(int index);
        void onDeleteClicked(int index);
        void onPreviewClicked(int index);
        void onPlayClicked(int index);
    }

    public ClipListAdapter(List<RecordingItem> clips, ClipActionListener listener) {
        this.clips = clips;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With three clips this returns 4: positions 0 to 2 are clips and position 3 is the add
        // row.
        return clips.size() + 1; // 增加一個索引作為最後額外 item
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last clip gets view type 1. onCreateViewHolder and both
        // onBindViewHolder methods switch on these two values.
        if(position == clips.size())
            return 1;
        return  0;
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            RecordingItem item = clips.get(position);
            ClipViewHolder clipHolder = (ClipViewHolder) holder;
            // Passes the clip count rather than getItemCount, so the last clip, not the add row,
            // counts as the bottom when move down is disabled.
            clipHolder.bind(item, listener, clips.size());
        }else if(holder.getItemViewType() == 1){
            AddClipViewHolder clipHolder = (AddClipViewHolder) holder;
            clipHolder.bind(listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 1 gets a clip row.
        if(viewType == 1) {
            AddClipBinding addClipBinding = AddClipBinding.inflate(inflater, parent, false);
            return new AddClipViewHolder(addClipBinding);
        }
        CardRowView binding = CardRowView.inflate(inflater, parent, false);
        return new ClipViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // Without payloads this falls back to the base implementation, which performs the full
            // two-argument bind.
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

    if (holder.getItemViewType() == 0) {
        ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
        RecordingItem item = clips.get(position);
        // 检查是否是新的播放状态
        if (payloads.contains("PAYLOAD_PLAY_STATE")) {
            // Any other payload leaves the row as it is, and the add row ignores payloads.
            // item.isEnabled() is passed as the playing flag.
            clipViewHolder.updatePlayButton(item.isEnabled());
        }
    }
    }

    public static class AddClipViewHolder extends RecyclerView.ViewHolder {
        public final AddClipBinding binding;
        public AddClipViewHolder(@NonNull AddClipBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ClipActionListener listener) {
            // setOnClickListener replaces the earlier listener, so repeated binds do not stack
            // callbacks.
            binding.addButton.setOnClickListener(v -> listener.onAddClicked());
        }
    }

    public static class ClipViewHolder extends RecyclerView.ViewHolder {
        public final CardRowView binding;

        public ClipViewHolder(@NonNull CardRowView binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void updatePlayhead(long position) {
            if(binding.waveformView != null) {
                binding.waveformView.updatePlayhead(position);
            }
        }


        /**
         * Closes the fade panel without notifying the listener. Values already moved on the fade
         * seek bars stay in the item.
         */
        public final void onFadeCancel(RecordingItem item, View v){
            binding.fadeLayout.setVisibility(View.GONE);
            item.setActive(false);
        }

        public final void bindClickListeners(RecordingItem item, ClipActionListener listener) {
            // Each click listener below captures this bind-time position, so a row must be rebound
            // after it moves for its callbacks to report the new index. The range listeners
            // instead read getAdapterPosition when they fire.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            binding.playPauseButton.setOnClickListener(v -> listener.onPlayClicked(position));
            binding.deleteButton.setOnClickListener(v -> listener.onDeleteClicked(position));
            binding.moveUpButton.setOnClickListener(v -> listener.onMoveUp(position));
            binding.moveDownButton.setOnClickListener(v -> listener.onMoveDown(position));
            binding.waveformView.setOnClickListener(v -> listener.onPreviewClicked(position));
            binding.toggleAddLayout.setOnClickListener(v -> listener.onAddClicked());
            // Panel toggles and cancels act only on this row's item and views; only the two
            // confirms reach the listener.
            binding.togglePitchVolumeLayout.setOnClickListener(v -> this.onTogglePitchVolumePanel(item, v));
            binding.toggleFadeLayout.setOnClickListener(v -> this.onToggleFadePanel(item, v));
            binding.confirmPitchVolumeButton.setOnClickListener(v -> this.onPitchVolumeConfirm(item, listener, position, v));
            binding.confirmFadeButton.setOnClickListener(v -> this.onFadeConfirm(item, listener, position, v));
            binding.cancelPitchVolumeButton.setOnClickListener(v -> this.onPitchVolumeCancel(item, v));
            binding.cancelFadeButton.setOnClickListener(v -> this.onFadeCancel(item, v));
        }

        public void bind(RecordingItem item, ClipActionListener listener, int itemCount) {
            int position = getAdapterPosition();
            // Returns before touching any view when the holder has no adapter position.
            if (position == RecyclerView.NO_POSITION) return;

            binding.audioNameText.setText(item.getPath());

            // getLabel is read as an image file path. If it is null or fails to decode, the
            // waveform keeps whatever bitmap and range it already had.
            if (item.getLabel() != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(item.getLabel());
                if (bitmap != null) {
                    binding.waveformView.setWaveformBitmap(bitmap);
                    binding.waveformView.setTotalAudioDuration(item.getOriginalDuration());
                    // The waveform range uses getPosition as its start and getDuration as its end,
                    // the same pair passed to updateTimeLabels below.
                    binding.waveformView.setStartMillis(item.getPosition());
                    binding.waveformView.setEndMillis(item.getDuration());
                }
            }

            updateTimeLabels(item.getPosition(), item.getDuration());

            // The first clip cannot move up and the last cannot move down. Each edge disables its
            // button and swaps in the alternate arrow image.
            if (position==0) {
                binding.moveUpButton.setImageResource(R.drawable.arrow_up_float_two);
                binding.moveUpButton.setEnabled(false);
            }else{
                binding.moveUpButton.setImageResource(R.drawable.arrow_up_float);
                binding.moveUpButton.setEnabled(true);
            }

            if (position==itemCount-1) {
                binding.moveDownButton.setImageResource(R.drawable.arrow_down_float_two);
                binding.moveDownButton.setEnabled(false);
            }else{
                binding.moveDownButton.setImageResource(R.drawable.arrow_down_float);
                binding.moveDownButton.setEnabled(true);
            }

            updatePlayButton(item.isEnabled());
            // Panel visibility is restored from the item's flags, so an open panel survives the
            // row being rebound or recycled.
            binding.pitchVolumeLayout.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            binding.fadeLayout.setVisibility(item.isActive() ? View.VISIBLE : View.GONE);
            updateColors(item);
            bindClickListeners(item, listener);
            bindSeekBars(item);
            bindRangeListeners(item, listener);
        }

        public final void updateTimeLabels(long trimStart, long trimEnd) {
            binding.trimStartText.setText(formatTime(trimStart));
            binding.trimEndText.setText(formatTime(trimEnd));
            // The middle label shows end minus start, floored at zero: start 1500 and end 4250
            // show 00:01.500, 00:04.250 and 00:02.750.
            long duration = trimEnd > trimStart ? trimEnd - trimStart : 0;
            binding.trimCenterText.setText(formatTime(duration));
        }

        public final void onTogglePitchVolumePanel(RecordingItem item, View v) {
            // A tap flips the pitch/volume flag and clears the fade flag, so at most one panel is
            // open; a second tap closes it again.
            item.setChecked(!item.isChecked());

            item.setActive(false);
            binding.pitchVolumeLayout.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            binding.fadeLayout.setVisibility(View.GONE);
            updateColors(item);
        }

        public final String formatTime(long ms) {
            // Negative input shows as 00:00.000. 75123 ms gives 1 minute, 15 seconds and 123 ms,
            // printed as 01:15.123, and minutes past 99 print with more digits.
            if (ms < 0) ms = 0;
            long minutes = ms / 1000 / 60;
            long seconds = ms / 1000 % 60;
            long milliseconds = ms % 1000;
            return String.format(Locale.US, "%02d:%02d.%03d", minutes, seconds, milliseconds);
        }

        public void updatePlayButton(boolean isPlaying) {
            binding.playPauseButton.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        }

        public final void updateColors(RecordingItem clip) {
            // The checked flag drives the pitch/volume toggle and the active flag drives the fade
            // toggle. Each switches between a selected icon with the active color and a plain icon
            // with the inactive color.
            int activeColor = Color.parseColor("#7658E6");
            int inactiveColor = Color.parseColor("#666666");

            if (clip.isChecked()) {
                binding.togglePitchVolumeImage.setImageResource(R.drawable.ic_btn_speak_now_selected);
                binding.togglePitchVolumeText.setTextColor(activeColor);
            } else {
                binding.togglePitchVolumeImage.setImageResource(R.drawable.ic_btn_speak_now);
                binding.togglePitchVolumeText.setTextColor(inactiveColor);
            }

            if (clip.isActive()) {
                binding.toggleFadeImage.setImageResource(R.drawable.ic_menu_sort_by_size_selected);
                binding.toggleFadeText.setTextColor(activeColor);
            } else {
                binding.toggleFadeImage.setImageResource(R.drawable.ic_menu_sort_by_size);
                binding.toggleFadeText.setTextColor(inactiveColor);
            }
        }

        /**
         * Closes the panel without telling the listener, unlike onPitchVolumeConfirm.
         */
        public final void onPitchVolumeCancel(RecordingItem item, View v) {
            binding.pitchVolumeLayout.setVisibility(View.GONE);
            item.setChecked(false);
        }

        public final void onPitchVolumeConfirm(RecordingItem item, ClipActionListener listener, int position, View v) {
            // The seek bars have already written their values into the item, so confirming only
            // closes the panel and hands the position to the listener.
            item.setChecked(false);
            binding.pitchVolumeLayout.setVisibility(View.GONE);
            listener.onClipSettingsApplied(position);
        }

        public final void bindRangeListeners(RecordingItem item, ClipActionListener listener) {
            binding.waveformView.setOnRangeChangedListener(new AudioWaveformView.OnRangeChangedListener() {
                @Override
                public void onRangeChanged(long start, long duration) {
                    // The second value is shown as the trim end. Every change is reported as
                    // committed at once, using the position looked up at call time.
                    updateTimeLabels(start, duration);
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onRangeCommitted(position, start, duration);
                    }
                }

                @Override
                public void onDragEnded(int position) {
                    // The position argument is ignored: the row's current adapter position is used
                    // and the range is re-read from the waveform view.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        long start = binding.waveformView.getStartMillis();
                        long duration = binding.waveformView.getEndMillis();
                        // onRangeChanging is sent before onRangeFinished, so the listener already
                        // holds the final range when the drag ends.
                        listener.onRangeChanging(adapterPosition, start, duration);
                        listener.onRangeFinished(adapterPosition);
                    }

                }
            });

            // Keeps the scrolling parent from intercepting the gesture while a finger is on the
            // waveform.
            binding.waveformView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 當用戶開始觸摸時，告訴父佈局不要攔截事件
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // 當用戶停止觸摸時，恢復父佈局的攔截能力
                    else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        itemView.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false; // 返回 false 確保不會消耗事件
                }
            });
        }

        /**
         * Same as onPitchVolumeConfirm but for the fade panel; the fade values were already stored
         * by their seek bars.
         */
        public final void onFadeConfirm(RecordingItem item, ClipActionListener listener, int position, View v) {
            item.setActive(false);
            binding.fadeLayout.setVisibility(View.GONE);
            listener.onClipSettingsApplied(position);
        }

        public final void onToggleFadePanel(RecordingItem item, View v) {
            // Mirror of onTogglePitchVolumePanel: opening fade always closes pitch/volume.
            item.setActive(!item.isActive());
            item.setChecked(false);
            binding.fadeLayout.setVisibility(item.isActive() ? View.VISIBLE : View.GONE);
            binding.pitchVolumeLayout.setVisibility(View.GONE);
            updateColors(item);
        }

        public final void bindSeekBars(RecordingItem item) {
            // A recycled row still carries the listeners of the clip it showed before; they are
            // dropped first so the setProgress calls below do not write into that clip.
            binding.volumeSeekBar.setOnSeekBarChangeListener(null);
            binding.pitchSeekBar.setOnSeekBarChangeListener(null);
            binding.fadeInSeekBar.setOnSeekBarChangeListener(null);
            binding.fadeOutSeekBar.setOnSeekBarChangeListener(null);
            // Volume is stored as a fraction and shown as a percent: 0.75 becomes progress 75 and
            // the label 75%.
            binding.volumeSeekBar.setProgress((int) (item.getVolume() * 100));
            binding.volumeValueText.setText(String.format(Locale.US, "%d%%", (int) (item.getVolume() * 100)));
            binding.volumeSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    item.setVolume(progress / 100f);
                    binding.volumeValueText.setText(String.format(Locale.US, "%d%%", progress));
                }
            });

            // Maps a scale from 0.5 to 2.0 onto progress 0 to 200. Scale 1.0 gives 0.5 / 1.5 * 200
            // = 66.67, truncated to 66, and the listener maps progress p back to p / 200 * 1.5 +
            // 0.5.
            int initialPitchProgress = (int) (((item.getScale() - 0.5f) / 1.5f) * 200);
            binding.pitchSeekBar.setProgress(initialPitchProgress);
            // The label shows the offset from a scale of 1, so 1.5 reads +0.50 and 0.5 reads
            // -0.50.
            binding.pitchValueText.setText(String.format(Locale.US, "%+.2f", item.getScale() - 1.0f));
            binding.pitchSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float newScale = (progress / 200f * 1.5f) + 0.5f;
                    item.setScale(newScale);
                    binding.pitchValueText.setText(String.format(Locale.US, "%+.2f", newScale - 1.0f));
                }
            });

            // Fade-in is read from getOffset and fade-out from getProgress. Both are truncated to
            // whole numbers, and the listeners store the integer progress back.
            binding.fadeInSeekBar.setProgress((int) item.getOffset());
            binding.fadeInValueText.setText(String.format(Locale.US, "%dS", (int) item.getOffset()));
            binding.fadeInSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    item.setOffset(progress);
                    binding.fadeInValueText.setText(String.format(Locale.US, "%dS", progress));
                }
            });

            binding.fadeOutSeekBar.setProgress((int) item.getProgress());
            binding.fadeOutValueText.setText(String.format(Locale.US, "%dS", (int) item.getProgress()));
            binding.fadeOutSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    item.setProgress(progress);
                    binding.fadeOutValueText.setText(String.format(Locale.US, "%dS", progress));
                }
            });
        }
    }

    /**
     * Empty tracking callbacks let each seek bar listener above override only onProgressChanged.
     */
    public abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override public void onStopTrackingTouch(SeekBar seekBar) {}
    }
}
