// Stand-in for com.blankj.utilcode.util.FileUtils (AndroidUtilCode).
package com.blankj.utilcode.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** Makes the file and its parent folders unless it exists; false when that fails. */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
