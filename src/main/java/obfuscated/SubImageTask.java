package obfuscated;

import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

/**
 * Unseeded segmentation of one tile (HoughTransform.segment over 256 levels, no shuffle, no merging), so that
 * TiledImageProcessor can segment the tiles of an image in parallel.
 */
class SubImageTask implements Callable<BufferedImage> {

    final BufferedImage tile;
    final int channel;
    final int connectivity;

    /** channel 0, 4-connectivity */
    SubImageTask(BufferedImage tile) {
        this(tile, 0, 4);
    }

    SubImageTask(BufferedImage tile, int channel, int connectivity) {
        this.tile = tile;
        this.channel = channel;
        this.connectivity = connectivity;
    }

    @Override
    public BufferedImage call() {
        // 255 is the top of the 256 levels. false means no shuffle and null no seeds, as the class
        // comment states.
        return new HoughTransform().segment(tile, 255, connectivity, false, channel, null, 0, -1.0d);
    }
}
