/*
 * Signs a user in with a phone number and a verification code: one button asks SignInService to
 * send a code, another submits phone and code together. Both calls report back through a callback
 * that shows its message as a toast. Only a successful sign-in stores the phone and a logged-in
 * flag in the "UserSp" preferences and closes the screen.
 */
package com.rr.audio.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rr.audio.R;

import unnamed.SignInService;
import unnamed.StatusBarHelper;

/**
 * 登录：手机号加验证码。登录成功后把登录状态写进 "UserSp"，SettingsFragment 在 onResume 时读取。
 */
public class LoginActivity extends AppCompatActivity {

    public EditText phoneInput;
    public EditText codeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarHelper.setup(this);

        // The layout ids name and pass hold the phone and code fields.
        phoneInput = findViewById(R.id.name);
        codeInput = findViewById(R.id.pass);

        findViewById(R.id.ic_back).setOnClickListener(v -> finish());
        findViewById(R.id.codeView).setOnClickListener(v -> requestCode());
        findViewById(R.id.login).setOnClickListener(v -> signIn());
    }

    public final void requestCode() {
        // Trimmed so spaces typed around the number are not sent.
        String phone = phoneInput.getText().toString().trim();
        // The success flag is ignored here; only the message is shown, for a long toast.
        SignInService.requestCode(phone, (success, message) ->
                Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    public final void signIn() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        SignInService.signIn(phone, code, (success, message) -> {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            // Nothing is written on failure, so any earlier stored login state stays as it was.
            if (success) {
                // SettingsFragment reads the flag as the string "true" and masks the phone.
                getSharedPreferences("UserSp", MODE_PRIVATE).edit()
                        .putString("is_logged_in", "true")
                        .putString("user_phone", phone)
                        .apply();
                // apply writes to disk in the background but updates the in-memory values at once,
                // so the next screen to read "UserSp" already sees them.
                finish();
            }
        });
    }
}
