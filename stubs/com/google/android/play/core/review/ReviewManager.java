/* Stand-in for Play Core's ReviewManager: a review can be requested only when
   the Play Store app is installed; launching a review always succeeds. */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return Task.forResult(new ReviewInfo());
        } catch (PackageManager.NameNotFoundException e) {
            return Task.forException(
                    new IllegalStateException("Play Store app (" + PLAY_STORE_PACKAGE + ") is not installed", e));
        }
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.forResult(null);
    }
}
