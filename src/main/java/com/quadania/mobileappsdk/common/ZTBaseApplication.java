/*
 * Application subclass that keeps a static handle to itself. Through lifecycle callbacks
 * registered in onCreate, it tracks every live activity whose class name starts with
 * com.evvenia.gup. An activity is added when created and removed when destroyed, and clearActivity
 * finishes all tracked ones together.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的 Application：记录打开的 SDK 界面，以便一次全部关闭
 * A game that uses its own Application leaves getInstance() null.
 */
public class ZTBaseApplication extends Application {
    private static ZTBaseApplication instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ZTBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created, so SDK screens can reach it from their own onCreate
        // onward.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the SDK's screens: the game's own activities stay open.
                if (activity.getClass().getName().startsWith("com.evvenia.gup.")) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing an untracked activity, such as a game screen, leaves the list
                // unchanged.
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 关闭所有记录的 Activity
     */
    public void clearActivity() {
        // A copy is iterated, so removals by the destroy callback cannot change the list while it
        // is being walked.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Emptied at once, so the list is clear before the finished activities are actually
        // destroyed.
        activities.clear();
    }
}
