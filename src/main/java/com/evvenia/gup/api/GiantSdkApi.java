/*
 * Stateless singleton that turns a login outcome into one game message through
 * ZTLibGiant.sendGiantMessage.
 */
package com.evvenia.gup.api;

import android.content.Context;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.mvpBean.AccountBean;
import com.google.gson.Gson;

/**
 * 把登录结果交给游戏
 */
public class GiantSdkApi {
    private static final GiantSdkApi INSTANCE = new GiantSdkApi();

    public static GiantSdkApi getInstance() {
        return INSTANCE;
    }

    /**
     * @param code 0 成功（消息为账号 JSON），其他为失败（消息为空）
     */
    public void onLoginComplete(GiantInvocation invocation, Context context, int code, AccountBean bean) {
        // Gson serializes the whole bean, private fields included, so on success the game also
        // receives loginCount and commonUse.
        ZTLibGiant.sendGiantMessage(code, code == 0 ? new Gson().toJson(bean) : "");
    }
}
