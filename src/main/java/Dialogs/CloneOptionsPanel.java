/*
 * Builds a titled form of spinners, a yes/no radio pair and a check box for clone options, and
 * returns each control's current value through typed getters. The constructor builds and lays out
 * every control in initComponents before it passes serialVersionUID and the panel itself to the
 * inherited registerPanel, so the controls exist when registration happens. The getters keep no
 * copies. They read the live Swing controls on each call, so every call reflects the user's latest
 * committed input.
 */
package Dialogs;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import obfuscated.ParameterPanel;

/**
 * Every spinner model here holds Integer values with no upper bound (a null maximum), and the int
 * getters rely on that when they cast getValue. Switching a model to another Number type would
 * make the matching getter throw ClassCastException.
 */
public class CloneOptionsPanel extends ParameterPanel {    
    /**
     * Besides its serialization role, this value is the first argument the constructor passes to
     * registerPanel, so changing it changes what that call receives.
     */
    public static final long serialVersionUID = -6497746899277620235L;
    
    /** Creates new form CloneOptionsPanel */
    public CloneOptionsPanel() {
        initComponents();
        registerPanel(serialVersionUID, this);
    }

    /**
     * The upper clone-size bound starts at 20 and cannot go below 1. Nothing in the panel links it
     * to getMinCloneSize, so the caller can receive a pair such as min 30 and max 20.
     */
    public int getMaxCloneSize() {
        return (Integer) maxCloneSpinner.getValue();
    }

    /**
     * Starts true because initComponents preselects the box.
     */
    public boolean isInvertVector() {
        return invertVectorBox.isSelected();
    }

    /**
     * The lower clone-size bound starts at 1, which is also its floor.
     */
    public int getMinCloneSize() {
        return (Integer) minCloneSpinner.getValue();
    }

    /**
     * The cell-stretch, clone-stretch and polarity factors each start at 100, with a floor of 1
     * and no ceiling. They come back as raw integers, and nothing here divides or scales them.
     */
    public int getCellStretch() {
        return (Integer) cellStretchSpinner.getValue();
    }

    public int getCloneStretch() {
        return (Integer) cloneStretchSpinner.getValue();
    }

    public int getPolarityFactor() {
        return (Integer) polaritySpinner.getValue();
    }

    /**
     * This is the only spinner whose range reaches 0, and it starts there.
     */
    public int getCloneCount() {
        return (Integer) cloneCountSpinner.getValue();
    }

    /**
     * Reads only the yes button. The ButtonGroup lets at most one of yes and no be selected, and
     * yes starts selected, so false means the user chose no.
     */
    public boolean isPlotNormals() {
        return plotNormalsYes.isSelected();
    }
    
    /**
     * Creates every control before configuring any, because the layout calls further down refer to
     * all of them. The order in which components go into the vertical group decides their
     * on-screen row order.
     */
    private void initComponents() {
        yesNoGroup = new ButtonGroup();
        parametersPanel = new JPanel();
        cloneNbLabel = new JLabel();
        plotNormalsLabel = new JLabel();
        polarityLabel = new JLabel();
        cloneCountSpinner = new JSpinner();
        polaritySpinner = new JSpinner();
        plotNormalsYes = new JRadioButton();
        plotNormalsNo = new JRadioButton();
        cloneStretchLabel = new JLabel();
        cloneStretchSpinner = new JSpinner();
        minCloneLabel = new JLabel();
        maxCloneLabel = new JLabel();
        minCloneSpinner = new JSpinner();
        maxCloneSpinner = new JSpinner();
        cellStretchLabel = new JLabel();
        cellStretchSpinner = new JSpinner();
        invertVectorLabel = new JLabel();
        invertVectorBox = new JCheckBox();

        // The titled border labels the whole group. The setName values are plain component names
        // readable through getName, and nothing in this file reads them.
        parametersPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));
        parametersPanel.setName("jPanel1");

        cloneNbLabel.setText("clone nb:");
        cloneNbLabel.setName("jLabel1");

        plotNormalsLabel.setText("plot normal vectors:");
        plotNormalsLabel.setName("jLabel2");

        polarityLabel.setText("rescaling factor polarity :");
        polarityLabel.setName("jLabel3");

        // SpinnerNumberModel arguments are (value, minimum, maximum, step). The null maximum
        // leaves the upper end open, so the user can raise the value with the arrows or by typing.
        cloneCountSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        cloneCountSpinner.setName("jSpinner1");

        polaritySpinner.setModel(new SpinnerNumberModel(Integer.valueOf(100), Integer.valueOf(1), null, Integer.valueOf(1)));
        polaritySpinner.setName("jSpinner2");

        // Adding both radio buttons to yesNoGroup makes them mutually exclusive. Yes is
        // preselected, so isPlotNormals starts true.
        yesNoGroup.add(plotNormalsYes);
        plotNormalsYes.setSelected(true);
        plotNormalsYes.setText("yes");
        plotNormalsYes.setName("jRadioButton1");

        yesNoGroup.add(plotNormalsNo);
        plotNormalsNo.setText("no");
        plotNormalsNo.setName("jRadioButton2");

        cloneStretchLabel.setText("rescaling factor clone stretch :");
        cloneStretchLabel.setName("jLabel4");

        cloneStretchSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(100), Integer.valueOf(1), null, Integer.valueOf(1)));
        cloneStretchSpinner.setName("jSpinner3");

        minCloneLabel.setText("Exclude clones smaller than :");
        minCloneLabel.setName("jLabel5");

        maxCloneLabel.setText("Exclude clones bigger than :");
        maxCloneLabel.setName("jLabel6");

        // The min and max clone spinners start at 1 and 20, which gives a default accepted clone
        // size range of 1 to 20.
        minCloneSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        minCloneSpinner.setName("jSpinner4");

        maxCloneSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(20), Integer.valueOf(1), null, Integer.valueOf(1)));
        maxCloneSpinner.setName("jSpinner5");

        cellStretchLabel.setText("rescaling factor cell stretch :");
        cellStretchLabel.setName("jLabel7");

        cellStretchSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(100), Integer.valueOf(1), null, Integer.valueOf(1)));
        cellStretchSpinner.setName("jSpinner6");

        invertVectorLabel.setText("Invert Vector:");
        invertVectorLabel.setName("jLabel8");

        invertVectorBox.setSelected(true);
        invertVectorBox.setText("yes");
        invertVectorBox.setName("jCheckBox1");

        // In the horizontal group, the plot-normals row is its own sequence, and the other rows
        // stack as a label column beside a field column. The sizes -1, -2 and 32767 are
        // GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE and Short.MAX_VALUE.
        GroupLayout layout = new GroupLayout(parametersPanel);
        parametersPanel.setLayout(layout);
        // Each spinner is added with a default minimum, a preferred width of 162 and a maximum of
        // 32767, so the field column starts 162 px wide and widens with the panel. The stretchable
        // gap before the no button (preferred 136) pushes that button toward the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addContainerGap().addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                                        layout.createSequentialGroup().addComponent(plotNormalsLabel).addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED).addComponent(plotNormalsYes).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                                                136, 32767).addComponent(plotNormalsNo)).addGroup(
                                        layout.createSequentialGroup().addGroup(
                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cloneStretchLabel).addComponent(minCloneLabel).addComponent(maxCloneLabel).addComponent(
                                                        cellStretchLabel).addComponent(polarityLabel).addComponent(cloneNbLabel).addComponent(invertVectorLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(
                                                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(invertVectorBox).addComponent(cloneCountSpinner, -1, 162, 32767).addComponent(polaritySpinner, -1, 162, 32767).addComponent(
                                                                        maxCloneSpinner, -1, 162, 32767).addComponent(minCloneSpinner, -1, 162, 32767).addComponent(cellStretchSpinner, GroupLayout.Alignment.TRAILING, -1,
                                                                                162, 32767).addComponent(cloneStretchSpinner, -1, 162, 32767)))).addContainerGap()));
        // The rows run top to bottom as clone count, plot normals, polarity, clone stretch, cell
        // stretch, min, max and invert vector. Each row is baseline-aligned so the label text
        // lines up with its control, and the -2, -1, -2 sizes pin each spinner to its preferred
        // height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cloneCountSpinner, -2, -1, -2).addComponent(cloneNbLabel)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(plotNormalsLabel).addComponent(plotNormalsYes).addComponent(plotNormalsNo)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(polarityLabel).addComponent(polaritySpinner, -2, -1, -2)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cloneStretchLabel).addComponent(cloneStretchSpinner, -2, -1, -2)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cellStretchLabel).addComponent(cellStretchSpinner, -2, -1, -2)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(minCloneLabel).addComponent(minCloneSpinner, -2, -1, -2)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(maxCloneLabel).addComponent(maxCloneSpinner, -2, -1, -2)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED).addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(invertVectorLabel).addComponent(invertVectorBox))));

        // The layout variable is reused for this panel itself. The parameters panel stretches to
        // any width but stays at its preferred height.
        layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(parametersPanel, -1, -1, 32767));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(parametersPanel, -2, -1, -2));
    }

    // Variables declaration - do not modify
    private ButtonGroup yesNoGroup;
    /**
     * These fields are assigned only in initComponents and each getter reads one of them.
     * Replacing a field after construction would leave the layout showing the old control while
     * the getter reads the new one.
     */
    private JCheckBox invertVectorBox;
    private JLabel cloneNbLabel;
    private JLabel plotNormalsLabel;
    private JLabel polarityLabel;
    private JLabel cloneStretchLabel;
    private JLabel minCloneLabel;
    private JLabel maxCloneLabel;
    private JLabel cellStretchLabel;
    private JLabel invertVectorLabel;
    private JPanel parametersPanel;
    private JRadioButton plotNormalsYes;
    private JRadioButton plotNormalsNo;
    /**
     * There is one spinner per int getter: count, polarity, clone stretch, min, max and cell
     * stretch.
     */
    private JSpinner cloneCountSpinner;
    private JSpinner polaritySpinner;
    private JSpinner cloneStretchSpinner;
    private JSpinner minCloneSpinner;
    private JSpinner maxCloneSpinner;
    private JSpinner cellStretchSpinner;
    // End of variables declaration
}
