/*
 * View contract for password login: success carries no data, and failure carries only the code.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * 账号密码登录的结果
 */
public interface LoginConvertView extends MvpView {
    void loginConvertSuccess();

    void loginConvertFailure(int code);
}
