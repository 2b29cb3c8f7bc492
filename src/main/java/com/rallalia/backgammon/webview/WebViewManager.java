/*
 * Keeps one WebView over the game for in-app pages, shared through a single static instance. open
 * and close post their work to the UI thread, where views must be touched, so JavaBridge can call
 * them from any thread. open reuses an existing WebView and only loads the new url. close removes
 * and destroys the view, so the next open builds a fresh one.
 */
package com.rallalia.backgammon.webview;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rallalia.backgammon.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-app web page (customer service): one WebView laid over the game.
 */
public class WebViewManager {
    private static final WebViewManager instance = new WebViewManager();
    private WebView webView;

    public static WebViewManager getInstance() {
        return instance;
    }

    /**
     * Opens {"url"} in the WebView, creating it over the game when none is open.
     */
    public void open(final String jsonStr) {
        final MainActivity activity = MainActivity.getInstance();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // optString gives "" when url is missing. Malformed JSON is only printed, and
                    // nothing opens.
                    String url = new JSONObject(jsonStr).optString("url");
                    if (webView == null) {
                        webView = new WebView(activity);
                        webView.getSettings().setJavaScriptEnabled(true);
                        // Uses the activity's chrome client, so the page's file inputs reach the
                        // file picker.
                        webView.setWebChromeClient(activity.getUdeskWebChromeClient());
                        activity.addContentView(webView, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    webView.loadUrl(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void close() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                    webView = null;
                }
            }
        });
    }

    /**
     * Called directly rather than posted, so it runs on the caller's thread.
     */
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }
}
