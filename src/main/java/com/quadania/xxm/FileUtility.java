/*
 * Gives Unity access to the app's packaged assets through UnityPlayer.currentActivity: an
 * existence check, a whole-file read, a directory listing and copying to a directory on disk.
 * Copying runs on one worker thread. That thread walks the asset tree depth first with
 * listAllAssets and copies each entry with extractAsset. As it goes, it updates progress fields
 * that the caller polls through the getters. mExtractState reads 0 while the worker runs, 1 once
 * every entry succeeded and 2 after the first failure.
 */
package com.quadania.xxm;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtility {

    /**
     * Static scratch buffers of 16 KiB each, shared by every instance; readbuff serves
     * readFileBytes and buff serves extractAsset.
     */
    static byte[] readbuff = new byte[16*1024];
    static byte[] buff = new byte[16*1024];

    /**
     * Tests only whether the asset opens, closing the stream at once; any IOException from open
     * gives false.
     */
    public boolean isFileExist(String filename)
    {
        boolean ret = false;
        Activity act = UnityPlayer.currentActivity;


        // Asset paths are relative to the assets root, so one leading slash is dropped; an empty
        // name throws StringIndexOutOfBoundsException here, outside the try.
        if (filename.charAt(0) == '/')
            filename = filename.substring(1);

        try
        {
            InputStream inputStream = act.getAssets().open(filename);
            inputStream.close();

            ret = true;
        } catch (IOException e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Buffers the whole asset in memory in 16 KiB chunks until read returns -1; returns null if
     * opening or reading throws.
     */
    public byte[] readFileBytes(String filename)
    {
        Activity act = UnityPlayer.currentActivity;

        if (filename.charAt(0) == '/')
            filename = filename.substring(1);

        ByteArrayOutputStream baos = null;
        InputStream inputStream = null;
        try
        {
            inputStream = act.getAssets().open(filename);


            baos = new ByteArrayOutputStream();
            while (true)
            {
                int read = inputStream.read(readbuff);

                if (read == -1)
                {
                    break;
                }
                else
                {
                    baos.write(readbuff, 0, read);
                }
            }

            baos.close();

            inputStream.close();

            return baos.toByteArray();
        }
        catch (IOException e)
        {

        }

        return null;
    }

    /**
     * Returns the direct children of one asset directory as AssetManager.list gives them, logging
     * the count; returns null on IOException.
     */
    public String[] listAssetFiles(String path)
    {
        Log.d("Unity", "ListPath Is " + path);

        if (path.charAt(0) == '/')
            path = path.substring(1);

        Activity act = UnityPlayer.currentActivity;
        String[] list;
        try {
            list = act.getAssets().list(path);
            if (list != null) {
                Log.d("Unity", "ListPath files " + list.length);
            }
            else {
                Log.d("Unity", "ListPath return null");
            }
            return list;
        } catch (IOException e) {
            Log.d("Unity", e.toString());
            return null;
        }

    }

    /**
     * Appends every entry under path depth first, each parent before its children, joining names
     * with a slash. The empty path lists the root without a leading slash, e.g. "a" then
     * "a/b.txt". Recursion ends where list yields no entries.
     */
    void listAllAssets(ArrayList<String> outList, String path) //递归列举所有资源文件
    {
        Activity act = UnityPlayer.currentActivity;

        try {
            String[] list = act.getAssets().list(path);
            for (int i = 0; i < list.length; i++) {
                Log.d("Unity", "ListAssets Is " + list[i]);
                String fullPath;
                if (path != "")
                    fullPath = path + "/" + list[i];
                else
                    fullPath = list[i];
                outList.add(fullPath);
                listAllAssets(outList, fullPath);
            }
        } catch (IOException e) {
            Log.d("Unity", e.toString());
        }

    }

    /**
     * Set by the first extract call and never cleared, so later extract calls on the same instance
     * return without doing anything.
     */
    Thread mExtractAssetThread;

    /**
     * Written by the worker thread and read by the getters: entries done and entries total, plus
     * bytes written and bytes expected for the current entry.
     */
    int mExtractCurStep;
    int mExtractTotalStep;
    int mExtractCurStepWritedBytes;
    int mExtractCurStepTotalBytes;

    /**
     * 0 while copying, 1 after all entries succeeded, 2 after the first failed entry; it stays at
     * its default 0 before any run.
     */
    int mExtractState;

    /**
     * Copies every asset under destpath, keeping relative paths; e.g. asset "a/b.txt" goes to
     * destpath + "/a/b.txt".
     */
    public void extractAllAssets(String destpath)
    {
        final String destDir = destpath + "/";
        if (mExtractAssetThread != null)
            return;


        mExtractAssetThread = new Thread() {
            public void run() {

                mExtractState = 0;

                ArrayList<String> list = new ArrayList<String>();
                listAllAssets(list,"");
                mExtractCurStep = 0;
                // Directory entries count as steps too, because listAllAssets includes them.
                mExtractTotalStep = list.size();
                for (int i=0; i<mExtractTotalStep; i++) {
                    String path = destDir + list.get(i);
                    boolean ret = extractAsset(list.get(i), path);
                    // Stops at the first failing entry; mExtractCurStep then holds the number of
                    // entries copied before it.
                    if (!ret) {
                        mExtractState = 2;
                        return;
                    }
                    mExtractCurStep = i + 1;
                }

                mExtractState = 1;
            }
        };

        mExtractAssetThread.start();
    }

    /**
     * Works like extractAllAssets but walks only the AssetBundles directory; entries keep that
     * prefix, so they land under destpath + "/AssetBundles/".
     */
    public void extractAssetBundles(String destpath)
    {
        final String destDir = destpath + "/";
        if (mExtractAssetThread != null)
            return;


        mExtractAssetThread = new Thread() {
            public void run() {

                mExtractState = 0;

                ArrayList<String> list = new ArrayList<String>();
                listAllAssets(list,"AssetBundles");
                mExtractCurStep = 0;
                mExtractTotalStep = list.size();
                for (int i=0; i<mExtractTotalStep; i++) {
                    String path = destDir + list.get(i);
                    boolean ret = extractAsset(list.get(i), path);
                    if (!ret) {
                        mExtractState = 2;
                        return;
                    }
                    mExtractCurStep = i + 1;
                }

                mExtractState = 1;
            }
        };

        mExtractAssetThread.start();
    }

    public int getCurExtractStep()
    {
        return mExtractCurStep;
    }

    public int getTotalExtractStep(){
        return mExtractTotalStep;
    }

    public int getCurExtractStepWritedBytes()
    {
        return mExtractCurStepWritedBytes;
    }

    public int getCurExtractStepTotalBytes()
    {
        return mExtractCurStepTotalBytes;
    }

    public int getExtractState(){
        return mExtractState;
    }

    /**
     * Copies one asset to destpath, creating missing parent directories, and resets and advances
     * the per-entry byte counters while copying.
     */
    public boolean extractAsset(String filename, String destpath)
    {
        Log.d("Unity", "Extract:" +filename + " to " + destpath);

        Activity act = UnityPlayer.currentActivity;

        boolean ret = true;

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = act.getAssets().open(filename);
        }
        catch (IOException e){
            return ret;
        }

        try {
            File  f = new File(destpath);
            if(!f.getParentFile().exists()){
                if(!f.getParentFile().mkdirs()){
                    Log.e("Unity", "create dir error! " + f);
                    inputStream.close();

                    return false;
                }
            }

            outputStream = new FileOutputStream(destpath);

            // The expected size comes from available(), which is what the stream reports before
            // any bytes are read.
            mExtractCurStepTotalBytes = inputStream.available();
            mExtractCurStepWritedBytes = 0;
            while (true)
            {
                int read = inputStream.read(buff);

                if (read <= 0)
                {
                    break;
                }
                else
                {
                    outputStream.write(buff,0,read);

                    mExtractCurStepWritedBytes += read;
                }
            }

            outputStream.close();

            inputStream.close();

        }
        catch (IOException e)
        {
            // Any IO error marks this entry as failed, and the worker then stops the whole
            // extraction with state 2.
            ret = false;
        }

        // Also closes the streams when the copy threw before their own close. Closing an already
        // closed stream again has no effect.
        if (inputStream != null){
            try {
                inputStream.close();
            } catch (Exception e) {
                Log.d("Unity", e.toString());
            }
        }
        if (outputStream != null){
            try {
                outputStream.close();
            } catch (Exception e) {
                Log.d("Unity", e.toString());
            }
        }

        if (ret) {
            Log.d("Unity", "Extract:true!" + filename + " to " + destpath);
        }
        else {
            Log.d("Unity", "Extract:false!" + filename + " to " + destpath);
        }

        return ret;
    }
}
