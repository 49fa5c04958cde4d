package app.platform.feature.feedback.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zips a folder (the copied log folder of a feedback) into one file. */
public final class ZipHelper {
    public static void zip(String srcDir, String zipPath) throws IOException {
        File root = new File(srcDir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            add(out, root, "");
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(out, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }
}
