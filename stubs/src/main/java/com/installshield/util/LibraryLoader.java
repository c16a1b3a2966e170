// Stand-in for the installer host: loads a native library from a URL.
package com.installshield.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

public class LibraryLoader {
    /** Writes the bytes to a temp file of that name and loads it. */
    public static void loadLibrary(URL url, String name) throws IOException {
        Path file = Files.createTempDirectory("lib").resolve(name);
        try (InputStream in = url.openStream()) {
            Files.copy(in, file);
        }
        System.load(file.toString());
    }
}
