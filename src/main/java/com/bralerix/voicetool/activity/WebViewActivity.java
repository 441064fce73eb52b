/*
 * Shows a web page whose title and address come from the "title" and "url" intent extras. initView
 * binds the views; initData reads the extras and then calls initWebView, so it depends on those
 * views already being bound. initWebView sets up zoom, scripts, storage and geolocation, installs
 * a client, loads the address and hides the no-network label. The client stops loading on
 * certificate errors, opens http and https links in the same view, and hands any other scheme to
 * the system through ACTION_VIEW.
 */
package com.bralerix.voicetool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.base.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    /**
     * Replaced in initData by the "url" extra, which is null when that extra is absent.
     */
    private String url = "";
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvNoNet;
    private int type;

    @Override
    protected void initView() {
        //设置状态栏颜色(透明颜色)
        setStatusBarColor(R.id.tv_status_bar, Color.TRANSPARENT);
        tvTitle = findViewById(R.id.tv_title);
        tvNoNet = findViewById(R.id.tv_no_net);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        mWebView = findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no intent, the title stays unset and the empty default address is loaded.
        if (intent != null) {
            String title = intent.getStringExtra("title");
            tvTitle.setText(title);
            url = intent.getStringExtra("url");
            type = intent.getIntExtra("type", 0);
        }
        initWebView();
    }

    private void initWebView() {
        WebSettings webViewSettings = mWebView.getSettings();
        webViewSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode zooms the page out so that its full width fits
        // the screen.
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setSavePassword(true);
        webViewSettings.setSaveFormData(true);
        webViewSettings.setJavaScriptEnabled(true);
        //HTML5 API flags
        webViewSettings.setGeolocationEnabled(true);
        webViewSettings.setGeolocationDatabasePath(getFilesDir().getPath());
        //HTML5 configuration parameters settings.
        webViewSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                try {
                    if (!s.startsWith("http:") && !s.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                        startActivity(intent);
                    } else {
                        view.loadUrl(s);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());

        // Page scripts see the JsInteration object under the name "control".
        mWebView.addJavascriptInterface(new JsInteration(), "control");
        mWebView.loadUrl(url);
        // The label is hidden as soon as loading starts, whatever the result of the load.
        tvNoNet.setVisibility(View.GONE);

    }

    public class JsInteration {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_webview;
    }
}
