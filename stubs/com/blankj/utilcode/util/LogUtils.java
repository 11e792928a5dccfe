// Stand-in for com.blankj.utilcode.util.LogUtils (AndroidUtilCode): logs to logcat and, when
// switched on, appends each line to the day's file <dir>/<prefix>_<yyyy_MM_dd>_<process>.txt.
package com.blankj.utilcode.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void i(Object... contents) {
        log(Log.INFO, CONFIG.tag, contents);
    }

    /** Renamed log call: an info log, as i is. */
    public static void j(Object... contents) {
        log(Log.INFO, CONFIG.tag, contents);
    }

    /** Info log under the given tag. */
    public static void iTag(String tag, Object... contents) {
        log(Log.INFO, tag, contents);
    }

    /**
     * File lines are written synchronously on the calling thread while holding the CONFIG lock,
     * whereas AndroidUtilCode hands file writes to a background executor.
     */
    static void log(int priority, String tag, Object... contents) {
        String msg = contents.length == 1 ? String.valueOf(contents[0]) : Arrays.toString(contents);
        Log.println(priority, tag, msg);
        // With no dir set, nothing goes to a file here; the library falls back to a default log
        // folder under the app's files.
        if (CONFIG.log2File && CONFIG.dir != null) {
            Date now = new Date();
            String day = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(now);
            File file = new File(CONFIG.dir, CONFIG.filePrefix + "_" + day + "_" + ProcessUtils.getCurrentProcessName() + ".txt");
            file.getParentFile().mkdirs();
            synchronized (CONFIG) {
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    Log.w(tag, e);
                }
            }
        }
    }

    public static class Config {
        String tag = "LogUtils";
        String filePrefix = "util";
        File dir;
        boolean log2File;

        public Config setDir(File dir) {
            this.dir = dir;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2File) {
            this.log2File = log2File;
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }
    }
}
