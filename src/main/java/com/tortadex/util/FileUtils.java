/*
 * Reads and writes whole files as UTF-8 text, absorbing errors instead of throwing them.
 */
package com.tortadex.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    // The file's text, or "" when there is no such file.
    public static String readFile(String path) {
        try {
            // Any read failure, not only a missing file, returns the same result.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String path, String text) {
        File file = new File(path);
        // Missing parent folders are made first, so the path must have a parent; a write failure
        // is only logged.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
