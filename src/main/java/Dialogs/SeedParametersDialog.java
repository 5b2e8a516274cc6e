/*
 * A parameter panel with five spinners: seed freedom, local block size, scan size, blur and bassin
 * fusion criterion. Unless the constructor receives true, the block size, scan size and fusion
 * rows are hidden after parameters are restored. Each change of block size reaches
 * updateScanSizeFromBlockSize through BlockSizeChangeListener, which resets the scan size to a
 * fifth of the block size, at least 20. The getters unbox the spinner values; the fusion getter
 * alone depends on visibility and returns -1 while its spinner is hidden.
 */
package Dialogs;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import obfuscated.ImageUtils;
import obfuscated.ParameterPanel;

public class SeedParametersDialog extends ParameterPanel{

	/**
	 * Passed to restoreParameters by the constructor, so changing it changes the identifier that
	 * call receives.
	 */
	public static final long serialVersionUID = 1340415277717500058L;

	/** Creates new form SeedParametersDialog */
    public SeedParametersDialog(boolean showAdvancedFields) {
        initComponents();
        // Runs after initComponents has attached the block-size listener and before any field is
        // hidden; if this call changes the block size, the listener overwrites the scan size.
        restoreParameters(serialVersionUID, this);
        
        // GroupLayout skips invisible components by default, so the hidden rows take no space.
        // Hiding does not reset values: getLocalBlockSize and getScanSize still return the
        // spinners' current values.
        if(!showAdvancedFields){
            this.bassinFusionLabel.setVisible(false);
            this.bassinFusionSpinner.setVisible(false);
            this.blockSizeLabel.setVisible(false);
            this.blockSizeSpinner.setVisible(false);
            this.scanSizeLabel.setVisible(false);
            this.scanSizeSpinner.setVisible(false);
        }
        
    }
    
    /**
     * The Integer cast matches the int-argument model: default 3, range 0 to 40.
     */
    public int getSeedFreedom(){
        return ((Integer)this.seedSpinner.getValue()).intValue();
    }
    
    /**
     * Minimum 32 with no maximum; default 128.
     */
    public int getLocalBlockSize(){
        return ((Integer)this.blockSizeSpinner.getValue()).intValue();
    }
    
    public int getScanSize(){
        return ((Integer)this.scanSizeSpinner.getValue()).intValue();
    }
    
    /**
     * The blur model holds Double values (default 1.7, min 0.1, no max); narrowing keeps the
     * nearest float, e.g. 1.7 becomes 1.7f.
     */
    public float getBlurValue(){
        return ((Double)this.blurSpinner.getValue()).floatValue();
    }
    
    /**
     * With the advanced fields hidden this returns -1, the same as the spinner's default and
     * minimum, which the label calls "ignore". The Float cast matches the Float-argument model,
     * range -1 to 1 in 0.01 steps.
     */
    public float getBassinFusionCriterion(){
        if(bassinFusionSpinner.isVisible())
            return ((Float)this.bassinFusionSpinner.getValue()).floatValue();
        else
            return -1;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        panel = new JPanel();
        seedLabel = new JLabel();
        blockSizeLabel = new JLabel();
        seedSpinner = new JSpinner();
        blockSizeSpinner = new JSpinner();
        blurLabel = new JLabel();
        blurSpinner = new JSpinner();
        bassinFusionLabel = new JLabel();
        bassinFusionSpinner = new JSpinner();
        scanSizeLabel = new JLabel();
        scanSizeSpinner = new JSpinner();

        panel.setBorder(BorderFactory.createTitledBorder("Parameters"));
        panel.setName("jPanel1");

        seedLabel.setText("Seed freedom (usually 0-6) :");
        seedLabel.setName("jLabel1");

        blockSizeLabel.setText("Local block Size:");
        blockSizeLabel.setName("jLabel2");

        seedSpinner.setModel(new SpinnerNumberModel(3, 0, 40, 1));
        seedSpinner.setName("jSpinner1");

        // Boxed Integer arguments let the maximum be null, leaving block size unbounded above; the
        // listener added next makes every block-size change rewrite the scan size.
        blockSizeSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(128), Integer.valueOf(32), null, Integer.valueOf(1)));
        blockSizeSpinner.setName("jSpinner2");
        blockSizeSpinner.addChangeListener( new BlockSizeChangeListener(this) );

        blurLabel.setText("Blur:");
        blurLabel.setName("jLabel3");

        blurSpinner.setModel(new SpinnerNumberModel(Double.valueOf(1.7), Double.valueOf(0.1), null, Double.valueOf(0.1)));
        blurSpinner.setName("jSpinner3");

        // The <html> prefix makes the label render its text as HTML.
        bassinFusionLabel.setText("<html>Bassin fusion criterion:" +
" (negative values = ignore)");
        bassinFusionLabel.setName("jLabel4");

        // Float arguments rather than double give Float values, which getBassinFusionCriterion
        // relies on when it casts.
        bassinFusionSpinner.setModel(new SpinnerNumberModel(Float.valueOf(-1), Float.valueOf(-1), Float.valueOf(1), Float.valueOf((float)0.01)));
        bassinFusionSpinner.setName("jSpinner4");

        scanSizeLabel.setText("Scan size (usually < block size; smaller = faster):");
        scanSizeLabel.setName("jLabel5");

        // Default 25 equals 128/5, what updateScanSizeFromBlockSize computes for the default block
        // size; minimum 3 lies below the 20 floor that method applies, so its values always fit.
        scanSizeSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(25), Integer.valueOf(3), null, Integer.valueOf(1)));
        scanSizeSpinner.setName("jSpinner5");

        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        // Each row is label then spinner at the left; the fusion spinner is pinned to 83 pixels
        // and a trailing open gap keeps that row from stretching.
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(blockSizeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(blockSizeSpinner))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(blurLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(blurSpinner))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(seedLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(seedSpinner))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(bassinFusionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bassinFusionSpinner, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(scanSizeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(scanSizeSpinner)))
                .addContainerGap())
        );
        // Row order on screen comes from this vertical group: seed, block size, scan size, blur,
        // fusion; the order inside the horizontal group has no effect on it.
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(seedLabel)
                    .addComponent(seedSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(blockSizeLabel)
                    .addComponent(blockSizeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(scanSizeLabel)
                    .addComponent(scanSizeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(blurLabel)
                    .addComponent(blurSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bassinFusionLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bassinFusionSpinner)))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The titled panel keeps its preferred width but stretches vertically.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }
    
    /**
     * Integer division with a floor of 20: block 128 gives 25, 64 gives 12 raised to 20, 100 gives
     * exactly 20. Any scan size typed earlier is overwritten, the event is unused, and
     * scanSizeSpinner has no listener here, so setting it does not feed back.
     */
    void updateScanSizeFromBlockSize(ChangeEvent ce){
        int value = this.getLocalBlockSize()/5;
        if(value<=20)
            value = 20;
        this.scanSizeSpinner.setValue(value);
    }
    
    /**
     * Shows the panel with the advanced fields hidden in an OK/Cancel dialog, then ends the JVM.
     */
    public static void main(String args[]) {

        SeedParametersDialog dd = new SeedParametersDialog(false);
        Object[] objects = {dd};
        int ans = JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), objects, "test LocalSeedNextDialog", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
        if(ans == JOptionPane.OK_OPTION){
        }
        System.exit(0);

    }

    // Variables declaration - do not modify
    private JLabel bassinFusionLabel;
    private JLabel blockSizeLabel;
    private JLabel blurLabel;
    private JLabel seedLabel;
    private JPanel panel;
    private JSpinner bassinFusionSpinner;
    private JSpinner blockSizeSpinner;
    private JSpinner blurSpinner;
    private JSpinner seedSpinner;
    private JLabel scanSizeLabel;
    private JSpinner scanSizeSpinner;
    // End of variables declaration

}
