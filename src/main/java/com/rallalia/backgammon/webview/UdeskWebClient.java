/*
 * Answers a web page's file input by launching the system content picker and passing the chosen
 * file back. onShowFileChooser keeps the page's callback and starts the picker under
 * FILE_CHOOSER_REQUEST. The host activity must forward the result to onActivityResult, which
 * completes the callback and clears it.
 */
package com.rallalia.backgammon.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The customer-service page's chrome client: its file uploads go through the system file picker.
 */
public class UdeskWebClient extends WebChromeClient {
    public static final int FILE_CHOOSER_REQUEST = 10088;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public UdeskWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST);
        // Returning true tells the WebView that the callback will be answered.
        return true;
    }

    /**
     * Hands the picked file to the page; a cancel hands it none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // Only a single Uri is returned. A cancel or an empty result passes null, which still ends
        // the page's pending request.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        filePathCallback.onReceiveValue(result);
        // Cleared so that a later result cannot answer the same callback twice.
        filePathCallback = null;
    }
}
