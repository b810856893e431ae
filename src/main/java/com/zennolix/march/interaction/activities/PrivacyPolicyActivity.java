/*
 * Shows either the privacy policy or the terms page in a WebView, chosen by the EXTRA_WEB_TYPE
 * intent value, with a HintView overlay for the loading and error states. Each load posts
 * timeoutRunnable with a 10 second delay. onPageFinished cancels it and hides the hint, while
 * onReceivedError and onReceivedSslError cancel it and show an error. The hasError and timedOut
 * flags keep onPageFinished, which also fires for error pages, from hiding an error hint. Tapping
 * the error hint resets both flags and loads again. Without a network it instead fires the timeout
 * after 500 ms, so the error shows again.
 */
package com.zennolix.march.interaction.activities;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.libs.utils.NetworkUtils;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.march.R;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.views.HintView;

public class PrivacyPolicyActivity extends BaseActivity {

    public static final String TYPE_POLICY = "web_type_policy";
    public static final String TYPE_TERMS = "web_type_terms";
    private static final int REQUEST_CODE = 10000;
    public static final String EXTRA_WEB_TYPE = "key_web_type";
    protected WebView webView;
    private HintView hintView;
    protected String title;
    /**
     * This default is always overwritten in initViews before any load.
     */
    protected String url = "http://docs.example/app/privacy.html";
    private String webType = TYPE_POLICY;
    /**
     * timedOut is set only by timeoutRunnable; hasError is set by onReceivedError and cleared by
     * onPageFinished and by a retry tap.
     */
    public boolean timedOut = false;
    public boolean hasError = false;


    /**
     * Fires only if no page finish or error removed it first. It stops the load and shows the same
     * network error hint as onReceivedError.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            try {
                webView.stopLoading();

                hintView.setVisibility(View.VISIBLE);
                hintView.setStateWithMessages(HintView.HintState.NETWORK_ERROR, getString(R.string.R6), getString(R.string.t8));
            } catch (Throwable ignored) {
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.X;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.ag);
        // A fixed text zoom of 100 percent keeps the system font scale from resizing the page
        // text.
        webView.getSettings().setTextZoom(100);
        hintView = findViewById(R.id.h6);

        // A missing extra gives null, which fails the TYPE_POLICY check and selects the terms
        // page.
        webType = getIntent().getStringExtra(EXTRA_WEB_TYPE);
        if (TextUtils.equals(webType, TYPE_POLICY)) {
            title = getString(R.string.vc);
            url = "http://docs.example/app/privacy.html";
        } else  {
            title = getString(R.string.wc);
            url = "http://docs.example/app/terms-of-service.html";
        }

        setToolbarTitle(title);
        setupWebView();

        // Must follow setupWebView so the WebViewClient and its timeout handling are in place
        // before the first load.
        setupErrorListenerAndLoad();
    }

    /**
     * webview settings
     */
    private void setupWebView() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is set only below KITKAT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
        }
        webView.getSettings().setJavaScriptEnabled(true);


        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.requestFocus(View.FOCUS_DOWN);

        // removeJavascriptInterface exists from HONEYCOMB (API 11) on, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }


        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String s) {
                // 若有异常或者超时，这个不作处理
                // 这个方法有可能会在错误页面调用，天，很蛋疼~
                if (!hasError && !timedOut) {
                    ThreadUtil.removeCallbacks(timeoutRunnable);
                    hintView.setVisibility(View.GONE);
                }
                // Cleared after the check, so one error affects only the finish callback that
                // follows it. A later successful load can then hide the hint.
                hasError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                // Set first so the onPageFinished that follows an error page leaves the error hint
                // visible.
                hasError = true;
                ThreadUtil.removeCallbacks(timeoutRunnable);
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }

                try {
                    // Blanks the view so the WebView's own error page is not shown behind the
                    // hint.
                    view.clearView();
                } catch (Exception e) {
                }

                hintView.setVisibility(View.VISIBLE);
                hintView.setStateWithMessages(HintView.HintState.NETWORK_ERROR, getString(R.string.R6), getString(R.string.t8));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ThreadUtil.removeCallbacks(timeoutRunnable);
                hintView.setVisibility(View.VISIBLE);
                // The SSL error's text becomes the first message line and the second line is left
                // blank.
                hintView.setStateWithMessages(HintView.HintState.NETWORK_ERROR, error.toString(), "   ");
            }
        });
    }

    private void setupErrorListenerAndLoad() {
        // Retry handler for the hint's error state: it shows loading and resets both flags before
        // trying again.
        hintView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setState(HintView.HintState.LOADING);
                hasError = false;
                timedOut = false;
                if (NetworkUtils.isNetworkAvailable()) {
                    webView.loadUrl(url);
                    ThreadUtil.postDelayed(timeoutRunnable, 10 * 1000);
                } else {
                    // With no network nothing is loaded; the timeout fires after 500 ms and brings
                    // the error state back.
                    ThreadUtil.postDelayed(timeoutRunnable, 500);//invoke the timeoutRunnable after 500ms
                }
            }
        });
        // The first load shows the loading state and arms the same 10 second timeout as a retry
        // does.
        hintView.setState(HintView.HintState.LOADING);
        webView.loadUrl(url);
        ThreadUtil.postDelayed(timeoutRunnable, 10 * 1000);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending timeout is removed before the WebView is destroyed, so the runnable cannot
        // touch a destroyed view.
        ThreadUtil.removeCallbacks(timeoutRunnable);
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // The WebView is paused and resumed with the activity.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Despite its name, url is stored under EXTRA_WEB_TYPE and should be TYPE_POLICY or
     * TYPE_TERMS. NEW_TASK is added only when the context is not an AppCompatActivity.
     */
    public static void start(Context context, String url,String from) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        if (!(context instanceof AppCompatActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_from", from);
        intent.putExtra(EXTRA_WEB_TYPE, url);
        context.startActivity(intent);
    }
}
