package Commons;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.svg.SVGDocument;

/**
 * An SVG graphics (Batik) that can start from a background image. In MIXED_DRAWING_SVG_GRAPHICS2D
 * mode every drawing call is also painted, with the same state, onto that image.
 */
public class MyGraphics2D extends SVGGraphics2D {

    public static final int SVG_ONLY = 0;
    public static final int MIXED_DRAWING_SVG_GRAPHICS2D = 1;

    /** The background's graphics in mixed mode, else null. */
    private Graphics2D image;

    public MyGraphics2D(int mode) {
        this(mode, null);
    }

    /** The background, when given, is the first element of the SVG and sets its size. */
    public MyGraphics2D(int mode, BufferedImage background) {
        // A fresh SVG document with root element "svg", from Batik's DOM implementation.
        super(SVGDOMImplementation.getDOMImplementation().createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null));
        if (background != null) {
            // The canvas size is set first so the SVG's width and height are those of the
            // background.
            setSVGCanvasSize(new Dimension(background.getWidth(), background.getHeight()));
            // super.drawImage puts the background into the SVG only; painting it onto itself is
            // not wanted.
            super.drawImage(background, 0, 0, null);
            if (mode == MIXED_DRAWING_SVG_GRAPHICS2D) {
                // Mixed-mode drawing changes the given background image itself.
                image = background.createGraphics();
            }
        }
    }

    /** The SVG document holding what was drawn so far under its root element. */
    public SVGDocument getSVGDoc() {
        SVGDocument doc = (SVGDocument) getDOMFactory();
        // Puts what was drawn so far under the document's root element.
        getRoot(doc.getDocumentElement());
        return doc;
    }

    /** The background's graphics set to this graphics' state, or null in SVG_ONLY mode. */
    private Graphics2D onImage() {
        // State is copied before every call because transform, paint, stroke or clip may have
        // changed since the last one; without it the image would be drawn with stale settings.
        if (image != null) {
            image.setTransform(getTransform());
            image.setPaint(getPaint());
            image.setStroke(getStroke());
            image.setComposite(getComposite());
            image.setRenderingHints(getRenderingHints());
            image.setFont(getFont());
            image.setBackground(getBackground());
            // A null clip from getClip clears the image's clip too.
            image.setClip(getClip());
        }
        return image;
    }

    @Override
    public void draw(Shape s) {
        super.draw(s);
        // other strokes are drawn by the SVG graphics through fill
        if (getStroke() instanceof BasicStroke && onImage() != null) {
            image.draw(s);
        }
    }

    @Override
    public void fill(Shape s) {
        super.fill(s);
        if (onImage() != null) {
            image.fill(s);
        }
    }

    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        boolean done = super.drawImage(img, x, y, observer);
        if (onImage() != null) {
            image.drawImage(img, x, y, observer);
        }
        return done;
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        boolean done = super.drawImage(img, x, y, width, height, observer);
        if (onImage() != null) {
            image.drawImage(img, x, y, width, height, observer);
        }
        return done;
    }

    @Override
    public void drawString(String s, float x, float y) {
        super.drawString(s, x, y);
        if (onImage() != null) {
            image.drawString(s, x, y);
        }
    }

    @Override
    public void dispose() {
        // Both graphics are released; the background image keeps what was painted on it.
        super.dispose();
        if (image != null) {
            image.dispose();
        }
    }
}
