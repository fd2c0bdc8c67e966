package com.garreria.zjrapp.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes everything inside dir, sub-folders included; dir itself stays. A missing dir is
     * left alone.
     */
    public static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file);
            }
            file.delete();
        }
    }
}
