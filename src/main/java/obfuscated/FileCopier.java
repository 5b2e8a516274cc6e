package obfuscated;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies and deletes files and folders (with their content).
 */
public class FileCopier {

    /** Copies a file, or a folder with its content; a missing source copies nothing. */
    public static void copyFile(File source, File target) throws IOException {
        if (source.isDirectory()) {
            // Copying into an existing folder merges: same-named files are replaced, and other
            // files are kept.
            target.mkdirs();
            for (File child : source.listFiles()) {
                copyFile(child, new File(target, child.getName()));
            }
        } else if (source.exists()) {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void copy(File source, File target) throws IOException {
        copyFile(source, target);
    }

    /** Deletes a file, or a folder with its content. */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFile(child.getPath());
            }
        }
        // Children are removed first because File.delete removes a folder only when it is empty.
        file.delete();
    }
}
