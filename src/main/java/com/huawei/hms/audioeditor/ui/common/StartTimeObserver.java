/*
 * Mirrors playback progress into the fragment's startTime, mapping -1 to 0 so playback then starts
 * from zero.
 */
package com.huawei.hms.audioeditor.ui.common;

import unnamed.Observer;

class StartTimeObserver implements Observer {
    final BaseFragment fragment;

    public StartTimeObserver(BaseFragment instance) {
        this.fragment = instance;
    }

    @Override
    public void onChanged(Object o) {
        Long time = (Long) o;
        if (time == -1) {
            fragment.startTime = 0;
        } else {
            fragment.startTime = time;
        }
    }
}
