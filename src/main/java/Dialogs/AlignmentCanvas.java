package Dialogs;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The canvas of ManualAlignmentPanel: the target image at the origin and, blended over it with the owner's
 * composite, the source image at the offset of the owner's spinners.
 */
class AlignmentCanvas extends JPanel {

    final ManualAlignmentPanel owner;

    AlignmentCanvas(ManualAlignmentPanel owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Paints on a copy of the graphics, so the composite set below does not carry over to
        // later painting of borders or children.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.drawImage(owner.targetImage, 0, 0, null);
        // The target is already drawn opaque; only the source is blended.
        g2.setComposite(owner.composite);
        g2.drawImage(owner.sourceImage, owner.getXOffset(), owner.getYOffset(), null);
        g2.dispose();
    }
}
