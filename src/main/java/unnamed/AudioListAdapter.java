/*
 * RecyclerView adapter over its own list: setItems replaces the contents and redraws everything,
 * replaceItem swaps one row. Each bind reads the file's last-modified time and size from disk, so
 * those figures are fresh whenever a row scrolls into view. The adapter holds no selection logic;
 * all three gestures report the item and its current adapter position to the listener, and
 * changing the item and telling the adapter is left to the listener.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the works lists: name, date and size, a selection mark and a rename button. A tap goes
 * to onItemClicked, a long press or a tap on the mark toggles selection.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {

    /**
     * Callbacks for the row actions; the adapter only reports them.
     */
    public interface AudioItemListener {
        void onItemToggled(AudioItem item, int position);

        void onItemRenameRequested(AudioItem item, int position);

        void onItemClicked(AudioItem item, int position);
    }

    private final Context context;
    private final AudioItemListener listener;
    /**
     * getItems hands out this live list, so changes made through it are not shown until a notify
     * call.
     */
    private final List<AudioItem> items = new ArrayList<>();

    public AudioListAdapter(Context context, AudioItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<AudioItem> getItems() {
        return items;
    }

    public void setItems(List<AudioItem> newItems) {
        items.clear();
        // Copies the references, so later changes to newItems itself do not reach the adapter, but
        // changes to the item objects do.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void replaceItem(int position, AudioItem item) {
        // Out-of-range positions, such as the -1 a row being removed can report, are ignored
        // without an error.
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_file, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        AudioItem item = items.get(position);
        File file = item.getFile();
        holder.name.setText(item.getName());
        // Date and time of the last change, two spaces, then the size from
        // Formatter.formatFileSize; a file that no longer exists gives lastModified 0 and length
        // 0, so it shows the epoch and a zero size.
        holder.info.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(file.lastModified())) + "  " + Formatter.formatFileSize(context, file.length()));
        // Checked box for selected items, a plain dot otherwise.
        holder.selected.setImageResource(item.isSelected() ? R.drawable.ic_checkbox_checked : R.drawable.ic_selection_dot);

        // Listeners are set again on every bind and read the position at click time with
        // getAdapterPosition, since the position passed to this bind may have shifted since.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(item, holder.getAdapterPosition()));
        // Returning true consumes the long press so no click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemToggled(item, holder.getAdapterPosition());
            return true;
        });
        holder.selected.setOnClickListener(v -> listener.onItemToggled(item, holder.getAdapterPosition()));
        holder.rename.setOnClickListener(v -> listener.onItemRenameRequested(item, holder.getAdapterPosition()));
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView info;
        public final ImageView selected;
        public final ImageView rename;

        public AudioViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_file_name);
            info = itemView.findViewById(R.id.tv_modified_time);
            selected = itemView.findViewById(R.id.iv_selected);
            rename = itemView.findViewById(R.id.iv_rename);
        }
    }
}
