/*
 * Reads the platform config JSON from the app's assets into the static name-to-settings map, then
 * stores the platform list that MPlatformReflect.getAfterSortList returns. startThread must run
 * before getMPlatform or getMPlatformArray, which read that list; loadLocalHashData reads only the
 * map.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Holds the platform config read from assets and the platforms built from it.
 */
public class MPlatformHandlImpl {
    private final static String TAG = "GiantSDKSocialBase";
    private static final String CLASSTAG = MPlatformHandlImpl.class.getSimpleName();
    // 平台配置文件: {"MPlatformWW": {"MAppID": "", ...}, ...}
    private static final String CONFIG_FILE = "evvenia_share_platform.json";

    // 平台名 -> 该平台的配置项
    public static HashMap<String, HashMap<String, String>> mapHashMap = new HashMap<>();
    /**
     * Null until startThread runs.
     */
    private ArrayList<MPlatform> mPlatformList;

    /**
     * Loads the config and builds the platforms on the caller's thread, so both are ready when
     * this returns.
     */
    public void startThread() {
        try {
            InputStream in = IZTLibBase.getInstance().getContext().getAssets().open(CONFIG_FILE);
            // The \A delimiter makes Scanner return the whole stream as one token; an empty file
            // throws, and the catch below logs it.
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            Iterator<String> names = config.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject platform = config.getJSONObject(name);
                HashMap<String, String> values = new HashMap<>();
                Iterator<String> keys = platform.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns each value into text, so numbers and booleans in the file
                    // are stored as strings.
                    values.put(key, platform.getString(key));
                }
                // A name seen before is overwritten, not merged, and the static map is never
                // cleared, so it is shared by every instance and outlives a reload.
                mapHashMap.put(name, values);
            }
        } catch (Exception e) {
            // A bad or missing file is only logged; entries read before the error stay in the map
            // and the list below is still built.
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":startThread exception " + e.getMessage());
        }
        mPlatformList = MPlatformReflect.getAfterSortList();
    }

    /**
     * startThread runs no thread of its own, so there is nothing to stop.
     */
    public void stopThread() {
    }

    public MPlatform getMPlatform(String platformName) {
        for (MPlatform platform : mPlatformList) {
            if (platform.getPlatformName().equals(platformName)) {
                return platform;
            }
        }
        return null;
    }

    public MPlatform[] getMPlatformArray() {
        // Returns a new array in the list's order.
        return mPlatformList.toArray(new MPlatform[0]);
    }

    public String loadLocalHashData(String platformName, String dataKey) {
        HashMap<String, String> values = mapHashMap.get(platformName);
        // null when either the platform or the key is absent.
        return values == null ? null : values.get(dataKey);
    }
}
