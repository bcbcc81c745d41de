/*
 * Adapts a list of ToolItem entries to item_common_tool cells, setting each cell's icon and name
 * and reporting taps to the listener. The list field is final and is never replaced, so the cell
 * count changes only if the caller edits that same list and notifies the adapter.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rr.audio.R;

import java.util.List;

/**
 * Home's tool grid: an icon and a title a cell; a click hands the tool to the listener.
 */
public class ToolListAdapter extends RecyclerView.Adapter<ToolListAdapter.ToolViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ToolItem tool);
    }

    public final List<ToolItem> tools;
    public OnItemClickListener listener;

    public ToolListAdapter(List<ToolItem> tools) {
        this.tools = tools;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_tool, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        ToolItem tool = tools.get(position);
        // iconRes is passed as is, so it must be a valid drawable id.
        holder.icon.setImageResource(tool.getIconRes());
        holder.name.setText(tool.getTitle());
        // The click lambda captures this position's tool and is set again on every bind, so a
        // recycled cell reports the tool it now shows. listener is checked at tap time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(tool);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public static class ToolViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_tool_icon);
            name = itemView.findViewById(R.id.tv_tool_name);
        }
    }
}
