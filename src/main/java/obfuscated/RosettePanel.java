/*
 * Shows one rosette as a row of controls and builds its mask image from a plane's tracked-cell
 * file. The constructor splits the '#'-separated id label into integer color values held in
 * rosetteIds. buildOverlay loads tracked_cells_resized.tif from the directory ImageUtils.getName
 * derives from dataPath, blanks every cell, then repaints only the cells whose color is one of
 * those ids. The export button renders that mask at 255 and saves it next to the tracked file,
 * under the name built from the clone spinner's value.
 */
package obfuscated;

import Commons.PaintedButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

public class RosettePanel extends JPanel {
    
    /**
     * Integer values parsed from the id label; buildOverlay compares them with the raw getRGB int
     * of each cell, so an id matches a cell only when it equals that int exactly.
     */
    ArrayList rosetteIds = new ArrayList();
    /**
     * Path of the plane; the directory derived from it holds both the tracked image read by
     * buildOverlay and the file written by exportClone.
     */
    String dataPath;
    int color;
    
    /** Creates new form RosettePanel */
    public RosettePanel(int color, String rosetteId, boolean selected, String path) {
        initComponents();
        idLabel.setText(rosetteId);
        selectedBox.setSelected(selected);
        // Both check boxes start from the same selected flag but are read separately, by
        // isSelected and isOverlayShown.
        overlayBox.setSelected(selected);
        
        dataPath = path;
        
        // the label holds one or more cell ids separated by '#'
        String ids[] = rosetteId.split("#");
        for (String rosetteId1 : ids) {
            // Each part is converted on its own, so a label "12#40" yields the ids 12 and 40.
            int id = ImageUtils.String2Int(rosetteId1);
            rosetteIds.add(id);
        } // for
        
        // repaint color button
        colorButton.setColor(color);
        colorButton.repaint();        
        this.color = color;
    }

    public boolean isOverlayShown() {
        return overlayBox.isSelected();
    }
    
    public boolean isSelected() {
        return this.selectedBox.isSelected();
    }

    // create an overlay with only the showed rosette
    public BufferedImage renderOverlay() {
        return buildOverlay(255);
    }

    // create an overlay with only the showed rosette and
    //  set value of rosette mask at fillValue (renderOverlay uses 255)
    public BufferedImage buildOverlay(int fillValue) {
        FloodFill FF = new FloodFill();
        
        // open resized labeled image
        String trackedCellsPath = ImageUtils.getName(dataPath) + "/tracked_cells_resized.tif";
        ImageLoader pr = new ImageLoader();
        BufferedImage trackedImg = pr.load(trackedCellsPath);
        
        // The copy is what gets returned; trackedImg itself is used up in the second pass, where
        // each visited cell is filled with 0.
        BufferedImage simplifiedImg = ImageUtils.copyImg(trackedImg);

        int W = trackedImg.getWidth();
        int H = trackedImg.getHeight();

        // fill all cell bodies rosette mask in black
        for (int x=0; x < W ; x++) {
            for (int y=0; y < H ; y++) {
                int val = trackedImg.getRGB(x, y);
                // Black (0) and white count as background and borders; any other color is a cell,
                // and it is painted black on the copy, so after this pass no cell on the copy
                // keeps its color.
                if (val == 0 || val == 0xffffff)
                    continue;

                FF.fill(simplifiedImg, x, y, 0);
            } // for y
        } // for x

        // now fill cell bodies belonging to this rosette with fillValue
        for (int x=0; x < W ; x++) {
            for (int y=0; y < H ; y++) {
                int val = trackedImg.getRGB(x, y);
                if (val == 0 || val == 0xffffff)
                    continue;
                // found.
                // get mask
                FF.fill(trackedImg, x, y, 0);

                // The fill of trackedImg with 0 just before makes this cell's remaining pixels
                // read as 0, so each cell is tested only once; when its color is one of the
                // rosette ids, fillSelection paints that filled region on the copy with fillValue.
                if (rosetteIds.contains(val)) {
                    FF.fillSelection(simplifiedImg, fillValue);
                }
            } // for y
        } // for x

        // Pixels that were 0 or white in the tracked image keep their value, the other cells are
        // black, and this rosette's cells hold fillValue.
        return simplifiedImg;
    }
    
    /** Creates and lays out the components of the form. */
    private void initComponents() {
        idLabel = new JLabel();
        selectedBox = new JCheckBox();
        exportButton = new JButton();
        overlayBox = new JCheckBox();
        cloneLabel = new JLabel();
        cloneSpinner = new JSpinner();
        colorButton = new PaintedButton();

        idLabel.setText("rosette ID");

        selectedBox.setSelected(true);
        selectedBox.setText("is selected");

        exportButton.setText("export to clone");
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                exportClone(e);
            }
        });

        overlayBox.setSelected(true);
        overlayBox.setText("show on overlay");
        overlayBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onOverlayToggled(e);
            }
        });

        cloneLabel.setText("Output Clone #:");

        // Clone numbers start at 0, step by 1 and have no upper bound.
        cloneSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));

        colorButton.setText("Color");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(colorButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(overlayBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(idLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectedBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(exportButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cloneLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cloneSpinner, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idLabel)
                    .addComponent(selectedBox)
                    .addComponent(exportButton)
                    .addComponent(overlayBox)
                    .addComponent(cloneLabel)
                    .addComponent(cloneSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(colorButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
    }

    private int getCloneNumber() {
        // The model was built with Integer values, so the cast matches what the spinner holds.
        return (Integer)cloneSpinner.getValue();
    }
    
    private JButton exportButton;
    private JCheckBox selectedBox;
    private JCheckBox overlayBox;
    private JLabel idLabel;
    private JLabel cloneLabel;
    private JSpinner cloneSpinner;
    private PaintedButton colorButton;

    private void exportClone(ActionEvent e) {
        // Export always uses fill value 255, through renderOverlay.
        BufferedImage ovl = renderOverlay();
        String name = ImageUtils.cloneFileName(getCloneNumber());
        
        // Saved in the same directory as tracked_cells_resized.tif.
        ImageSaver.save(ovl, ImageUtils.getName(dataPath) + "/" + name);
    }

    final void onOverlayToggled(ActionEvent e) {
        // refresh returns at once, so toggling the box changes only the box's own selected state.
        refresh();
    }

    public int getColor() {
        return color;
    } // getColor()
    
    public void refresh() {
        return;
    } // refresh()
}
