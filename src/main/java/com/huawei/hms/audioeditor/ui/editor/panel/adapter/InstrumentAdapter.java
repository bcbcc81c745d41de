/*
 * Lists SeparationBean entries, each drawn in one of two row layouts chosen by the bean's status
 * code. A select row holds a checkable name and an optional failure label; a status row holds a
 * plain name with either a "use" view or a status view. The name check box and the "use" view
 * share one InstrumentClickListener that is built with this adapter. Each bind stores the row
 * position as their view tag, and the static accessors hand that listener the list and the
 * InstrumentListener.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.ui.R;

import java.util.List;

public class InstrumentAdapter extends RecyclerView.Adapter {
    /**
     * One listener instance serves every row, so it must read the row from the clicked view's tag
     * rather than hold a position of its own.
     */
    private View.OnClickListener clickListener = new InstrumentClickListener(this);

    public static List getSeparations(InstrumentAdapter adapter) {
        return adapter.separations;
    }

    public static InstrumentListener getListener(InstrumentAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemCount() {
        return separations == null ? 0 : separations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder viewHolder = (Holder) holder;
        // Leaves the holder untouched when the list is null or shorter than position.
        if (separations != null && separations.size() > position) {
            SeparationBean separationBean = separations.get(position);
            String desc = separationBean.getDesc();
            viewHolder.instrumentNameSelect.setText(desc);
            viewHolder.instrumentName.setText(desc);

            // Status 0 and 3 show the select row, with the failure label only for 3; status 2
            // shows the status row with "use"; any other code, for example 1, shows the status row
            // with the status view.
            int status = separationBean.getStatus();
            if (status == 0 || status == 3) {
                viewHolder.llSelect.setVisibility(View.VISIBLE);
                viewHolder.llStatus.setVisibility(View.GONE);
                if (status == 0) {
                    viewHolder.extractingFail.setVisibility(View.GONE);
                } else {
                    viewHolder.extractingFail.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.llSelect.setVisibility(View.GONE);
                viewHolder.llStatus.setVisibility(View.VISIBLE);

                if (status == 2) {
                    viewHolder.use.setVisibility(View.VISIBLE);
                    viewHolder.status.setVisibility(View.GONE);
                } else {
                    viewHolder.use.setVisibility(View.GONE);
                    viewHolder.status.setVisibility(View.VISIBLE);
                }
            }

            // The check state is set on every bind, so a recycled row never keeps another bean's
            // check.
            viewHolder.instrumentNameSelect.setChecked(separationBean.isChecked());
            // The tag is refreshed on each bind so that after recycling a click maps to the row
            // now shown.
            viewHolder.instrumentNameSelect.setTag(position);
            viewHolder.instrumentNameSelect.setOnClickListener(clickListener);

            viewHolder.use.setTag(position);
            viewHolder.use.setOnClickListener(clickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_adapter_instrument_item, parent, false));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public LinearLayout llStatus;
        public TextView instrumentName;
        public TextView use;
        public TextView status;
        public LinearLayout llSelect;
        public CheckedTextView instrumentNameSelect;
        public TextView extractingFail;

        public Holder(View view) {
            super(view);
            this.llStatus = (LinearLayout) view.findViewById(R.id.ll_status);
            this.instrumentName = (TextView) view.findViewById(R.id.instrument_name);
            this.use = (TextView) view.findViewById(R.id.use);
            this.status = (TextView) view.findViewById(R.id.status);
            this.llSelect = (LinearLayout) view.findViewById(R.id.ll_select);
            this.instrumentNameSelect = (CheckedTextView) view.findViewById(R.id.instrument_name_select);
            this.extractingFail = (TextView) view.findViewById(R.id.extracting_fail);
        }
    }

    private List<SeparationBean> separations;
    private InstrumentListener listener;
    /**
     * Keeps the given list reference; getSeparations exposes this same list to the click listener.
     */
    public InstrumentAdapter(List<SeparationBean> separations, InstrumentListener listener) {
        this.separations = separations;
        this.listener = listener;
    }

    public interface InstrumentListener {
        void onItemSelected(SeparationBean selectItem);
        void onItemUseChanged(String path, boolean b);
        void onAllSelected(boolean allSelected);
    }
}
