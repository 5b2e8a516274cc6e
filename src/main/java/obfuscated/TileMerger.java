/*
 * Pastes image tiles into one image sized to the bounds of the union of their rectangles, trimming
 * an overlap margin off the left and top of each tile that is not on the first row or column.
 * mergeTiles does the work, and merge adapts typed lists to it. Images and rectangles are matched
 * by index.
 */
package obfuscated;

import Commons.MyBufferedImage;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class TileMerger {

    /*
     inputImages = list of images to merge
     tileLocationShapes = list of shapes with location / size of each image tile
     */
    public BufferedImage mergeTiles(ArrayList inputImages, ArrayList tileLocationShapes, int tileOverlap) {
        // An empty shape list makes get(0) throw. Every entry must be a Rectangle2D, because the
        // loop below casts it.
        Area fullArea = new Area((Shape) tileLocationShapes.get(0));
        for (int i = 1; i < tileLocationShapes.size(); i++) {
            fullArea.add(new Area((Shape) tileLocationShapes.get(i)));
        }
        Rectangle2D bound = fullArea.getBounds2D();

        //make result image
        BufferedImage out = new MyBufferedImage(bound.getWidth(), bound.getHeight(), 1);
        Graphics2D resultCanvas = (Graphics2D) out.createGraphics();

        for (int i = 0; i < tileLocationShapes.size(); i++) {
            Rectangle2D tileRect = (Rectangle2D) tileLocationShapes.get(i);

            int xtile = (int) tileRect.getX();
            int ytile = (int) tileRect.getY();

            int xtile2 = xtile == 0 ? xtile : xtile + tileOverlap;
            int ytile2 = ytile == 0 ? ytile : ytile + tileOverlap;

            // For non-negative positions, xo is 0 for a tile at x 0 and tileOverlap otherwise, and
            // yo likewise. Example with overlap 8 and a tile at x 256 that is 264 wide: source
            // columns 8 to 264 land on canvas columns 264 to 520, so those first 8 columns are
            // left to the tile before it.
            int xo = xtile2 == 0 ? 0 : tileOverlap;
            int yo = ytile2 == 0 ? 0 : tileOverlap;
            
            BufferedImage im = (BufferedImage) inputImages.get(i);

            int x = (int) tileRect.getX();
            int y = (int) tileRect.getY();
            int w = im.getWidth();
            int h = im.getHeight();

            resultCanvas.drawImage(im, x + xo, y + yo, x + w, y + h, xo, yo, w, h, null);
        }

        resultCanvas.dispose();
        return out;
    }

    /** mergeTiles under the name TiledImageProcessor calls. */
    public BufferedImage merge(List<BufferedImage> inputImages, List<Rectangle2D> tileLocationShapes, int tileOverlap) {
        // Copies both lists into raw ArrayLists before delegating.
        return mergeTiles(new ArrayList(inputImages), new ArrayList(tileLocationShapes), tileOverlap);
    }

    /**
     * Demo: four copies of a test image in a 2 by 2 grid with no overlap, merged and passed to
     * ImageSaver.popJ.
     */
    public static void main(String[] args) {
        BufferedImage im = Tools.loadTestImage(TileMerger.class);

        ArrayList ll = new ArrayList();
        ll.add(im);
        ll.add(im);
        ll.add(im);
        ll.add(im);
        ArrayList tl = new ArrayList();
        tl.add(new Rectangle2D.Double(0, 0, im.getWidth(), im.getHeight()));
        tl.add(new Rectangle2D.Double(im.getWidth(), 0, im.getWidth(), im.getHeight()));
        tl.add(new Rectangle2D.Double(0, im.getHeight(), im.getWidth(), im.getHeight()));
        tl.add(new Rectangle2D.Double(im.getWidth(), im.getHeight(), im.getWidth(), im.getHeight()));

        BufferedImage out = new TileMerger().mergeTiles(ll, tl, 0);
        ImageSaver.popJ(new BufferedImage[]{out});
    }
}
