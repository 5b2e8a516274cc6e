package Commons;

import obfuscated.ImageLoader;

/**
 * The image loader under the name some callers use.
 */
public class Loader extends ImageLoader {
}
