/*
 * Gives the kit's activities a context reference and the application's AndroidViewModelFactory.
 * Both are set before super.onCreate, so they exist for anything that call triggers and for
 * subclass code after it.
 */
package com.huawei.hms.audioeditor.ui.common;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base of the kit's activities: sets {@link #mContext} and {@link #mFactory} in onCreate, before a
 * subclass's own onCreate code runs.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    protected ViewModelProvider.AndroidViewModelFactory mFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        mFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        super.onCreate(savedInstanceState);
    }
}
