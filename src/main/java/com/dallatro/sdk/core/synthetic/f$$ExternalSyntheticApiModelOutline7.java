/*
 * Static helpers that build Android platform objects through their plain constructors:
 * notification builders and channels, a delegate-last class loader, and a PriorityQueue ordered by
 * the given comparator. One helper writes a preferred display mode id directly into window layout
 * parameters. The parameterless void methods have empty bodies, so calling them has no effect.
 */
package com.dallatro.sdk.core.synthetic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.view.WindowManager;

import dalvik.system.DelegateLastClassLoader;

import java.util.Comparator;
import java.util.PriorityQueue;

public final class f$$ExternalSyntheticApiModelOutline7 {
    public static Notification.Builder m(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static void m() {
    }

    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static void m$1() {
    }

    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static PriorityQueue m(Comparator comparator) {
        return new PriorityQueue(comparator);
    }

    public static void m$2() {
    }

    public static void m(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.preferredDisplayModeId = i;
    }

    public static void m$3() {
    }
}
