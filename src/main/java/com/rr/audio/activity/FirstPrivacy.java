/*
 * Shows the first-run privacy consent screen. The consent text has two tappable spans that open
 * the user agreement page and the privacy policy page. Agreeing stores is_privacy_accepted in the
 * privacy_prefs SharedPreferences and goes to FistActivity, which reads that flag to decide
 * whether this screen is needed. Declining only closes the screen and stores nothing.
 */
package com.rr.audio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.rr.audio.R;

public class FirstPrivacy extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_first_privacy);

        setupPrivacyText();
        setupButtons();
    }

    // -------------------- 文本点击事件及默认设置 --------------------
    public final void setupPrivacyText() {
        TextView agreementText = findViewById(R.id.text3);

        String agreementMessage = "1.为了向您提供更优质的服务，我们将根据法律及《用户协议》《隐私政策》收集和使用服务所必需的个人信息；";

        SpannableStringBuilder agreementSpans = new SpannableStringBuilder(agreementMessage);

        // Offsets into agreementMessage: characters 23 to 28 are 《用户协议》 and 29 to 34 are 《隐私政策》, brackets
        // included. Any change to agreementMessage must move these offsets too.
        int startUser = 23;
        // Span ends are exclusive, so endUser 29 is one past the closing bracket. The privacy span
        // can therefore start at the same index without overlapping.
        int endUser = 29;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        agreementSpans.setSpan(
             new ClickableSpan() {
                 @Override
                 public void onClick(@NonNull View widget) {
                     openPolicy(0);
                 }

                 @Override
                 public void updateDrawState(@NonNull TextPaint ds) {
                     super.updateDrawState(ds);
                     // Draws the link purple without the default underline, the same as the
                     // privacy link below.
                     ds.setColor(Color.parseColor("#9568FF"));
                     ds.setUnderlineText(false);
                 }
             },
             startUser,
             endUser,
             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int startPrivacy = 29;
        int endPrivacy = 35;
        agreementSpans.setSpan(
             new ClickableSpan() {
                 @Override
                 public void onClick(@NonNull View widget) {
                     openPolicy(1);
                 }

                 @Override
                 public void updateDrawState(@NonNull TextPaint ds) {
                     super.updateDrawState(ds);
                     ds.setColor(Color.parseColor("#9568FF"));
                     ds.setUnderlineText(false);
                 }
             },
             startPrivacy,
             endPrivacy,
             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(agreementSpans);

        TextView greetingText = findViewById(R.id.text2);
        // The app name comes from the string resources, so the greeting follows the app's label.
        greetingText.setText(
            "感谢您信任并选择" +
            getString(R.string.app_name) +
            "！为了确保您个人信息与隐私的安全\n" +
            "依据最新的监管要求，我们向您保证："
        );
    }

    // -------------------- 跳转到协议页面 --------------------
    public final void openPolicy(int status) {
        // 0 opens the user agreement and 1 opens the privacy policy. Any other value does nothing.
        if (status == 0) {
            // 跳转到用户协议页面
            Intent intent = new Intent(FirstPrivacy.this, AgreementActivity.class);
            startActivity(intent);
        }

        if (status == 1) {
            // 跳转到隐私政策页面
            Intent intent = new Intent(FirstPrivacy.this, PrivacyActivity.class);
            startActivity(intent);
        }
    }

    // -------------------- 设置按钮事件 --------------------
    public final void setupButtons() {
        findViewById(R.id.first_agreen).setOnClickListener(this::onAgreeClick);
        findViewById(R.id.first_cancel).setOnClickListener(this::onCancelClick);
    }

    public final void onAgreeClick(View v) {
        // 保存用户已同意
        SharedPreferences sp = getSharedPreferences("privacy_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_privacy_accepted", true);
        // apply writes to disk in the background, but the in-memory value is already true when
        // FistActivity reads it.
        editor.apply();

        // 跳转到启动页面
        Intent intent = new Intent(FirstPrivacy.this, FistActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so back does not return to it.
        finish();
    }

    public final void onCancelClick(View v) {
        // Nothing is saved, so the next FistActivity launch shows the consent screen again.
        finish();
    }
}
