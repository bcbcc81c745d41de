/*
 * One listener is shared by all rows; it reads the adapter's list and InstrumentListener through
 * static accessors and flips the tapped bean's checked flag in both cases. A "use" tap updates
 * only that view and reports the output path. A name tap redraws the row, reports the bean and
 * then reports whether every bean is now checked.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.adapter;

import android.view.View;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.ui.R;

import java.util.List;

/**
 * Clicks on an instrument row of InstrumentAdapter; the row is the view's tag. Before separation a
 * click on the name checks or unchecks the part to extract; after it, a click on "use" chooses or
 * drops the extracted part (kept in the bean's checked flag and shown as the view's selected
 * state).
 */
class InstrumentClickListener implements View.OnClickListener {
    final InstrumentAdapter adapter;

    InstrumentClickListener(InstrumentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        List<SeparationBean> separations = InstrumentAdapter.getSeparations(adapter);
        InstrumentAdapter.InstrumentListener listener = InstrumentAdapter.getListener(adapter);
        // The tag must be the Integer row index set at bind time; taps before the list or listener
        // exist, or past the list's end, are ignored.
        int position = (int) v.getTag();
        if (separations == null || position >= separations.size() || listener == null) {
            return;
        }
        SeparationBean bean = separations.get(position);
        bean.setChecked(!bean.isChecked());
        if (v.getId() == R.id.use) {
            v.setSelected(bean.isChecked());
            listener.onItemUseChanged(bean.getOutAudioPath(), bean.isChecked());
            return;
        }
        // Redraws the row so its checked look follows the flipped flag.
        adapter.notifyItemChanged(position);
        listener.onItemSelected(bean);
        boolean allSelected = true;
        // E.g. with three rows and two checked, checking the third reports true, while unchecking
        // any row reports false.
        for (SeparationBean separation : separations) {
            allSelected &= separation.isChecked();
        }
        listener.onAllSelected(allSelected);
    }
}
