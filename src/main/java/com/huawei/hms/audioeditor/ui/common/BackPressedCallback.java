/*
 * Back-press handler that pops the owning fragment's navigation back stack; BaseFragment registers
 * it disabled.
 */
package com.huawei.hms.audioeditor.ui.common;

import unnamed.OnBackPressedCallback;

class BackPressedCallback extends OnBackPressedCallback {
    final BaseFragment fragment;

    public BackPressedCallback(BaseFragment instance, boolean enabled) {
        super(enabled);
        this.fragment = instance;
    }

    @Override
    public void handleOnBackPressed() {
        fragment.navController.popBackStack();
    }
}
