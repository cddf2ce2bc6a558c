/*
 * Shows a WebView, built in code, with JavaScript enabled and loading a fixed login page. Either
 * error callback ends in a short toast of the error description. Back finishes the activity
 * instead of stepping through web history.
 */
package com.prirevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import unnamed.BaseActivity2;

public class WebViewActivity extends BaseActivity2 {
    public static final String webViewTag = WebViewActivity.class.getSimpleName();

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Uses the activity captured above as the toast context. Errors from the newer
                // callback arrive here through the forwarding overload below.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Forward to the older overload
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });

        webView.loadUrl("https://www.portal.example/Login");
        // The WebView is the whole content view, and it was set only after loading started.
        setContentView(webView);

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
