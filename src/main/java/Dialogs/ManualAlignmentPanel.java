/*
 * Lets the user line up two images by hand: an x and a y spinner hold the offset that getOffset
 * returns, and a third spinner sets the alpha of composite. The canvas is an AlignmentCanvas built
 * with this panel, which keeps both images and composite in package-visible fields. Edits to the
 * offset spinners reach repaintCanvas through ValueChangeRelayO and ValueChangeRelayN, the
 * transparency spinner's listener is a ValueChangeRelayP, and updateComposite rebuilds composite
 * and then repaints.
 */
package Dialogs;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

/**
 * Correct errors manually
 */

public class ManualAlignmentPanel extends JPanel {

    BufferedImage sourceImage;
    BufferedImage targetImage;
    /**
     * Starts at alpha 0.5 with SRC_OVER, matching the transparency spinner's initial value;
     * updateComposite replaces it.
     */
    AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f);

    public ManualAlignmentPanel( BufferedImage image1, BufferedImage image2, Point offset ) {

        // Must come first: the spinners and canvas used below are created here.
        initComponents();
        // The images are stored before the spinner values are set, because setValue notifies the
        // change listeners, which repaint the canvas.
        sourceImage = image1;
        targetImage = image2;

        if ( offset != null ) {
            xSpinner.setValue( offset.x );
            ySpinner.setValue( offset.y );
            // repaint
            repaintCanvas( null );
            // The canvas grows by the offset: a 400 by 300 image with offset (10, 5) asks for 410
            // by 305, and a negative offset shrinks it; image1 must be non-null in both branches.
            canvas.setPreferredSize( new Dimension( image1.getWidth()+offset.x,image1.getHeight()+offset.y) );
        } else {
            canvas.setPreferredSize( new Dimension( image1.getWidth(),image1.getHeight()) );
        }

    }

    /*package-private*/ final int getXOffset() {
        // The default SpinnerNumberModel holds Integer values starting at 0 with no bounds, so the
        // cast holds and negative offsets are allowed.
        return ( (Integer)xSpinner.getValue() ).intValue();
    }

    /*package-private*/ final int getYOffset() {
        return ( (Integer)ySpinner.getValue() ).intValue();
    }

    public Point getOffset() {
        return new Point( getXOffset(), getYOffset() );
    }

    public static void main( String[] args ) {

        BufferedImage image = obfuscated.ImageUtils.loadResourceImage( ManualAlignmentPanel.class, "handCorrection.png" );

        // shift right and down
        BufferedImage image2 = new BufferedImage( image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB );
        // The second image is the first drawn 10 pixels right and 5 down on a same-sized
        // TYPE_INT_RGB image, so its right and bottom edges are cut off and the uncovered strips
        // stay black.
        Graphics2D g = image2.createGraphics();
        g.drawImage( image, 10, 5, null);
        g.dispose();

        // A null offset leaves both spinners at 0 and sizes the canvas to the first image.
        ManualAlignmentPanel dlg = new ManualAlignmentPanel( image,image2, null );

        Object[] params = { dlg };

        boolean ok = JOptionPane.showOptionDialog( obfuscated.ImageUtils.getGUIComponent(), params, "Manually align consecutive images",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,null, null) == JOptionPane.OK_OPTION;

        if ( ok ) {

            System.out.println( dlg.getOffset() );

        }

        System.exit( 0 );

    }

// GEN-BEGIN:initComponents
    private void initComponents() {
        scrollPane = new JScrollPane();
        canvas = new AlignmentCanvas( this );
        ySpinner = new JSpinner();
        xSpinner = new JSpinner();
        transparencySpinner = new JSpinner();
        backgroundLabel = new JLabel();
        xLabel = new JLabel();
        yLabel = new JLabel();

        // The 670 by 403 gaps only set the layout's size; the explicit preferred size set in the
        // constructor takes precedence.
        GroupLayout canvasLayout = new GroupLayout(canvas);
        canvas.setLayout(canvasLayout);
        canvasLayout.setHorizontalGroup(
            canvasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 670, Short.MAX_VALUE)
        );
        canvasLayout.setVerticalGroup(
            canvasLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 403, Short.MAX_VALUE)
        );

        scrollPane.setViewportView(canvas);

        ySpinner.setModel(new SpinnerNumberModel());
        ySpinner.addChangeListener( new ValueChangeRelayN( this ) );
        xSpinner.setModel(new SpinnerNumberModel());
        xSpinner.addChangeListener( new ValueChangeRelayO( this ) );
        // Float bounds 0 to 1 keep every value valid for AlphaComposite.getInstance, which rejects
        // alphas outside that range; each step moves 0.05.
        transparencySpinner.setModel(new SpinnerNumberModel(Float.valueOf(0.5f), Float.valueOf(0.0f), Float.valueOf(1.0f), Float.valueOf(0.05f)));
        transparencySpinner.addChangeListener( new ValueChangeRelayP( this ) );
        backgroundLabel.setText("background transparency:");
        xLabel.setText("X:");
        yLabel.setText("Y:");

        GroupLayout layout = new GroupLayout( this );
        this.setLayout(layout);
        // The scroll pane has minimum width 0 and stretches, while the offset spinners are fixed
        // at 57 pixels and the transparency spinner at 91.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(xLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(xSpinner, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(yLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ySpinner, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(backgroundLabel)
                .addGap(4, 4, 4)
                .addComponent(transparencySpinner, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addGap(108, 108, 108)
            )
        );
        // The scroll pane takes the extra height, preferring 421 pixels, above one
        // baseline-aligned row of controls.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 421, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(xSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(transparencySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(backgroundLabel)
                    .addComponent(xLabel)
                    .addComponent(yLabel)
                )
                .addContainerGap()
            )
        );
    }// </editor-fold>//GEN-END:initComponents

    /*package-private*/ void repaintCanvas( ChangeEvent evt ) {
        // The event is ignored, which lets the constructor and updateComposite call it with null.
        canvas.repaint();
    }

    /*package-private*/ final void updateComposite( ChangeEvent evt ) {

        // The spinner model holds Float values, so the cast holds; for example a value of 0.25
        // gives a SRC_OVER composite with alpha 0.25.
        composite = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER
                        ,( (Float)transparencySpinner.getValue() ).floatValue()
                );

        repaintCanvas( null );

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel backgroundLabel;
    private JLabel xLabel;
    private JLabel yLabel;
    private JPanel canvas;
    private JScrollPane scrollPane;
    private JSpinner ySpinner;
    private JSpinner transparencySpinner;
    private JSpinner xSpinner;
    // End of variables declaration//GEN-END:variables

}
