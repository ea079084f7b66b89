package com.evvenia.gup.sharesdk;

/**
 * Result of a platform login or share. code is the platform id on success and cancel.
 */
public interface MShareSDKCallback {
    void onSuccess(int code, String message);

    void onError(int code, String message);

    void onCancel(int code, String message);
}
