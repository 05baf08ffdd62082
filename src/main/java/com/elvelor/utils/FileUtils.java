/*
 * Reads and writes whole files as UTF-8 text. An IOException is printed instead of being passed
 * on.
 */
package com.elvelor.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /**
     * The whole file as text; an unreadable file gives an empty string.
     */
    public static String readFile(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeFile(File f, String content) {
        try {
            // Files.write with no options creates the file or truncates an existing one. A failure
            // gives the caller no sign.
            Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
