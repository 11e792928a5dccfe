// Stand-in for com.blankj.utilcode.util.ProcessUtils (AndroidUtilCode).
package com.blankj.utilcode.util;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

public class ProcessUtils {
    /** The current process name (also the last part of LogUtils' file names). */
    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName();
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            int end = 0;
            while (end < Math.max(n, 0) && buffer[end] != 0) end++;
            return new String(buffer, 0, end).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
