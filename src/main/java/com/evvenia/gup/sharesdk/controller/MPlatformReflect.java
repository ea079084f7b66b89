/*
 * Finds platform implementations by name and builds the sorted list of available platforms.
 * Lookups go through one lazily started MPlatformHandlImpl held in a static field. Each public
 * lookup calls startPlatformHandlThread first, so callers need no setup step. getAfterSortList
 * creates, by reflection, each built-in class whose name ends with a key of
 * MPlatformHandlImpl.mapHashMap, then orders the result by sort id and then platform id.
 */
package com.evvenia.gup.sharesdk.controller;

import android.support.annotation.NonNull;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class MPlatformReflect {
    private final static String TAG = "GiantSDKSocialBase";
    private static final String CLASSTAG =  MPlatformReflect.class.getSimpleName();
    /**
     * Shared by all the static methods; created at most once per process by
     * startPlatformHandlThread.
     */
    private static MPlatformHandlImpl mPlatformHandlThread;


    public static MPlatform getMPlatform(@NonNull String platformName){
        startPlatformHandlThread();
        return mPlatformHandlThread.getMPlatform(platformName);
    }

    public static String getPlatformData(@NonNull String platformName, @NonNull String dataKey){
        startPlatformHandlThread();
        return mPlatformHandlThread.loadLocalHashData(platformName, dataKey);
    }

    public static MPlatform[] getPlatformList(){

        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getPlatformList()");

        startPlatformHandlThread();
        return mPlatformHandlThread.getMPlatformArray();
    }

    /**
     * The handler is started before it is assigned, so the field never holds a handler whose
     * thread has not been started. Later calls find the field set and do nothing.
     */
    public static void startPlatformHandlThread(){
        if (mPlatformHandlThread == null){
            MPlatformHandlImpl mPlatformHandlImpl = new MPlatformHandlImpl();
            mPlatformHandlImpl.startThread();
            mPlatformHandlThread = mPlatformHandlImpl;
        }
    }

    /**
     * Stops the thread but leaves the field set, so a later startPlatformHandlThread call will not
     * create a new handler.
     */
    public static void stopPlatformHandlThread(){
        if (mPlatformHandlThread == null){
            return;
        }
        mPlatformHandlThread.stopThread();
    }

    /**
     * The output follows the order of the class name array, not the map. Classes with no matching
     * key are left out. A class that fails to load or construct is logged and skipped while the
     * loop goes on. If two keys both match one class name, that class is added twice.
     */
    private static ArrayList<MPlatform> getMPlatformList() {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getMPlatformList()");

        ArrayList<MPlatform> list = new ArrayList<MPlatform>();
        String[] callBackClassNames = new String[] {
                "com.evvenia.gup.sharesdk.wx.MPlatformWX",
                "com.evvenia.gup.sharesdk.wx.MPlatformWXMoments",
                "com.evvenia.gup.sharesdk.qq.MPlatformQQ",
                "com.evvenia.gup.sharesdk.qq.MPlatformQzone",
                "com.evvenia.gup.sharesdk.gp.MPlatformGP",
                "com.evvenia.gup.sharesdk.fb.MPlatformFB",
                "com.evvenia.gup.sharesdk.wb.MPlatformWB",
                "com.evvenia.gup.sharesdk.line.MPlatformLINE",
                "com.evvenia.gup.sharesdk.ins.MPlatformINS",
                "com.evvenia.gup.sharesdk.gamm.MPlatformGamm",
                "com.evvenia.gup.sharesdk.tt.MPlatformTT",
                "com.evvenia.gup.sharesdk.wework.MPlatformWW",
                "com.evvenia.gup.sharesdk.douyin.MPlatformDY"
        };
        try {
            for (String className : callBackClassNames) {
                Iterator iterator = MPlatformHandlImpl.mapHashMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // Keys are matched as suffixes of the full class name. For example, key
                    // "MPlatformWX" selects com.evvenia.gup.sharesdk.wx.MPlatformWX but not
                    // MPlatformWXMoments.
                    if (className.endsWith((String) entry.getKey())) {
                        try {
                            GiantSDKLog.getInstance().d(TAG,CLASSTAG + ":getMPlatformList -- key" + entry.getKey() );
                            list.add(ReflectUtils.reflect(className).newInstance().get());
                        } catch (Throwable e) {
                            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getMPlatformList exception" + e.getMessage());
                        }
                    }
                }
            }
        }catch (Throwable e){
            // Catches failures of the map iteration itself, and the list built so far is still
            // returned.
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getMPlatformList -- exception"  + e.getMessage());
        }
        return list;
    }

    /**
     * Each call repeats the reflection, so callers get a new list every time.
     */
    public static ArrayList<MPlatform> getAfterSortList(){
        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":getAfterSortList()");
        ArrayList<MPlatform> platforms = getMPlatformList();
        sortList(platforms);
        return platforms;
    }

    public static void sortList(ArrayList<MPlatform> arrayList) {
        GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":sortList()");
        // A null list is logged and returned unsorted; an empty list sorts to itself.
        if (arrayList == null) {
            GiantSDKLog.getInstance().i(TAG,CLASSTAG + ":sortList -- arrayList null");
            return;
        }
        Collections.sort(arrayList, new Comparator<MPlatform>() {
            @Override
            public int compare(MPlatform lhs, MPlatform rhs) {
                int left;
                int right;

                /*
                 *   排序值相等时按平台id升序
                 */
                if (lhs.getSortId() != rhs.getSortId()) {
                    left  = lhs.getSortId();
                    right = rhs.getSortId();
                }else {
                    left  = lhs.getPlatformId();
                    right = rhs.getPlatformId();
                }
                return  left - right ;
            }
        });
    }
}
