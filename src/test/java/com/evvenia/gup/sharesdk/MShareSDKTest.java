/*
 * Tests MShareSDK and MPlatformReflect with the only packaged platform, MPlatformWW. setUp waits
 * for init's log message and then clears the static handler thread and config map, so tests don't
 * see each other's state. Assertions read Robolectric's log to see checks and share events. The
 * tests cover current-platform lookup, the share-event payload, the url-video platform table,
 * config lookup and the sort order.
 */
package com.evvenia.gup.sharesdk;

import static org.junit.Assert.*;

import android.app.Activity;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformHandlImpl;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.evvenia.gup.sharesdk.wework.MPlatformWW;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.lang.reflect.Field;
import java.util.*;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MShareSDKTest {
    /**
     * A singleton, so its current platform carries over between calls within a test.
     */
    private final MShareSDK sdk = MShareSDK.getInstance();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ZTLibGiant.init(game, "1001", false, null);
        // Polls up to 500 times every 10 ms, about 5 s, until that message is logged, so the tests
        // start after it.
        for (int i = 0; i < 500 && logs("You Don't Have Push").isEmpty(); i++) {
            Thread.sleep(10);
        }
        Field handler = MPlatformReflect.class.getDeclaredField("mPlatformHandlThread");
        handler.setAccessible(true);
        // Clearing the static handler thread and platform config keeps one test's reflection state
        // from reaching the next.
        handler.set(null, null);
        MPlatformHandlImpl.mapHashMap.clear();
    }

    private static List<String> logs(String prefix) {
        // Searches the whole shadow log of the test, not just new lines, so counts include earlier
        // calls.
        return ShadowLog.getLogs().stream().map(log -> log.msg).filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    private static MPlatform platform(final int id, final int sortId) {
        // Anonymous MPlatformWW subclasses, so the sort order can be checked with chosen ids.
        return new MPlatformWW() {
            public int getPlatformId() {
                return id;
            }

            public int getSortId() {
                return sortId;
            }
        };
    }

    @Test
    public void idVersionAndLogoutActOnTheLastLookedUpPlatform() {
        MShareSDK fresh = new MShareSDK();
        fresh.logout();
        // Before any platform lookup, id is 0 and version is "".
        assertEquals(0, fresh.getPlatformId());
        assertEquals("", fresh.getVersion());
        sdk.doShare(game, "MPlatformWW", new GAShareParams(), GAShareType.GAShareTypeText);
        // Sharing through MPlatformWW makes it current, with id 17 and version "0.15".
        assertEquals(17, sdk.getPlatformId());
        assertEquals("0.15", sdk.getVersion());
        sdk.doShare(game, "MPlatformNone", new GAShareParams(), GAShareType.GAShareTypeText);
        assertEquals(1, logs("MShareSDK:doShare -- Please configure the platform").size());
        // An unknown name logs once and clears the current platform back to 0 and "".
        assertEquals(0, sdk.getPlatformId());
        assertEquals("", sdk.getVersion());
    }

    @Test
    public void doShareChecksTheParamsThenSendsTheShareEvent() throws Exception {
        sdk.doShare(game, "MPlatformWW", null, GAShareType.GAShareTypeWebPage);
        // Null params fail the check and are logged once, and no event is sent.
        assertEquals(1, logs("MShareSDK:doShare -- checkArgs fail").size());
        GAShareParams params = new GAShareParams();
        params.setUrl("https://share.sdk.example/1");
        sdk.doShare(game, "MPlatformWW", params, GAShareType.GAShareTypeWebPage);
        List<String> events = logs("onGAEvent 1001 pt.3001 ");
        assertEquals(1, events.size());
        // The event line is the prefix with the 1001 passed to init, followed by the JSON payload.
        JSONObject event = new JSONObject(events.get(0).substring("onGAEvent 1001 pt.3001 ".length()));
        assertEquals(3, event.getInt("type"));
        assertEquals("MPlatformWW", event.getString("platName"));
        assertEquals(params.toString(), event.getString("shareParams"));
    }

    @Test
    public void onlyUrlVideoPlatformsMatchByIdAndByShareTypeName() {
        // Indexed by id; ids 0, 9 and 11 have no name.
        String[] names = {"", "MPlatformWX", "MPlatformWXMoments", "MPlatformQQ", "MPlatformQzone", "MPlatformWB", "MPlatformFB", "MPlatformDY", "MPlatformLINE", "", "MPlatformTT", ""};
        for (int id = 0; id < names.length; id++) {
            // For example, id 4 maps to "MPlatformQzone" and is not url-video, and blank names are
            // never url-video.
            boolean urlVideo = id == 1 || id == 2 || id == 3 || id == 8 || id == 10;
            assertEquals(names[id], GAShareType.getShareType(id));
            assertEquals(urlVideo, sdk.onlySupportUrlVideoShare(String.valueOf(id)));
            assertEquals(urlVideo, sdk.onlySupportUrlVideoShare(names[id]));
        }
    }

    @Test
    public void platformListHoldsEachConfiguredPackagedPlatformWithItsConfig() {
        MPlatform[] platforms = MPlatformReflect.getPlatformList();
        // Only MPlatformWW is both configured and packaged, so the list has one entry.
        assertEquals(1, platforms.length);
        assertEquals(MPlatformWW.class, platforms[0].getClass());
        // A configured key gives its value, here ""; a missing key or an unconfigured platform
        // gives null.
        assertEquals("", MPlatformReflect.getPlatformData("MPlatformWW", "MAppSecret_Share"));
        assertNull(MPlatformReflect.getPlatformData("MPlatformWW", "MAppKey"));
        assertNull(MPlatformReflect.getPlatformData("MPlatformQQ", "MAppID"));
        // Config alone, without a packaged class, does not add a platform. The entry is removed
        // straight after so the static map is left as found.
        MPlatformHandlImpl.mapHashMap.put("MPlatformWX", new HashMap<String, String>());
        ArrayList<MPlatform> sorted = MPlatformReflect.getAfterSortList();
        MPlatformHandlImpl.mapHashMap.remove("MPlatformWX");
        assertEquals(1, sorted.size());
    }

    @Test
    public void sortListOrdersBySortIdThenPlatformId() {
        ArrayList<MPlatform> list = new ArrayList<>(Arrays.asList(platform(21, 2), platform(17, 1), platform(3, 2), new MPlatformWW()));
        MPlatformReflect.sortList(list);
        // (21,2), (17,1), (3,2) and a plain MPlatformWW with sort id 0 sort by sort id and then by
        // platform id, giving 17/0 17/1 3/2 21/2.
        assertEquals("17/0 17/1 3/2 21/2", list.stream().map(p -> p.getPlatformId() + "/" + p.getSortId()).collect(Collectors.joining(" ")));
    }
}
