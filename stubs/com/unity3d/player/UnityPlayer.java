/* Stand-in for the Unity engine's UnityPlayer view: records the lifecycle calls,
   input events and UnitySendMessage messages it gets, so tests can read them. */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Messages sent with UnitySendMessage; the start program and tests read and clear it. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public final List<String> calls = new ArrayList<>();
    public final List<InputEvent> events = new ArrayList<>();

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(message);
    }

    public void newIntent(Intent intent) {
        calls.add("newIntent");
    }

    public void destroy() {
        calls.add("destroy");
    }

    public void resume() {
        calls.add("resume");
    }

    public void pause() {
        calls.add("pause");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged " + hasFocus);
    }

    public void lowMemory() {
        calls.add("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        calls.add("configurationChanged");
    }

    public boolean injectEvent(InputEvent event) {
        events.add(event);
        return true;
    }
}
