/*
 * Plain data class that Gson fills from the passport's account JSON by field name, so renaming a
 * field such as view_name or authcode breaks decoding. loginCount and commonUse are local values
 * with setters. The rest have only getters, except the public uid and stk.
 */
package com.evvenia.gup.mvpBean;

/**
 * 通行证账号（响应中 "account" 的 JSON），loginCount 与 commonUse 为本地数据
 */
public class AccountBean {
    public String uid;
    public String stk;
    private String view_name;
    /** 登录类型：0 游客，1 通行证，2 手机，其他为三方平台 id */
    private int type;
    private String mobile;
    private String nationcode;
    private String authcode;
    private String account;
    private int loginCount;
    private boolean commonUse;

    public String getUid() {
        return uid;
    }

    public String getView_name() {
        return view_name;
    }

    public int getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNationcode() {
        return nationcode;
    }

    public String getAuthCode() {
        return authcode;
    }

    public String getAccount() {
        return account;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public boolean isCommonUse() {
        return commonUse;
    }

    public void setCommonUse(boolean commonUse) {
        this.commonUse = commonUse;
    }
}
