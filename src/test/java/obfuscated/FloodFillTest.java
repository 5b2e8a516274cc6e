package obfuscated;

import static org.junit.Assert.assertEquals;

import Commons.MyBufferedImage;
import org.junit.Test;

/** Region fills on masks: cells black 0, membranes white 0xFFFFFF. */
public class FloodFillTest {

    static final int WHITE = 0xFFFFFF;

    @Test
    public void fillAliasesAcceptAWhiteSeed() {
        // white region on the left half, black cell on the right half
        MyBufferedImage im = new MyBufferedImage(4, 2);
        for (int y = 0; y < 2; y++) {
            im.setRGB(0, y, WHITE);
            im.setRGB(1, y, WHITE);
        }
        // ImageEditorPanel's delete case: the clicked white region ends as 0
        FloodFill ff = new FloodFill();
        // The first fill gives the seed region its own colour. It must return, and the second fill
        // must still turn the whole white region black.
        ff.fill(im, 0, 0, WHITE);
        ff.fill(im, 0, 0, 0);
        assertEquals(0, im.getRGB(1, 1));

        PixelTracer pt = new PixelTracer();
        // After the first fills the whole 4x2 image is black, so the region is all 8 pixels.
        pt.fillRegion(im, 3, 0, WHITE);
        pt.fillRegion(im, 3, 0, 0xFF);
        assertEquals(8, pt.getSize());
        assertEquals(0xFF, im.getRGB(0, 1));
    }

    @Test
    public void contourWalkerFillsOneCellWithoutCrossingAOnePixelMembrane() {
        // diagonal 1-px membranes (x+y==2, x+y==6) split a 5x5 image into black cells of 3, 13 and 3 pixels
        MyBufferedImage im = new MyBufferedImage(5, 5);
        // Membrane pixels are (0,2),(1,1),(2,0) and (2,4),(3,3),(4,2). That leaves corner cells of
        // 3 pixels and 25 - 6 - 6 = 13 in the middle.
        for (int x = 0; x < 5; x++) {
            if (x <= 2) im.setRGB(x, 2 - x, WHITE);
            if (x >= 2) im.setRGB(x, 6 - x, WHITE);
        }
        ContourWalker walker = new ContourWalker();
        walker.floodFill(im, 0, 0, 0x123456);   // as DivisionTracker
        assertEquals(3, walker.getLastFillSize());
        assertEquals(0x123456, im.getRGB(1, 0));
        assertEquals(WHITE, im.getRGB(2, 0));
        // (2,1) is a diagonal neighbour of (1,0) but lies in the middle cell. Staying 0 shows the
        // fill did not cross diagonally.
        assertEquals(0, im.getRGB(2, 1));

        walker.trace(im, 4, 4, 0x654321);       // as TrackingRunner
        assertEquals(3, walker.size());
        assertEquals(0x654321, im.getRGB(4, 3));
        // (3,2) touches the filled (4,3) only diagonally, so it must stay 0.
        assertEquals(0, im.getRGB(3, 2));
    }
}
