package lib.app.common.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File copies and recursive deletes for the feedback upload. */
public final class FileHelper {
    // copies a file or a folder's content into dstDir
    public static void copy(String src, String dstDir) throws IOException {
        File source = new File(src);
        File target = new File(dstDir);
        target.mkdirs();
        File[] children = source.listFiles();
        if (children == null) {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(new File(target, source.getName()))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return;
        }
        for (File child : children) {
            copy(child.getAbsolutePath(), child.isDirectory() ? new File(target, child.getName()).getAbsolutePath() : dstDir);
        }
    }

    public static boolean delete(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getAbsolutePath());
            }
        }
        return file.delete();
    }
}
