package obfuscated;

import Commons.MyBufferedImage;

import java.awt.image.BufferedImage;

/**
 * The "red zone" of a frame folder: 0xFF0000 where a pixel lies outside the wing (wing_mask.tif, 0 = outside)
 * and/or outside the EPAC area (epac_mask.tif, same convention), 0 elsewhere. Null when no asked-for mask exists.
 */
public class BorderImageFactory {

    public static BufferedImage createBorderImage(String folder, boolean wing, boolean epac) {
        BufferedImage out = null;
        // A null name stands for a mask not asked for and is skipped like a missing file.
        String[] names = {wing ? "wing_mask.tif" : null, epac ? "epac_mask.tif" : null};
        for (String name : names) {
            BufferedImage mask = name == null ? null : new ImageLoader().load(folder + "/" + name);
            if (mask == null) {
                continue;
            }
            if (out == null) {
                // The first mask found sets the output size. A second mask marks onto the same
                // image, so the red zones of both combine.
                out = new MyBufferedImage(mask.getWidth(), mask.getHeight(), BufferedImage.TYPE_INT_RGB);
            }
            for (int x = 0; x < mask.getWidth(); x++) {
                for (int y = 0; y < mask.getHeight(); y++) {
                    // Pixels are only ever set red, never cleared, so a pixel marked by one mask
                    // stays marked.
                    if (mask.getRGB(x, y) == 0) {
                        out.setRGB(x, y, 0xFF0000);
                    }
                }
            }
        }
        return out;
    }

    /** createBorderImage under the name ImageBlender and OverlayOptionsPanel call. */
    public static BufferedImage createBorder(String folder, boolean wing, boolean epac) {
        return createBorderImage(folder, wing, epac);
    }
}
