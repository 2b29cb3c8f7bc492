/*
 * The start: plays the Unity engine's part. Robolectric, the host, creates MainActivity and sets it
 * going; then each line of standard input, "MSG_TYPE returnFunction params", is one call Unity
 * makes through JavaBridge, and every message the app sends back to Unity is printed, one a line.
 * OPEN_LINK, when set, is a link that opens the app through DeepLinkActivity at launch.
 */
package com.rallalia.backgammon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final Set<Thread> hostThreads = new HashSet<>();

    /**
     * A device with a fresh SD card that the app may write: nothing of an earlier run is left.
     */
    static void newDevice() {
        hostThreads.addAll(Thread.getAllStackTraces().keySet());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs what the main thread has queued and waits, five seconds at most, for the app's
     * background threads (reports, requests to the game server) to finish their work.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 250 && busy(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Busy while the main thread has work queued, or a thread the app started runs, or waits
     * inside the app's code (as for a service connection that the main thread delivers).
     */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (hostThreads.contains(entry.getKey())) {
                continue;
            }
            if (entry.getKey().getState() == Thread.State.RUNNABLE) {
                return true;
            }
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().startsWith("com.rallalia.")) {
                    return true;
                }
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    @Test
    public void run() throws Exception {
        // The app's own prints go to standard error, so standard output holds only messages to Unity.
        PrintStream unity = System.out;
        System.setOut(System.err);
        ShadowLog.stream = System.err;
        newDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String link = System.getenv("OPEN_LINK");
        if (link != null) {
            Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        }
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        print(unity);
        while ((line = in.readLine()) != null) {
            String[] call = line.trim().split(" ", 3);
            if (!call[0].isEmpty()) {
                JavaBridge.callJava(call[0], call.length > 1 ? call[1] : "", call.length > 2 ? call[2] : "");
                settle();
                backOut(activity);
            }
            print(unity);
        }
    }

    /**
     * No other app runs here: each screen the app opened for a result (sign-in, picker) is left
     * at once, as a user backing out of it.
     */
    private static void backOut(MainActivity activity) throws InterruptedException {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.requestCode >= 0) {
                System.err.println("Started for result " + started.requestCode + ", cancelled: " + started.intent);
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
                settle();
            }
        }
    }

    private static void print(PrintStream unity) {
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                unity.println(message);
            }
            UnityPlayer.messages.clear();
        }
    }
}
