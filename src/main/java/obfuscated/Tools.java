package obfuscated;

/** The static toolbox ImageUtils under the name some callers use. */
public class Tools extends ImageUtils {

    /**
     * Instances add nothing; callers use the static members of ImageUtils.
     */
    public Tools() {
    }
}
