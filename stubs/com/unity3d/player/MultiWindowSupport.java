/* Stand-in for the Unity engine's MultiWindowSupport helper:
   reports whether the activity may be resized (it is in multi-window mode). */
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {
    private MultiWindowSupport() {
    }

    public static boolean getAllowResizableWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }
}
