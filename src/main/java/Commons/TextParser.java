package Commons;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Reads text files: the lines as they are, or a table column by column.
 */
public class TextParser {

    /**
     * The table of a tab-separated file (other files: separated by spaces, commas or semicolons),
     * as one list per column; cells that are numbers are Doubles, the others Strings. Empty lines,
     * lines starting with '#' and lines without any number (headers) are skipped.
     */
    public ArrayList<ArrayList> apply(String path) {
        ArrayList<ArrayList> columns = new ArrayList<ArrayList>();
        // Lines come trimmed and non-empty, so indented comments are caught by startsWith("#")
        // too.
        for (String line : OnlyGetText(path)) {
            if (line.startsWith("#")) {
                continue;
            }
            // With any tab only tabs split, so cells may hold spaces; otherwise "1, 2;3" gives
            // three cells.
            String[] cells = line.split(line.contains("\t") ? "\t" : "[\\s,;]+");
            Object[] values = new Object[cells.length];
            boolean hasNumber = false;
            for (int i = 0; i < cells.length; i++) {
                try {
                    // Double.valueOf also takes forms such as "1e3" and "NaN".
                    values[i] = Double.valueOf(cells[i].trim());
                    hasNumber = true;
                } catch (NumberFormatException e) {
                    values[i] = cells[i].trim();
                }
            }
            // Header rows have no number, so their names are not kept in the table.
            if (!hasNumber) {
                continue;
            }
            // Columns grow with the widest row; a shorter row adds nothing to its missing columns,
            // so those columns end up shorter and their indices no longer match rows.
            for (int i = 0; i < values.length; i++) {
                if (columns.size() <= i) {
                    columns.add(new ArrayList());
                }
                columns.get(i).add(values[i]);
            }
        }
        return columns;
    }

    /** The non-empty lines, trimmed. */
    public ArrayList<String> OnlyGetText(String path) {
        ArrayList<String> lines = new ArrayList<String>();
        for (String line : OnlyGetTextNoEscape(path)) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /** Every line as it is; an empty list when the file cannot be read. */
    public ArrayList<String> OnlyGetTextNoEscape(String path) {
        ArrayList<String> lines = new ArrayList<String>();
        // FileReader uses the platform charset.
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println(sw.toString());
        }
        return lines;
    }
}
