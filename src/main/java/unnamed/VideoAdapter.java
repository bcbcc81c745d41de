/*
 * Shows VideoItem rows in a RecyclerView and lets the user pick them, one at a time or several
 * depending on the ChoiceMode given at construction. videos is the caller's list, while allVideos
 * and filteredVideos are copies made in the constructor. filter rebuilds filteredVideos from
 * allVideos, and every adapter position refers to filteredVideos. Selection is stored on the
 * VideoItem objects themselves, so a flag set through one list is seen in all three.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rr.audio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    /**
     * The caller's own list, not a copy; toggleSelection scans it in SINGLE mode.
     */
    public final List videos;
    public final ChoiceMode selectionMode;
    public List allVideos;
    /**
     * The displayed list: getItemCount, onBindViewHolder and getSelectedIds read it, and filter
     * refills it in place.
     */
    public List filteredVideos;
    public final SimpleDateFormat dateFormat;
    public final Context context;



    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameView;
        public TextView durationView;
        public TextView sizeView;
        public TextView timeView;
        public ImageView checkmark;


        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            nameView = itemView.findViewById(R.id.video_name);
            durationView = itemView.findViewById(R.id.video_duration);
            sizeView = itemView.findViewById(R.id.video_size);
            timeView = itemView.findViewById(R.id.video_time);
            checkmark = itemView.findViewById(R.id.selection_checkmark);
        }
    }

    public VideoAdapter(Context context, List videos, ChoiceMode selectionMode) {
        this.context = context;//инициализации
        this.videos = videos;
        // Copied once here, so no code in this adapter reflects later changes to the caller's
        // list.
        this.allVideos = new ArrayList<>(videos);
        this.filteredVideos = new ArrayList<>(videos);
        this.selectionMode = selectionMode;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {//методы
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_video, parent, false);
        return new VideoViewHolder(view);
    }

    public final String formatSize(long size) {//методы
        if (size < 1024) return size + " B";
        // exp is the whole power of 1024 at or below size and picks the prefix at exp - 1; for
        // 1536 bytes exp is 1, giving "K" and 1536 / 1024 = 1.5, printed as "1.5 KB".
        int exp = (int) (Math.log(size) / Math.log(1024));
        String pre = "KMGTPE".charAt(exp - 1) + "";
        return String.format(Locale.getDefault(), "%.1f %sB", size / Math.pow(1024, exp), pre);//значения
    }

    public final String formatDuration(long durationMs) {//методы
        // For example, 3725000 ms gives 1 h, 2 min and 5 s, printed as "1:02:05", while 65000 ms
        // has no hours and prints "01:05".
        long seconds = durationMs / 1000 % 60;
        long minutes = durationMs / 60000 % 60;
        long hours = durationMs / 3600000;
        if (hours > 0) return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);//значения
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        final int pos = position;
        VideoItem item = (VideoItem) filteredVideos.get(pos);

        holder.nameView.setText(item.getName());
        holder.sizeView.setText(formatSize(item.getSize()));
        holder.durationView.setText(formatDuration(item.getDuration()));

        long dateAdded = item.getDateAdded();
        // dateAdded is read as milliseconds since the epoch; zero or negative values show a fixed
        // placeholder text instead of a date.
        if (dateAdded > 0) {
            String date = dateFormat.format(new Date(dateAdded));
            holder.timeView.setText(date);
        } else {
            holder.timeView.setText("未知时间");
        }

        Glide.with(context)//загрузка миниатюры
                .load(item.getUri())
                .into(holder.thumbnail);

        // Set on every bind because holders are reused and would otherwise keep an earlier item's
        // checkmark.
        holder.checkmark.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

        var adapterpos = pos;
        // The listener keeps this bind's item and position, and toggleSelection uses that position
        // for the row refresh.
        holder.itemView.setOnClickListener(v -> {//обработчик
            toggleSelection(adapterpos, item, v);//переключает

        });
    }

    public final void toggleSelection(int position, VideoItem item, View view) {//метод

        ChoiceMode mode = selectionMode;
          if (mode == ChoiceMode.SINGLE) {
              // Clears every other selected item in the full caller list, including ones hidden by
              // the filter; a cleared row is refreshed only when indexOf finds it in
              // filteredVideos.
              for (int i = 0; i < videos.size(); i++) {

                  VideoItem otherItem = (VideoItem) videos.get(i);
                  if (otherItem.isSelected() && otherItem != item) {
                      otherItem.setSelected(false);

                      int filteredIndex = filteredVideos.indexOf(otherItem);
                      if (filteredIndex >= 0) notifyItemChanged(filteredIndex);
                  }
              }

              // Flipped rather than set, so clicking the already selected item in SINGLE mode
              // leaves nothing selected.
              item.setSelected(!item.isSelected());
              notifyItemChanged(position);
          } else {
              item.setSelected(!item.isSelected());
              notifyItemChanged(position);
          }
    }

    public void filter(String query) {
        filteredVideos.clear();

        // An empty query restores every item; otherwise the match is a case-insensitive substring
        // test on the name, lower-cased with the default locale.
        if (query.isEmpty()) {

            filteredVideos.addAll(allVideos);
        } else {
            for (Object obj : allVideos) {

                VideoItem item = (VideoItem) obj;
                if (item.getName().toLowerCase().contains(query.toLowerCase())) {

                    filteredVideos.add(item);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredVideos.size();//возвращает
    }

    public ArrayList getSelectedIds() {
        ArrayList selectedIds = new ArrayList<>();

        // Only filteredVideos is scanned, so selected items hidden by the current filter are left
        // out, and ids come back in display order.
        for (Object obj : filteredVideos) {
            VideoItem item = (VideoItem) obj;
            if (item.isSelected()) {

                selectedIds.add(item.getId());
            }
        }
        return selectedIds;
    }
}
