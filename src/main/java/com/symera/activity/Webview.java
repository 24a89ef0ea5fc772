/*
 * Sets the title from the "title" extra, then loads the "url" extra into the WebView, closing at
 * once if there is no url. back closes the page with a zoom animation.
 */
package com.symera.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.symera.R;

import app.ui.task.BaseActivity;

/** Shows the page at the "url" extra under the "title" extra, with a back button. */
public class Webview extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.webview_title)).setText(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.webview);
        String url = getIntent().getStringExtra("url");
        // The title is already set by this point; without a url the activity finishes before
        // loadUrl is reached.
        if (url == null) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    public void back(View view) {
        finish();
        // Must come right after finish() to replace the default exit animation.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
}
