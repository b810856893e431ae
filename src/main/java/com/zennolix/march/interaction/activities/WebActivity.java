/*
 * Shows one web page in a WebView inside a BaseActivity screen. `createIntent` packs the URL and
 * title as extras. `initViews` looks up the views, then `initWebView` reads the extras and loads
 * the page, and `setupToolbar` shows the title. The WebView clients drive the progress bar and ask
 * the user what to do on certificate errors. The back key walks the page history before leaving
 * the screen.
 */
package com.zennolix.march.interaction.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.common.base.BaseActivity;

public class WebActivity extends BaseActivity {
    /**
     * Extra keys written by `createIntent` and read back in `initWebView`.
     */
    public static final String EXTRA_URL = "web_url_addr";
    public static final String EXTRA_TITLE = "web_title";

    private String title;
    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Shows the progress bar while a page loads and hides it when loading finishes. This relies on
     * `initViews` assigning `progressBar` before any page starts.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // The default implementation returns false, so the WebView loads every link itself instead
        // of handing it to another app.
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        // The handler's decision is deferred until the user taps a dialog button: "continue" calls
        // proceed and "cancel" calls cancel.
        @Override public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);

            // Fallback text for any primary error other than the four listed; for example
            // SSL_DATE_INVALID keeps this generic message.
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            // Appended to every message, giving for example "The certificate has expired. Do you
            // want to continue anyway?".
            message += " Do you want to continue anyway?";

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        // Confirming at once keeps the page's script from waiting. Returning true tells the
        // WebView the alert was handled, so no default alert dialog appears.
        @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        // Feeds the 0 to 100 load progress straight into the bar.
        @Override public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Built with the application context, so callers need no Context of their own. No task flag is
     * added here.
     */
    public static Intent createIntent(String url, String title) {
        Intent intent  = new Intent(AppContext.getContext(), WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }
    /**
     * Must run after `initWebView`, which fills `title`; run earlier, the label would show null.
     * The navigation icon closes the screen.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.Td);
        toolbar.setNavigationIcon(R.drawable.d6);
        TextView viewById = toolbar.findViewById(R.id.uf);
        viewById.setText(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Stores the extras in fields that `setupToolbar` uses later.
     */
    private void initWebView() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL);
            title = intent.getStringExtra(EXTRA_TITLE);
        }
        webView.loadUrl(url);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        // Enable javascript
        webSettings.setJavaScriptEnabled(true);
        // Close the cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Support zoom
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Open the image loading
        webSettings.setLoadsImagesAutomatically(true);
        // Set the encoding format
        webSettings.setDefaultTextEncodingName("utf-8");
    }
    /**
     * The lookups must come first, since both init methods use `webView` and `progressBar`.
     */
    @Override protected void initViews() {
        progressBar = findViewById(R.id.Qa);
        webView = findViewById(R.id.ag);

        initWebView();
        setupToolbar();
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * This screen uses no presenter.
     */
    @Override protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.g0;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.c, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Frees the WebView's resources. Clearing the field keeps the destroyed view from being
     * reused.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        webView = null;
    }
    /**
     * Back first steps through the WebView history. Only when there is no earlier page does the
     * default back behaviour run and close the screen.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Both handled items still fall through to the superclass so it can see the selection.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.q0:
                webView.reload();
                break;
            case android.R.id.home:
                closeView();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
