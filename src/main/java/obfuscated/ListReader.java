package obfuscated;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Reads an image list (.lst or .txt): one path per non-empty line.
 */
public class ListReader {

    public ArrayList<String> read(String path) {
        ArrayList<String> lines = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println(sw.toString());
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
