package obfuscated;

import java.awt.image.BufferedImage;

/**
 * The clonal interface of a clone mask held in memory (as ClonalInterfaceBatch.buildClonalInterface does for a
 * file): a copy of the mask whose white pixels between a clone (255) and the background (0) are red.
 */
public class ClonalInterfaceDrawer {

    public BufferedImage draw(BufferedImage cloneMask) {
        // Works on a copy, so the caller's mask is left as it is.
        return new ClonalInterfaceBatch().markClonalInterface(ImageUtils.copyImg(cloneMask));
    }
}
