/*
 * Builds the expected GetCPU value from the host machine's /proc/cpuinfo, because Robolectric runs
 * on the JVM. The expected value is the first line containing "hardware" in any case, then "&",
 * then Build.HARDWARE.
 */
package com.quadania.x2m;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoUtilsTest {
    @Test // this machine's first cpuinfo line with "hardware" (or ""), "&", Build.HARDWARE
    public void getCpu() throws Exception {
        String line = "";
        for (String each : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            if (each.toLowerCase().contains("hardware")) {
                line = each;
                break;
            }
        }
        // When no line matches, the expected value starts with "&".
        assertEquals(line + "&" + Build.HARDWARE, SystemInfoUtils.GetCPU());
    }
}
