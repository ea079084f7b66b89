/*
 * Declares one entry point per kind of shared content, each taking the calling activity and the
 * share parameters.
 */
package com.evvenia.gup.sharesdk.handler;

import android.app.Activity;

import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * The share kinds a platform may support.
 */
public interface BaseShareHandler {
    void shareText(Activity activity, GAShareParams params);

    void shareImage(Activity activity, GAShareParams params);

    void shareWebPage(Activity activity, GAShareParams params);

    void shareVideo(Activity activity, GAShareParams params);

    void shareAudio(Activity activity, GAShareParams params);

    void shareApp(Activity activity, GAShareParams params);
}
