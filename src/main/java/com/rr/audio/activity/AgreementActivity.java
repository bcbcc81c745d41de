/*
 * Shows the agreement page: a raw HTML resource is read into a single string and rendered in a
 * WebView, and a back button closes the screen.
 */
package com.rr.audio.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.rr.audio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.StatusBarHelper;

public class AgreementActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        StatusBarHelper.setup(this);

        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webview = findViewById(R.id.webview_content);

        webview.getSettings().setJavaScriptEnabled(true);

        // Each readLine result is appended without its line terminator; if reading fails, the
        // trace is printed and whatever was read before the failure is still shown.
        InputStream inputStream = getResources().openRawResource(R.raw.agreement);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String htmlContent = stringBuilder.toString();

        // A null base URL makes the WebView treat the page as about:blank, so relative links in
        // the HTML have no base to resolve against.
        webview.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

    }
}
