/*
 * Holds at most one image and paints it unscaled at the panel's top-left corner, falling back to
 * normal panel painting when none is set. setImage and showImage both swap the image, size the
 * panel to it and request a repaint.
 */
package GUIs;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class ImagePanel extends JPanel {
    public static final long serialVersionUID = 923731638689172245L;
    private BufferedImage image = null;

    public ImagePanel() {
        this.initLayout();
    }

    public ImagePanel(int width, int height) {
        this.initLayout();
        this.setSize(width, height);
    }

    /**
     * The outgoing image is flushed before it is replaced; passing null clears the image, so later
     * paints use the default panel painting.
     */
    public void setImage(BufferedImage newImage) {
        Dimension imageSize;
        if (this.image != null) {
            this.image.flush();
        }

        this.image = newImage;
        if (this.image != null) {
            imageSize = new Dimension(this.image.getWidth(), this.image.getHeight());
            if (this.getSize() != imageSize) {
                this.setSize(this.image.getWidth(), this.image.getHeight());
            }
        }

        this.repaint();
    }

    /**
     * The magnifier's view: shows the image as setImage does.
     */
    public void showImage(BufferedImage newImage) throws AWTException {
        setImage(newImage);
    }

    @Override
    public void paint(Graphics graphics) {
        if (this.image != null) {
            graphics.drawImage(this.image, 0, 0, null);
            this.image.flush();
        } else {
            super.paint(graphics);
        }

    }

    /**
     * Each gap gives a preferred area of 320 by 350 that may grow up to 32767, the largest size
     * GroupLayout accepts.
     */
    private void initLayout() {
        this.setMinimumSize(new Dimension(320, 160));
        this.setPreferredSize(new Dimension(175, 350));
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 320, 32767));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 350, 32767));
    }
}
