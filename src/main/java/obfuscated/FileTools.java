package obfuscated;

/** The static toolbox ImageUtils under the name some callers use. */
public class FileTools extends ImageUtils {

    /**
     * Adds nothing; every method comes from ImageUtils.
     */
    public FileTools() {
    }
}
