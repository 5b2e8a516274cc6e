/*
 * Turns a text file into a list of its non-empty lines, each trimmed of surrounding whitespace;
 * readList and readLines give the same result as read.
 */
package obfuscated;

import Commons.TextParser;
import java.util.ArrayList;

/**
 * Reads an image list (.lst or .txt): one path per non-empty line.
 */
public class ListReader {

    public ArrayList<String> read(String path) {
        ArrayList<String> lines = new ArrayList<String>();
        for (String line : new TextParser().OnlyGetTextNoEscape(path)) {
            // Lines holding only whitespace are dropped rather than stored as empty entries.
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    public ArrayList<String> readList(String path) {
        return read(path);
    }

    public ArrayList<String> readLines(String path) {
        return read(path);
    }
}
