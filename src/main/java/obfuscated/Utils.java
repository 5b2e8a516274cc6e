package obfuscated;

/** The static toolbox ImageUtils under the name some callers use. */
public class Utils extends ImageUtils {

    /**
     * Instances add nothing; callers use the static members of ImageUtils.
     */
    public Utils() {
    }
}
