/*
 * Shows a web page full screen in a WebView with a title bar, back button and progress bar.
 * Callers start it through static helpers that pass the address and title as intent extras.
 * onCreate reads the address, then initViews starts loading it, then initSettings attaches the
 * settings and clients. launch and launchUserAgreement switch to a bundled asset page when no
 * network is active, while launchDirect always uses the given address. linkifyHtml turns links in
 * HTML text into spans that open this activity.
 */
package com.lordavia.userdatacollection.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lordavia.userdatacollection.core.R;

public class WebViewActivity extends FragmentActivity {


    /**
     * Address taken from EXTRA_URL in onCreate; it is null if the extra was not supplied.
     */
    private String url;
    private ProgressBar progressBar;
    private WebView webView;
    private TextView titleView;

    private void initSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every load bypasses the cache, and DOM storage is enabled for pages whose scripts use
        // it.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setBuiltInZoomControls(false);
        // Wide viewport plus overview mode fits the page width to the screen, with zoom turned
        // off.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadsImagesAutomatically(true);
        String userAgent = settings.getUserAgentString();
        // When the default user agent contains this particular device marker, the whole agent
        // string is replaced with a fixed one.
        if (userAgent.contains("MI PAD 4"))
            settings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.1.0; MI PAD 4 Build/OPM1.171019.019; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/71.0.3578.99 Mobile Safari/537.36");

        // Loading the URL here and returning true keeps every followed link inside this WebView
        // instead of passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            //进度条的加载
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress值是在0-100之间，判断newProgress即可实时获取进度
                if (newProgress == 100) {
                    // At 100 the bar hides; any lower value shows it again and updates it, so each
                    // new navigation brings the bar back.
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Page console output goes to logcat at error level under the tag "webview".
                Log.e("webview",message);
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

        });
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        Intent launchIntent = getIntent();
        // The title extra may be null; null or empty keeps the layout's title text.
        String title = launchIntent.getStringExtra(EXTRA_TITLE);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the activity directly, without stepping back through the WebView
                // history.
                WebViewActivity.this.finish();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent launchIntent = getIntent();
        this.url = launchIntent.getStringExtra(EXTRA_URL);

        initViews();
        initSettings();
    }

    /**
     * Intent extra keys shared by the launch helpers and by onCreate and initViews.
     */
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * With no connected or connecting network, the given url is ignored and a bundled
     * privacy-policy asset page opens under the same title.
     */
    public static void launch(Context context, String url, String title) {
        if (isNetworkAvailable(context)) {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title));
        } else {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, "file:///android_asset/privacy_policy/privacy_policy_cn.html").putExtra(EXTRA_TITLE, title));

        }
    }

    /**
     * Same start as launch but with no connectivity check and no fallback page.
     */
    public static void launchDirect(Context context, String url, String title) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title));
    }

    /**
     * Parses the HTML and swaps each URLSpan for a ClickableSpan over the same range. Null or
     * empty input, or a parse result that is not a SpannableStringBuilder, returns the raw string
     * wrapped without parsing.
     */
    public static SpannableStringBuilder linkifyHtml(final Context context, String htmlString) {
        if (!TextUtils.isEmpty(htmlString)) {
            Spanned sp = Html.fromHtml(htmlString);
            if (sp instanceof SpannableStringBuilder) {
                SpannableStringBuilder htmlStringBuilder = (SpannableStringBuilder) sp;
                int length = htmlStringBuilder.length();
                URLSpan[] urlSpans = htmlStringBuilder.getSpans(0, length, URLSpan.class);
                if (urlSpans != null && urlSpans.length != 0) {
                    int spanCount = urlSpans.length;

                    for (int index = 0; index < spanCount; ++index) {
                        URLSpan urlSpan = urlSpans[index];
                        // The range is read before removeSpan, since a removed span no longer
                        // reports its start and end.
                        int start = htmlStringBuilder.getSpanStart(urlSpan);
                        int end = htmlStringBuilder.getSpanEnd(urlSpan);
                        if (urlSpan instanceof URLSpan) {
                            final String linkUrl = urlSpan.getURL();
                            htmlStringBuilder.removeSpan(urlSpan);
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                public void onClick(View widget) {
                                    // A case-insensitive match on the user-agreement or
                                    // privacy-policy address goes through a helper with an offline
                                    // fallback; any other address opens directly. Each path passes
                                    // a null title.
                                    if (linkUrl.equalsIgnoreCase("https://www.vendor.example/useragreement/"))
                                        WebViewActivity.launchUserAgreement(context, linkUrl, null);
                                    else if (linkUrl.equalsIgnoreCase("https://www.vendor.example/privacypolicy/"))
                                        WebViewActivity.launch(context, linkUrl, null);
                                    else
                                        WebViewActivity.launchDirect(context, linkUrl, null);
                                }
                            };
                            // INCLUSIVE_EXCLUSIVE means text inserted at the link's start joins
                            // the link, while text inserted at its end does not.
                            htmlStringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // The returned builder is the object Html.fromHtml produced, now holding the
                // replacement spans.
                return htmlStringBuilder;
            }
        }

        return new SpannableStringBuilder(htmlString);
    }

    /**
     * 用户协议。
     */
    public static void launchUserAgreement(Context context, String url, String title) {
        // Mirrors launch, but the offline fallback is the bundled user-agreement asset page.
        if (isNetworkAvailable(context)) {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title));
        } else {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, "file:///android_asset/user_agreement/useragreement.html").putExtra(EXTRA_TITLE, title));
        }
    }

    /**
     * Returns false when the connectivity service cannot be obtained.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
    }


    @SuppressLint("MissingPermission")
    public static boolean isConnected(ConnectivityManager connectivityManager) {
        // 判断网络是否已连接
        boolean isConnected = false;

        if (connectivityManager == null) {
            return isConnected;
        }

        // No active network yields null and counts as offline; a network still connecting counts
        // as available.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        isConnected = (networkInfo != null && networkInfo
                .isConnectedOrConnecting());

        return isConnected;
    }

}
