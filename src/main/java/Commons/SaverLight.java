package Commons;

import obfuscated.ImageSaver;

/**
 * The image saver under the name some callers use.
 */
public class SaverLight extends ImageSaver {
}
