package Commons;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes text files: a list as one line per element, or a string as it is.
 */
public class MyWriter {

    public void apply(String path, ArrayList lines) {
        apply(path, lines, false);
    }

    /** Each element's toString() on its own line; append false replaces the file, even with an empty list. */
    public void apply(String path, ArrayList lines, boolean append) {
        StringBuilder text = new StringBuilder();
        for (Object line : lines) {
            // append(Object) goes through String.valueOf, so a null element writes "null"; every
            // line, the last included, ends with a newline.
            text.append(line).append('\n');
        }
        apply(path, text.toString(), append);
    }

    public void apply(String path, String text) {
        apply(path, text, false);
    }

    public void apply(String path, String text, boolean append) {
        // try-with-resources closes the file on success and failure; FileWriter uses the platform
        // charset.
        try (Writer out = new FileWriter(path, append)) {
            out.write(text);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println(sw.toString());
        }
    }
}
