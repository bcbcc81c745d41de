/*
 * Shows the member center screen by inflating its view binding and setting the binding's root view
 * as the activity's content.
 */
package com.rr.audio.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.VipCenterBinding;

/**
 * 会员中心
 */
public class VipCenterActivity extends AppCompatActivity {

    // 使用ViewBinding
    public VipCenterBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = VipCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}
