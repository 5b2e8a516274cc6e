package obfuscated;

import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

/**
 * Saves an image (ImageSaver.save) or another object (ImageSaver.saveObject) to a path when
 * called, so that saves can run in parallel; a null object is skipped.
 */
public class SaveTask implements Callable<Object> {

    final Object data;
    final String path;

    public SaveTask(Object data, String path) {
        this.data = data;
        this.path = path;
    }

    @Override
    public Object call() {
        // Images are tested first so they go through save; any other non-null object goes to
        // saveObject.
        if (data instanceof BufferedImage) {
            ImageSaver.save((BufferedImage) data, path);
        } else if (data != null) {
            ImageSaver.saveObject(data, path);
        }
        // The result is always null; the call is made only for the save it performs.
        return null;
    }
}
