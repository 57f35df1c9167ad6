package com.evtaren.app.commons;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AppHelper {

    public static View findById(View view, int id) {
        return view.findViewById(id);
    }

    public static View findById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it to the main looper.
     */
    public static void runOnMainThread(Context context, Runnable task) {
        Looper mainLooper = context.getMainLooper();
        if (Looper.myLooper() == mainLooper) {
            task.run();
        } else {
            new Handler(mainLooper).post(task);
        }
    }

    public static void runOnMainThreadDelayed(Context context, long delayMillis, Runnable task) {
        new Handler(context.getMainLooper()).postDelayed(task, delayMillis);
    }
}
