/* Stand-in for the Facebook SDK's ShareDialog: starts the share activity
   with the link as Intent.EXTRA_TEXT. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        // Always launches FacebookActivity; the real SDK may instead share through the Facebook
        // app or a web dialog.
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity");
        intent.setAction(Intent.ACTION_SEND);
        Uri url = content == null ? null : content.getContentUrl();
        if (url != null) {
            intent.putExtra(Intent.EXTRA_TEXT, url.toString());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
