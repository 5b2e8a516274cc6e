/*
 * Collects the settings for turning a mask image into ROIs: which .tif file of a directory to use,
 * the output ROI number, and whether to append to an existing ROI. The constructor fills the combo
 * box from the directory listing, preselects "mask.tif" when it is listed, then calls the
 * inherited register with the class's serialVersionUID. The getters read the widgets directly, and
 * getRoiName derives a name from the ROI number through ImageUtils.roiName.
 */
package Dialogs;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

public class MaskToRoiPanel extends obfuscated.BasePanel {

    public static final long serialVersionUID = 292705458169730380L;

    public MaskToRoiPanel( String dir ) {
        initComponents();

        // The listing's elements become the combo box items as they are; with a null or empty
        // listing the combo box keeps its empty default model.
        ArrayList masks = obfuscated.ImageUtils.listFilesWithExtension( dir, ".tif" );
        if ( masks != null && !masks.isEmpty() ) {

            // A model built from a non-empty array starts with its first element selected, so that
            // stays the choice unless "mask.tif" is listed.
            maskComboBox.setModel( new DefaultComboBoxModel( masks.toArray() ) );
            // Matches only an element equal to the exact string "mask.tif".
            if ( masks.contains( "mask.tif" ) )
                maskComboBox.setSelectedItem( "mask.tif" );

        }

        // Runs after initComponents and the combo box setup, so register sees the filled, named
        // widgets.
        register( MaskToRoiPanel.serialVersionUID, this );

    }

    /**
     * With no listed files getSelectedItem returns null and toString throws NullPointerException,
     * so callers need at least one .tif in the directory.
     */
    public String getSelectedMask() {
        return maskComboBox.getSelectedItem().toString();
    }

    /**
     * The two radio buttons share radioGroup, so at most one is selected; no starts selected, so
     * this is false until the user picks yes.
     */
    public boolean isAppendSelected() {
        return yesButton.isSelected();
    }

    /**
     * The name depends only on getRoiNumber, so the same spinner value, such as the default 100,
     * gives the same name each time.
     */
    public String getRoiName() {
        obfuscated.ImageUtils imgUts = new obfuscated.ImageUtils();
        return obfuscated.ImageUtils.roiName( getRoiNumber() );
    }

    /**
     * The model is Integer-valued, starts at 100 and has minimum 0 with no maximum, so the cast
     * holds and the result is never negative.
     */
    public int getRoiNumber() {
        return ( (Integer)roiNumberSpinner.getValue() ).intValue();
    }

    public static void main( String[] args ) {

        MaskToRoiPanel dlg = new MaskToRoiPanel( "/D/sample_images_PA/egg_chambers/120404_division_EcadKI.lif - Series006_RGB_manual_proj" );

        Object[] params = { dlg };

        // Runs the panel in an OK/Cancel dialog against a fixed sample directory, then exits the
        // JVM.
        boolean go = JOptionPane.showOptionDialog( obfuscated.ImageUtils.getGUIComponent(), params, "convert mask 2 ROIs"
        ,JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null,null,null) == JOptionPane.OK_OPTION;

        if ( go ) {



        }

        System.exit( 0 );

    }

// GEN-BEGIN:initComponents
    private void initComponents() {
        radioGroup = new ButtonGroup();
        optionsPanel = new JPanel();
        maskLabel = new JLabel();
        roiNumberLabel = new JLabel();
        appendLabel = new JLabel();
        yesButton = new JRadioButton();
        noButton = new JRadioButton();
        maskComboBox = new JComboBox();
        roiNumberSpinner = new JSpinner();

        optionsPanel.setBorder(BorderFactory.createTitledBorder("Mask --> ROIs"));
        maskLabel.setText("Select a mask:");
        roiNumberLabel.setText("Output ROI number:");
        appendLabel.setText("if ROI already exists append new ROIS from mask to it:");

        // Adding both buttons to radioGroup makes them mutually exclusive; no is selected at
        // start.
        radioGroup.add(yesButton);
        yesButton.setText("yes");

        radioGroup.add(noButton);
        noButton.setSelected(true);
        noButton.setText("no");

        // Starts at 100 with minimum 0, a null maximum leaves it unbounded, and the step is 1;
        // Integer arguments make getValue return Integer.
        roiNumberSpinner.setModel(new SpinnerNumberModel(100, 0, null, 1));
        // named, so that register stores their values and a parameter file sets them
        maskComboBox.setName("mask");
        roiNumberSpinner.setName("roiNumber");
        yesButton.setName("append");
        noButton.setName("noAppend");

        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        // The combo box stretches to the panel width from a minimum of 0, and the gap between yes
        // and no is at least 95 pixels and grows with extra width.
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(maskLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(maskComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    )
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(appendLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(yesButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 95, Short.MAX_VALUE)
                        .addComponent(noButton)
                    )
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(roiNumberLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(roiNumberSpinner)
                    )
                )
                .addContainerGap()
            )
        );
        // Three baseline-aligned rows: mask, ROI number, append choice.
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(maskLabel)
                    .addComponent(maskComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(roiNumberLabel)
                    .addComponent(roiNumberSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(appendLabel)
                    .addComponent(yesButton)
                    .addComponent(noButton)
                )
            )
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The options panel fills the width but keeps its preferred height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup radioGroup;
    private JComboBox maskComboBox;
    private JLabel maskLabel;
    private JLabel roiNumberLabel;
    private JLabel appendLabel;
    private JPanel optionsPanel;
    private JRadioButton yesButton;
    private JRadioButton noButton;
    private JSpinner roiNumberSpinner;
    // End of variables declaration//GEN-END:variables

}
