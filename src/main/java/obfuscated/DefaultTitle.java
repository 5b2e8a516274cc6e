package obfuscated;

/**
 * Title of the program's dialogs.
 */
public class DefaultTitle {

    public static String getTitle() {
        // Kept in one place so every dialog shows the same title.
        return "Tissue Analyzer";
    }
}
