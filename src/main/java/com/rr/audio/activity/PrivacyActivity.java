/*
 * Shows the privacy policy: the raw HTML resource is read line by line into a string and loaded
 * into a WebView, and the back button closes the screen.
 */
package com.rr.audio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rr.audio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.StatusBarHelper;

/**
 * 隐私协议
 */
public class PrivacyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        StatusBarHelper.setup(this);

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView wv = (WebView) findViewById(R.id.webview_content);
        WebSettings webSettings = wv.getSettings();
        // Lets any scripts in the bundled page run inside the WebView.
        webSettings.setJavaScriptEnabled(true);

        // 读取HTML文件内容
        InputStream inputStream = getResources().openRawResource(R.raw.privacy);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder htmlContent = new StringBuilder();

        try {
            String line;
            // readLine strips line terminators, so a newline is appended after each line to keep
            // the page's line structure.
            while ((line = reader.readLine()) != null) {
                htmlContent.append(line).append('\n');
            }
            // The close sits inside the try, so after an IOException whatever lines were read so
            // far are still loaded below.
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // With a null base URL the page loads as about:blank, so relative links and resources in
        // the HTML have nothing to resolve against.
        wv.loadDataWithBaseURL(null, htmlContent.toString(), "text/html", "UTF-8", null);
    }
}
