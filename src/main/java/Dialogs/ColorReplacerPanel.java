/*
 * Finds the distinct colors of an image's regions whose pixels are neither 0 nor 0xffffff, and
 * lists one ColorEntry per color in a scrolling single-column panel. The constructor builds the
 * widgets, stores the result of extractColors in colors and adds every entry to listPanel.
 * getFirstValues and getSecondValues then read each entry's two colors back in that same order.
 */
package Dialogs;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel listing the colors found in an image, one entry per color,
 * so that they can be replaced.
 */

public final class ColorReplacerPanel extends JPanel {

    public static final long serialVersionUID = -3985863752507308145L;

    /**
     * Raw list of the ColorEntry objects made by extractColors, in discovery order; both getters
     * return an empty list while it is null or empty.
     */
    ArrayList colors = null;

    public ColorReplacerPanel( BufferedImage image ) {
        initComponents();

        colors = extractColors( image );

        if ( colors != null && !colors.isEmpty() ) {
	        for ( int i = 0; i < colors.size(); i++ ) {
	            // The cast throws ClassCastException unless each entry is a Component.
	            listPanel.add( (Component)colors.get( i ) );
	        }
        }

    }

    /* extract the colors present in the image (ROIs) */
    public ArrayList extractColors( BufferedImage image ) {

        ArrayList<Integer> values = new ArrayList<Integer>();
        ArrayList<ColorEntry> ents = new ArrayList<ColorEntry>();

        obfuscated.FloodFill ff = new obfuscated.FloodFill();

        BufferedImage copy = obfuscated.ImageUtils.copyImg( image );

        final int width = image.getWidth();
        final int height = image.getHeight();

        // Scans column by column (x outer, y inner), so colors are recorded in the order their
        // first qualifying pixel is met along that path.
        for ( int x = 0; x < width; x++ ) {
            for ( int y = 0; y < height; y++ ) {
                // A pixel starts a region only if its value in copy is neither 0 nor 0xffffff;
                // fill then receives copy and 0, while the recorded color is read from image,
                // which fill never receives.
                if ( copy.getRGB( x, y ) != 0 && copy.getRGB( x, y ) != 0xffffff ) {
                    /* conquer this island */
                    ff.fill( copy, x, y, 0 );
                    /* is the original color in the 'values'? */
                    if ( ! values.contains( image.getRGB( x ,y ) ) ) {
                        // Each color is kept once, at its first position: a color found in two
                        // separate regions appears in values only once, placed where the first
                        // region was met.
                        values.add( image.getRGB( x, y ) );
                    }
                }
            }
        }

        /* create ColorEntries */
        for ( int i = 0; i < values.size(); i++ ) {
            ents.add( new ColorEntry( values.get( i ).intValue() ) );
        }

        return ents;

    }

    /**
     * Returns each entry's first color as an Integer in list order; the list is never null and is
     * empty when no colors were found.
     */
    public ArrayList getFirstValues() {

        ArrayList<Integer> colors1 = new ArrayList<Integer>();

        if ( this.colors == null || this.colors.isEmpty() ) return colors1;

        for ( int i = 0; i < colors.size(); i++ ) {
            ColorEntry ent = (ColorEntry)colors.get( i );
            colors1.add( Integer.valueOf( ent.getFirstColor() ) );
        }

        return colors1;

    }

    /**
     * Mirrors getFirstValues for the second color, so index i of both lists describes the same
     * entry.
     */
    public ArrayList getSecondValues() {

        ArrayList<Integer> colors2 = new ArrayList<Integer>();

        if ( this.colors == null || this.colors.isEmpty() ) return colors2;

        for ( int i = 0; i < colors.size(); i++ ) {
            ColorEntry ent = (ColorEntry)colors.get( i );
            colors2.add( Integer.valueOf( ent.getSecondColor() ) );
        }

        return colors2;

    }

    public static void main( String[] args) {

        ColorReplacerPanel dlg = new ColorReplacerPanel( new obfuscated.ImageLoader().load( "c:/test.tif" ) );
        Object[] params = { dlg };

        // showOptionDialog returns OK_OPTION only for the OK button; Cancel or closing the window
        // leaves go false.
        boolean go = JOptionPane.showOptionDialog( obfuscated.ImageUtils.getGUIComponent(), params, "Color Replacer",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null ) == JOptionPane.OK_OPTION;

        if ( go ) {

        }

        System.exit( 0 );

    }

// GEN-BEGIN:initComponents
    private void initComponents() {
        scrollPane = new JScrollPane();
        listPanel = new JPanel();

        scrollPane.setBorder(BorderFactory.createTitledBorder("Change Colors Of The Current Image"));
        // Zero rows lets the grid add one row per entry, always in a single column.
        listPanel.setLayout(new GridLayout(0, 1));

        scrollPane.setViewportView(listPanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane is fixed at 359 by 232 pixels, so longer color lists scroll inside it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 359, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 232, GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel listPanel;
    private JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables

}
