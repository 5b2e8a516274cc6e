package obfuscated;

import java.util.ArrayList;

/**
 * The image list reader under the name some callers use.
 */
public class FileListReader extends ListReader {

    public ArrayList<String> readFileList(String path) {
        // Same result as read(path).
        return read(path);
    }
}
