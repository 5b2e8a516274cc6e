/*
 * Reloads a file's saved handCorrection.tif, passes it through
 * BatchMaskProcessor.removeSmallRegions with minSizeToKeepPixels and writes it back over the same
 * file, as a Callable for an executor.
 */
package obfuscated;

import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

class HandCorrectionTask implements Callable<Void> {

    String fileName;
    int minSizeToKeepPixels;

    HandCorrectionTask(String fileName, int minSizeToKeepPixels) {
        this.fileName = fileName;
        this.minSizeToKeepPixels = minSizeToKeepPixels;
    }

    public Void saveHandCorrected() {
        // fileName is replaced by the output path, so a second call builds its path from that
        // path.
        fileName = ExportUtils.getName(fileName)+"/handCorrection.tif";
        BufferedImage img = new ImageLoader().load(fileName);
        img = new BatchMaskProcessor().removeSmallRegions(img, minSizeToKeepPixels);
        ImageSaver.save(img, fileName);
        return null;
    }

    @Override
    public Void call() {
        return saveHandCorrected();
    }

}
