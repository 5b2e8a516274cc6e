package Commons;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * A button whose face is painted in its colour (an RGB int without alpha, 0 when none is set).
 */
public class PaintedButton extends JButton {

    int color = 0;

    public PaintedButton() {
        super();
        // The look and feel then leaves the content area alone and paintComponent fills it with
        // the colour.
        setContentAreaFilled(false);
    }

    /**
     * A palette swatch; index is its place in the palette, whose order the caller keeps.
     */
    public PaintedButton(int color, int index) {
        this();
        setColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // Color(int) ignores the top byte, so the face is always opaque.
        setBackground(new Color(color));
        repaint();
    }

    public void setColor(Color color) {
        // The alpha byte is dropped so color stays 0xRRGGBB.
        setColor(color.getRGB() & 0xFFFFFF);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Filled before super paints, so text and icon appear on top of the colour.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }
}
