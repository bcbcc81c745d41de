/*
 * Row state lives in three fields: the selected position, the playing position and a set of
 * content ids being downloaded. onBindViewHolder builds every view from these and from whether the
 * material's local file exists. The setters redraw only the rows they change, so other rows update
 * only when notified. Clicks report the holder's current position twice, as both view and data
 * position, because rows map one to one to the data list.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.common.adapter.comment.RViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of sound materials (sound effects, music pieces, search results). A row shows the name and
 * a state icon: download, play or pause. A material being downloaded shows a spinner until its
 * list writes the progress into the row's progress views. The selected row of a downloaded
 * material shows "use".
 */
public class SoundEffectAdapter extends RecyclerView.Adapter<RViewHolder> {
    /**
     * Hears of taps on a row and on its "use" button; both positions are the row's.
     */
    public interface OnItemClickListener {
        void onItemClick(int viewPosition, int dataPosition);

        void onUseClick(int viewPosition, int dataPosition);
    }

    private final Context context;

    private final List<MaterialsCutContent> data;

    private final int layoutId;

    /**
     * Keyed by content id, so a downloading row keeps its spinner when its position shifts.
     */
    private final Set<String> downloading = new HashSet<>();

    private int selectedPosition = -1;

    private int playingPosition = -1;

    private OnItemClickListener listener;

    public SoundEffectAdapter(Context context, List<MaterialsCutContent> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Selects a row (-1: none) and redraws the rows that changed.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row redraw; -1 or any out-of-range index is skipped by redraw.
        redraw(old);
        redraw(position);
    }

    /**
     * Marks the row whose material plays (-1: none) and redraws the rows that changed.
     */
    public void setPlayingPosition(int position) {
        int old = playingPosition;
        playingPosition = position;
        redraw(old);
        redraw(position);
    }

    public void addDownloading(MaterialsCutContent content) {
        // The id is recorded even when the content is not in the list; indexOf then gives -1 and
        // nothing redraws.
        downloading.add(content.getContentId());
        redraw(data.indexOf(content));
    }

    public void removeDownloading(String contentId) {
        // Does not redraw; the caller must notify the row so its spinner gives way to the state
        // icon.
        downloading.remove(contentId);
    }

    public boolean isDownloading(String contentId) {
        return downloading.contains(contentId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The number of materials in the list.
     */
    public int getTotalCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RViewHolder holder, int position) {
        MaterialsCutContent content = data.get(position);
        View item = holder.itemView;
        boolean isDownloading = downloading.contains(content.getContentId());
        // A downloading material counts as not downloaded even if its file is already present.
        boolean downloaded = !isDownloading && AudioMathUtils.isFileExist(content.getLocalPath());
        ((TextView) item.findViewById(R.id.tv_material_name)).setText(content.getContentName());
        ImageView state = item.findViewById(R.id.iv_material_state);
        state.setVisibility(isDownloading ? View.GONE : View.VISIBLE);
        // Download icon when not downloaded, pause on the playing row, play otherwise; hidden
        // anyway while downloading.
        state.setImageResource(!downloaded ? R.drawable.hae_material_download
            : position == playingPosition ? R.drawable.hae_material_pause : R.drawable.hae_material_play);
        item.findViewById(R.id.progress_bar_cycle).setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        ProgressBar progressBar = item.findViewById(R.id.progress_bar);
        // Each bind hides the bar and the percent text, so progress written into them by the list
        // is reset whenever the row rebinds.
        progressBar.setVisibility(View.GONE);
        item.findViewById(R.id.progress_value_text).setVisibility(View.GONE);
        View use = item.findViewById(R.id.tv_material_use);
        // "use" shows only on the selected row of a downloaded material, so a selected row that
        // still needs downloading has no button.
        use.setVisibility(downloaded && position == selectedPosition ? View.VISIBLE : View.GONE);
        item.setSelected(position == selectedPosition);
        item.setOnClickListener(v -> {
            // Read at tap time, since the row may have moved since binding; NO_POSITION, e.g. for
            // a removed row, drops the tap.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(at, at);
            }
        });
        use.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onUseClick(at, at);
            }
        });
    }

    private void redraw(int position) {
        // Guards -1 and positions beyond the current list size.
        if (position >= 0 && position < data.size()) {
            notifyItemChanged(position);
        }
    }
}
