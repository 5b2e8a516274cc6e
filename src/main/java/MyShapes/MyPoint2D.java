package MyShapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Point ROI (a dot), or a text label when a text is set: the text starts at the point, each character in its own
 * foreground colour (else the draw colour).
 */
public abstract class MyPoint2D extends AbstractRoi {

    private static final long serialVersionUID = 1L;
    StyledDocument text;

    public void setText(StyledDocument text) {
        this.text = text;
    }

    /** The pixel the point lies in. */
    public Point getPoint1D() {
        Point2D.Double c = getCenter();
        // Casts truncate toward zero: (2.7, -0.5) gives (2, 0).
        return new Point((int) c.x, (int) c.y);
    }

    @Override
    public boolean contains(Point2D p) {
        // A point has no area, so a hit counts within the stroke size plus 2 of the centre.
        return getCenter().distance(p) <= strokeSize + 2;
    }

    @Override
    void drawOutline(Graphics2D g) {
        Point2D.Double c = getCenter();
        if (text == null) {
            // At least 1, so a zero stroke still shows a dot of radius 1.
            double r = Math.max(strokeSize, 1);
            g.fill(new Ellipse2D.Double(c.x - r, c.y - r, 2 * r, 2 * r));
            return;
        }
        String s;
        try {
            s = text.getText(0, text.getLength());
        } catch (BadLocationException e) {
            // Text that cannot be read draws nothing.
            return;
        }
        // The graphics colour is restored at the end, so per-character colours do not carry over.
        Color color = g.getColor();
        // y is the drawString baseline, so the text sits to the right of and above the point.
        float x = (float) c.x;
        float y = (float) c.y;
        for (int i = 0; i < s.length(); i++) {
            String ch = s.substring(i, i + 1);
            if (ch.equals("\n")) {
                x = (float) c.x;
                // A newline goes back to the point's x, one font line height lower.
                y += g.getFontMetrics().getHeight();
                continue;
            }
            AttributeSet a = text.getCharacterElement(i).getAttributes();
            g.setColor(a.isDefined(StyleConstants.Foreground) ? StyleConstants.getForeground(a) : color);
            g.drawString(ch, x, y);
            x += g.getFontMetrics().stringWidth(ch);
        }
        g.setColor(color);
    }

    public static class Double extends MyPoint2D {

        private static final long serialVersionUID = 1L;

        public Double(double x, double y) {
            // an empty box at the point, so moves and flips work like for rectangles
            shape = new Rectangle2D.Double(x, y, 0, 0);
        }
    }
}
