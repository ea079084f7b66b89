/*
 * Reports the device's CPU hardware as one string: the first /proc/cpuinfo line that mentions
 * hardware, then an ampersand, then Build.HARDWARE. An empty string is returned if opening or
 * reading the file throws.
 */
package com.quadania.x2m;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemInfoUtils {
    public static String GetCPU(){
        String info = "";
        try
        {
            // 0: hardware line from /proc/cpuinfo; 1: Build.HARDWARE
            String[] strs = {"", ""};
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 8 * 8);
            while (true)
            {
                String str = localBufferedReader.readLine();
                if (str == null) {
                    break;
                }
                // Matching ignores case and stops at the first hit, so the rest of the file is not
                // read.
                if(str.toLowerCase().indexOf("hardware") > -1){
                    strs[0] = str;
                    break;
                }
            }
            
            // Read Hardware
            strs[1] = Build.HARDWARE;
            
            // Close reader
            localBufferedReader.close();
            
            // If no line matched, strs[0] stays empty and the result is just "&" followed by
            // Build.HARDWARE.
            return strs[0] + "&" + strs[1];
        }catch(Exception ex){
            return info;
        }
    }
}
