// Stand-in for the installer host: file helpers.
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.NumberFormat;

public class FileUtils {
    /** The path of a new temp file holding the URL's bytes. */
    public static String createTempFile(URL url, String prefix) throws IOException {
        File file = File.createTempFile(prefix, null);
        try (InputStream in = url.openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getAbsolutePath();
    }

    public static String formatSizeAsBytes(long bytes) {
        return NumberFormat.getIntegerInstance().format(bytes) + " bytes";
    }
}
