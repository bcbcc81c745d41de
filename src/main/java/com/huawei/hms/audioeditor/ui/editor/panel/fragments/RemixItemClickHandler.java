/*
 * Item click handler for the 3D remix panel. It shows the fragment's remix dialog through the
 * parent fragment manager, then passes it the clicked item's remix type.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;

import com.huawei.hms.audioeditor.sdk.remix.RemixBean;

class RemixItemClickHandler implements Audio3dRemixPanelFragment.RemixItemClickListener {
    final Audio3dRemixPanelFragment fragment;

    public RemixItemClickHandler(Audio3dRemixPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View v, int position, RemixBean remixBean) {
        // A dialog still added from an earlier click is removed first, so show() is not asked to
        // add the same fragment twice.
        if (Audio3dRemixPanelFragment.getRemixDialog(fragment).isAdded()) {
            fragment.getParentFragmentManager().beginTransaction()
                .remove(Audio3dRemixPanelFragment.getRemixDialog(fragment)).commit();
        }
        Audio3dRemixPanelFragment.getRemixDialog(fragment).show(fragment.getParentFragmentManager(), "remixDialog");
        Audio3dRemixPanelFragment.getRemixDialog(fragment).setRemixType(remixBean.getRemixType());
    }
}
