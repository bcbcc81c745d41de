/*
 * Binds a list of RecentFile entries to item_my_work rows, each showing the file's name and
 * last-modified time, and reports a row tap to the listener set through setOnItemClickListener.
 * The list is held by reference. updateData swaps in a new list and redraws every row, so a caller
 * that edits the current list in place must notify the adapter itself.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home's recent works: a file's name and when it was last written; a click hands the file on.
 */
public class MyWorksAdapter extends RecyclerView.Adapter<MyWorksAdapter.WorkViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecentFile item);
    }

    public List<RecentFile> works;
    public OnItemClickListener listener;

    public MyWorksAdapter(List<RecentFile> works) {
        this.works = works;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void updateData(List<RecentFile> works) {
        this.works = works;
        notifyDataSetChanged();
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_work, parent, false);
        return new WorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkViewHolder holder, int position) {
        RecentFile item = works.get(position);
        holder.name.setText(item.getFile().getName());
        // A file that no longer exists has a lastModified of 0, so its row shows the 1970 epoch in
        // the device's time zone.
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(item.getFile().lastModified())));
        // The listener is read at tap time, so a listener set after binding still applies. With
        // none set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // works must be non-null from construction on, or this count query throws.
        return works.size();
    }

    public static class WorkViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView time;

        public WorkViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_work_name);
            time = itemView.findViewById(R.id.tv_modified_time);
        }
    }
}
