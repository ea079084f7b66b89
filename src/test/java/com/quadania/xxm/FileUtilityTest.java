/*
 * Robolectric tests of FileUtility, which reads the activity's packaged assets and copies them to
 * a folder on its own thread, mExtractAssetThread. The test assets are AssetBundles/a.bin ("abc"),
 * AssetBundles/b.bin ("xyz"), other/c.txt ("c") and evvenia_share_platform.json. The extract
 * helper joins that thread before any assert, so the state and progress figures are final when
 * they are read. State 1 means the extraction finished; state 2 means it failed.
 */
package com.quadania.xxm;

import static org.junit.Assert.*;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilityTest {
    private final FileUtility files = new FileUtility();
    private File dir;

    @Before
    public void setUp() {
        // FileUtility reaches the assets through the static UnityPlayer.currentActivity, so the
        // field is set before every test.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        dir = UnityPlayer.currentActivity.getFilesDir();
    }

    /**
     * Starts either extraction into dir/folder and waits for the worker thread, which the start
     * call must have created.
     */
    private File extract(FileUtility utility, String folder, boolean all) throws Exception {
        File out = new File(dir, folder);
        if (all) {
            utility.extractAllAssets(out.getPath());
        } else {
            utility.extractAssetBundles(out.getPath());
        }
        utility.mExtractAssetThread.join();
        return out;
    }

    private static String read(File root, String path) throws Exception {
        return new String(Files.readAllBytes(new File(root, path).toPath()));
    }

    @Test // with or without a leading "/"; false, null or no entries for a missing one
    public void readsAssets() {
        for (String root : new String[] {"", "/"}) {
            // Paths with and without a leading "/" name the same asset.
            assertTrue(files.isFileExist(root + "AssetBundles/a.bin"));
            assertEquals("abc", new String(files.readFileBytes(root + "AssetBundles/a.bin")));
            assertArrayEquals(new String[] {"a.bin", "b.bin"}, files.listAssetFiles(root + "AssetBundles"));
        }
        assertFalse(files.isFileExist("/none"));
        assertNull(files.readFileBytes("none"));
        // A missing folder lists as an empty array, not null.
        assertEquals(0, files.listAssetFiles("none").length);
    }

    @Test // the AssetBundles tree only, state 1 with figures; a second start is ignored
    public void extractAssetBundles() throws Exception {
        File out = extract(files, "bundles", false);
        assertEquals(1, files.getExtractState());
        assertEquals("abc", read(out, "AssetBundles/a.bin"));
        assertEquals("xyz", read(out, "AssetBundles/b.bin"));
        // Only the AssetBundles tree is written; "other" and the root files are skipped.
        assertArrayEquals(new String[] {"AssetBundles"}, out.list());
        // Two files give two steps. The last step is b.bin, with 3 bytes in total and 3 bytes
        // written.
        assertEquals(2, files.getTotalExtractStep());
        assertEquals(2, files.getCurExtractStep());
        assertEquals(3, files.getCurExtractStepTotalBytes());
        assertEquals(3, files.getCurExtractStepWritedBytes());
        // The instance has already run, so a second start is ignored and the "again" folder is
        // never created.
        assertFalse(extract(files, "again", true).exists());
    }

    @Test // the whole tree with main assets; an unmakeable folder ends in state 2
    public void extractAllAssets() throws Exception {
        File out = extract(files, "all", true);
        assertEquals(1, files.getExtractState());
        assertEquals("c", read(out, "other/c.txt"));
        assertTrue(new File(out, "evvenia_share_platform.json").isFile());
        // A plain file takes the target path, so the output folder cannot be made.
        new File(dir, "file").createNewFile();
        // A fresh instance is needed, because the used one would ignore the start.
        FileUtility blocked = new FileUtility();
        extract(blocked, "file", true);
        assertEquals(2, blocked.getExtractState());
    }
}
