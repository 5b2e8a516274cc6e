package Dialogs;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A panel showing one BufferedImage: its preferred size is the image size, and the image is drawn shrunk to fit
 * (aspect ratio kept, never enlarged) when the panel is smaller.
 */
public class ImagePaneLight extends JPanel {

    BufferedImage image;

    public ImagePaneLight() {
        super();
    }

    public ImagePaneLight(BufferedImage image) {
        this();
        setImage(image);
    }

    /**
     * Shows image (null clears the pane).
     */
    public void setImage(BufferedImage image) {
        this.image = image;
        // A null image keeps the previous preferred size; only a real image resizes the pane.
        if (image != null) setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        // revalidate lets the enclosing layout or scroll pane take up the new preferred size.
        revalidate();
        repaint();
    }

    public BufferedImage getBufferedImage() {
        return image;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) return;
        // The cap at 1.0 means the image is never enlarged. For example, a 400x200 image in a
        // 100x100 panel gives scale = min(1, 0.25, 0.5) = 0.25 and is drawn at 100x50.
        double scale = Math.min(1.0, Math.min((double) getWidth() / image.getWidth(),
                (double) getHeight() / image.getHeight()));
        g.drawImage(image, 0, 0, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), null);
    }
}
