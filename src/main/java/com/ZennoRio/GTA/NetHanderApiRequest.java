/*
 * Reads the hardware name from /proc/cpuinfo and keeps it in cpuName, which later calls return
 * once set.
 */
package com.ZennoRio.GTA;

import com.briteto.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class NetHanderApiRequest {

    static String cpuName = "";

    public static String getCpuName() {
        if (cpuName != "") return cpuName;
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text;
            // Each line splits once at a colon plus whitespace and cpuName takes the last piece,
            // so "Hardware\t: XYZ" gives XYZ; reading stops at that key, otherwise the last line
            // decides.
            while((text = br.readLine()) != null) {
                String[] array = text.split(":\\s+", 2);
                for (int i = 0; i < array.length; i++) {
                    cpuName = array[i];
                }
                if(array[0].contains("Hardware") ||
                        array[0].contains("hardware")) {
                    break;
                }
            }

            LogUtil.w("cpuName = " + cpuName);
            return cpuName;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

}
