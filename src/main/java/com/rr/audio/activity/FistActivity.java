/*
 * Entry screen that routes by the privacy flag stored by FirstPrivacy. Before consent it calls
 * SdkInitializer, records isPrivacy through PreferenceHelper and hands over to the consent screen.
 * After consent it waits one second and opens HomeActivity. It finishes itself on both paths, so
 * back never returns to it.
 */
package com.rr.audio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.rr.audio.FFmpegApplication;
import com.rr.audio.R;

import unnamed.PreferenceHelper;
import unnamed.SdkInitializer;

public class FistActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fist);

        SharedPreferences sp = getSharedPreferences("privacy_prefs", MODE_PRIVATE);
        boolean accepted = sp.getBoolean("is_privacy_accepted", false);

        if (!accepted) {
            SdkInitializer.init(FFmpegApplication.getInstance());
            PreferenceHelper.put(FistActivity.this, "isPrivacy", true);
            Intent intent = new Intent(FistActivity.this, FirstPrivacy.class);
            startActivity(intent);
            finish();
        } else {
            // The delay is 1000 ms on a handler bound to the main thread, which runs onCreate.
            new Handler().postDelayed(this::navigateToHome, 1000);
        }
    }

    public final void navigateToHome() {
        startActivity(new Intent(FistActivity.this, HomeActivity.class));
        finish();
    }
}
