/*
 * Tag for where a login request came from, passed along the login-result path.
 */
package com.evvenia.gup.api;

/**
 * 登录请求的来源
 */
public enum GiantInvocation {
    UI
}
