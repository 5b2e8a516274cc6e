package obfuscated;

/** The static toolbox ImageUtils under the name some callers use. */
public class ExportUtils extends ImageUtils {

    /**
     * Adds nothing; every method comes from ImageUtils.
     */
    public ExportUtils() {
    }
}
