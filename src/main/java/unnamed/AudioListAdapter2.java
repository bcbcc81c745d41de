/*
 * Picker adapter with two lists: allItems, the full set, and filteredItems, what the RecyclerView
 * shows. Both start as copies of the constructor's list and are reset together by updateData; the
 * filter builds its result from allItems and replaces filteredItems when results are published.
 * Positions given to the click listener are positions in filteredItems, not in allItems. Selection
 * lives in the AudioItem objects, which both lists share, so a flag set while filtered still holds
 * after the filter is cleared.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the picker lists: name, size and date of each file, and a check mark on selected ones.
 * getFilter narrows the shown rows by name; a click hands the row's item to the listener, which
 * decides about the selection.
 */
public class AudioListAdapter2 extends RecyclerView.Adapter<AudioListAdapter2.AudioViewHolder> implements Filterable {

    public interface OnItemClickListener {
        void onItemClick(AudioItem item, int position);
    }

    public final Context context;
    public List<AudioItem> allItems;
    public List<AudioItem> filteredItems;
    public OnItemClickListener listener;
    /**
     * One formatter shared by every bind, all of which run on the main thread.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public AudioListAdapter2(Context context, List<AudioItem> items) {
        this.context = context;
        // Copies the list so later changes to the caller's list do not alter what the adapter
        // holds.
        this.allItems = new ArrayList<>(items);
        this.filteredItems = new ArrayList<>(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a new list in full; the items are shared with the caller, the list itself is copied.
     */
    public void updateData(List<AudioItem> items) {
        // Resets filteredItems to the full list too, so an active filter query is dropped.
        this.allItems = new ArrayList<>(items);
        this.filteredItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_music, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
        AudioItem item = filteredItems.get(position);
        holder.title.setText(item.getName());
        holder.subtitle.setText(formatSize(item.getFile().length()) + "  "
                + dateFormat.format(new Date(item.getFile().lastModified())));
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the item is
        // selected.
        holder.checkmark.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, clicks are dropped.
            if (listener != null) {
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    public final String formatSize(long size) {
        if (size < 1024) return size + " B";
        // exp is floor(log(size) / log(1024)), the largest power of 1024 not above size. Example:
        // 1536 gives exp 1, prefix "K" and 1536 / 1024 = 1.5, so "1.5 KB"; 5,000,000 gives exp 2
        // and "4.8 MB". The check above keeps exp at 1 or more, so charAt(exp - 1) stays in range.
        int exp = (int) (Math.log(size) / Math.log(1024));
        String pre = "KMGTPE".charAt(exp - 1) + "";
        // One decimal, with the default locale's decimal separator.
        return String.format(Locale.getDefault(), "%.1f %sB", size / Math.pow(1024, exp), pre);
    }

    /**
     * Case-insensitive substring match on the file name; an empty query shows every item.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-cased with the default locale, the same way as the names below, so the
                // match ignores case.
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                List<AudioItem> result = new ArrayList<>();
                // Always scans allItems, so each query starts from the full list rather than
                // narrowing the previous result.
                for (AudioItem item : allItems) {
                    if (query.isEmpty() || item.getName().toLowerCase().contains(query)) {
                        result.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result list replaces filteredItems outright; allItems is left untouched.
                filteredItems = (List<AudioItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;
        public final ImageView checkmark;

        public AudioViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_music_title);
            subtitle = itemView.findViewById(R.id.text_music_subtitle);
            checkmark = itemView.findViewById(R.id.iv_selected);
        }
    }
}
