/*
 * Collects a phone number and feedback text, checks them, then acknowledges with a toast and
 * closes. onCreate wires both buttons to onClick, which routes by view id. submitFeedback trims
 * both inputs and calls validateInput, which marks and focuses the first failing field. On success
 * the fields are cleared and the activity finishes.
 */
package com.rr.audio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.rr.audio.R;

import unnamed.ActivitySuggestionBinding;
import unnamed.StatusBarHelper;

/**
 * 意见反馈界面，负责收集用户的反馈信息，包括手机号和反馈内容。
 * 初始化后设置状态栏样式，绑定提交和返回按钮的点击事件。
 * 验证用户输入，确保手机号格式正确且反馈内容不为空。
 * 提交反馈后，显示确认消息，清空输入并结束当前界面。
 */
public class SuggestionActivity extends FragmentActivity implements View.OnClickListener {

    public ActivitySuggestionBinding binding;

    /**
     * 校验输入合法性
     *
     * @param phone    手机号
     * @param feedback 反馈内容
     * @return 如果校验通过返回 true，否则返回 false
     */
    public final boolean validateInput(String phone, String feedback) {
        if (TextUtils.isEmpty(phone)) {
            binding.phoneInput.setError("请输入手机号！");
            binding.phoneInput.requestFocus();
            return false;
        }

        // Requires exactly 11 digits: a leading 1, a second digit from 3 to 9 with an allowed
        // third digit for each, then 8 more digits. "13812345678" passes, and "12012345678" fails
        // at the second digit. Checks stop at the first failure, so only one field shows an error.
        if (!phone.matches("^[1](([3][0-9])|([4][0,1,4-9])|([5][0-3,5-9])|([6][2,5,6,7])"
                + "|([7][0-8])|([8][0-9])|([9][0-3,5-9]))[0-9]{8}$")) {
            binding.phoneInput.setError("请输入有效的手机号！");
            binding.phoneInput.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(feedback)) {
            binding.feedbackInput.setError("请输入您的意见反馈！");
            binding.feedbackInput.requestFocus();
            return false;
        }

        // Errors are cleared only on success, which removes messages left from an earlier failed
        // attempt.
        binding.phoneInput.setError(null);
        binding.feedbackInput.setError(null);
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_commit) {
            submitFeedback();
        } else if (viewId == R.id.ib_back) {
            // 返回按钮逻辑
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化 ViewBinding 并设置布局
        binding = ActivitySuggestionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        StatusBarHelper.setup(this);
        binding.submitButton.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);
    }

    /**
     * 提交反馈
     */
    public final void submitFeedback() {
        String phone = binding.phoneInput.getText().toString().trim();
        String feedback = binding.feedbackInput.getText().toString().trim();

        // 校验输入
        if (!validateInput(phone, feedback)) return;

        // 禁用提交按钮
        binding.submitButton.setEnabled(false);

        // 提示已收到反馈
        Toast.makeText(this, "您的反馈我们已经收到，我们会认真处理您的建议！", Toast.LENGTH_SHORT).show();

        // 清空输入框
        binding.phoneInput.setText("");
        binding.feedbackInput.setText("");

        // 重新启用提交按钮
        binding.submitButton.setEnabled(true);
        finish();
    }
}
