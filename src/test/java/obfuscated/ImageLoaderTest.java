/*
 * Round-trips images through ImageSaver.save and ImageLoader.load in a temporary folder. It checks
 * that RGB pixels come back as bare 24-bit values and 16-bit gray samples as raw numbers, that a
 * missing file yields null, and how ImageUtils.getName trims a path.
 */
package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Commons.MyBufferedImage;
import java.awt.image.BufferedImage;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rgbTiffReadsBackWithoutAlpha() throws Exception {
        BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0xFFFFFF);
        img.setRGB(1, 0, 0x123456);
        // Value 2 sets only the lowest blue bit, so reading back exactly 2 at (2,1) shows no bits
        // are lost and no alpha is added.
        img.setRGB(2, 1, 2);
        String path = new File(tmp.getRoot(), "rgb.tif").getPath();
        ImageSaver.save(img, path);
        BufferedImage back = new ImageLoader().load(path);
        assertTrue(back instanceof MyBufferedImage);
        assertEquals(0xFFFFFF, back.getRGB(0, 0));
        assertEquals(0x123456, back.getRGB(1, 0));
        assertEquals(0, back.getRGB(0, 1));
        assertEquals(2, back.getRGB(2, 1));
    }

    @Test
    public void sixteenBitTiffReadsBackAsRawSamples() throws Exception {
        MyBufferedImage img = new MyBufferedImage(2, 2, BufferedImage.TYPE_USHORT_GRAY);
        // 40000 is above 32767, so it reads back as 40000 only if the 16-bit sample is taken as
        // unsigned.
        img.setRGB(0, 0, 40000);
        img.setRGB(1, 1, 3);
        String path = new File(tmp.getRoot(), "deep.tif").getPath();
        ImageSaver.save(img, path);
        MyBufferedImage back = (MyBufferedImage) new ImageLoader().load(path);
        assertTrue(back.is16Bits());
        assertEquals(40000, back.getRGB(0, 0));
        assertEquals(3, back.getRGB(1, 1));
        assertEquals(0, back.getRGB(1, 0));
    }

    @Test
    public void missingFileLoadsAsNull() {
        // A path with no file gives null rather than an exception.
        assertNull(new ImageLoader().load(new File(tmp.getRoot(), "none.tif").getPath()));
    }

    @Test
    public void getNameStripsOnlyTheLastExtensionOfTheLastComponent() {
        // Only the last dot after the last slash counts: img.v2.tif loses .tif, while /a.b/c stays
        // as it is because its dot lies in a directory name.
        assertEquals("/d/img.v2", ImageUtils.getName("/d/img.v2.tif"));
        assertEquals("/a.b/c", ImageUtils.getName("/a.b/c"));
    }
}
