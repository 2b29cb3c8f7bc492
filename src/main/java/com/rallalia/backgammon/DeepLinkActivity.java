package com.rallalia.backgammon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened by a link: hands the link's query to the game, or keeps it until MainActivity.setInit,
 * then brings the game to the front.
 */
public class DeepLinkActivity extends Activity {
    public static String deepLinkQuery = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        String query = link == null || link.getQuery() == null ? "" : link.getQuery();
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity != null && mainActivity.isInit()) {
            mainActivity.onGetDeepLinkData(query);
        } else {
            deepLinkQuery = query;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
