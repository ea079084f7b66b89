/*
 * Returns fallback IPs for a host from the shared config value "config.GAIpList.<host>", split on
 * "|". IP switching counts as on when that list is not empty.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 域名的备用 IP 列表，来自配置 "config.GAIpList.<域名>"（"|" 分隔）
 */
public class ZTDomainSwitch {
    private static final ZTDomainSwitch INSTANCE = new ZTDomainSwitch();

    public static ZTDomainSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isOpenIpSwitch(String host) {
        return !getIpList(host).isEmpty();
    }

    public List<String> getIpList(String host) {
        // A null host or an unset or empty value gives an empty list.
        String ips = host == null ? null : IZTLibBase.getUserInfo().get("config.GAIpList." + host);
        if (TextUtils.isEmpty(ips)) {
            return new ArrayList<String>();
        }
        // For example, "a|b" gives two entries; a new mutable list is returned on each call.
        return new ArrayList<String>(Arrays.asList(ips.split("\\|")));
    }
}
