/*
 * Collects parameters for a cell segmentation run: weak and strong blur, an optional basin-merge
 * threshold, an optional minimum cell size, optional Kuwahara and max comparison passes with their
 * kernel diameters, a noisy-image flag and a finalize-mask flag. Callers build the panel, show it
 * (main uses an OK/Cancel option dialog) and then read the values through the getters. Two check
 * boxes enable or disable their spinners through listeners that call static entry points. The
 * constructor runs both updates once so the spinners start in step with their boxes.
 */
package Dialogs;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import obfuscated.BasePanel;
import obfuscated.ImageUtils;

public class WatershedDialog
extends BasePanel{
    /**
     * When displayStrongBlurOption is false, the strong blur label and spinner are hidden and the
     * weak label becomes Blur. GroupLayout skips invisible components by default, so no gap is
     * left. getStrongBlur still returns the hidden spinner's value, 3 unless it was changed.
     */
    public WatershedDialog(boolean displayStrongBlurOption){
        buildUI();
        strongBlurLabel.setVisible(displayStrongBlurOption);
        strongBlurSpinner.setVisible(displayStrongBlurOption);

        if(!displayStrongBlurOption){
            this.weakBlurLabel.setText("Blur");
        }
        
        // Passes the same constant that serialVersionUID holds.
        registerPanel(-1690055098717682576L,this);

        // Called with null because both handlers ignore their event. Both boxes start unticked, so
        // both spinners start disabled.
        updateMergeBassinSpinner(null);
        updateRmSmallCellSpinner(null);

    }

    public boolean isFinalizeMask(){
        return finalizeMaskCheck.isSelected();
    }

    /**
     * Returns the same value as getWeakBlur.
     */
    public double getWeakBlurValue(){
        return getWeakBlur();
    }

    public double getStrongBlur(){
        // The cast matches the double-valued SpinnerNumberModel set in buildUI; an integer model
        // there would make it throw ClassCastException.
        return (Double)strongBlurSpinner.getValue();
    }

    public double getWeakBlur(){
        return (Double)weakBlurSpinner.getValue();
    }

    public double getMergeBassin(){
        // Returns the spinner value even when the merge box is unticked, so callers check
        // isMergeBassin first. The value lies between 0 and 1.
        return (Double)mergeBassinSpinner.getValue();
    }

    public int getRmSmallCellSize(){
        // Like getMergeBassin, this ignores its check box, so callers pair it with isRmSmallCell.
        // The integer model keeps the value at 1 or more.
        return (Integer)rmSmallCellSpinner.getValue();
    }

    public int getKuwaKernelDiameter(){
        // Returns 0 when the Kuwahara pass is unticked. Because the spinner's minimum is 5, a 0
        // can only mean the pass is off.
        if(!kuwaCheckBox.isSelected())
            return 0;
        return (Integer)kuwaSpinner.getValue();
    }

    public int getMaxKernelDiameter(){
        // Returns 0 when the max pass is unticked; otherwise it returns the spinner value, from 3
        // to 5, which starts at 3.
        if(!maxCheckBox.isSelected())
            return 0;
        return (Integer) maxSpinner.getValue();
    }



    private JCheckBox finalizeMaskCheck;
    private JCheckBox mergeBassinCheck;
    private JCheckBox rmSmallCellCheck;
    private JLabel noteLabel;
    private JLabel maxKernelLabel;
    private JLabel kuwaKernelLabel;
    private JLabel strongBlurLabel;
    private JLabel weakBlurLabel;
    private JPanel parametersPanel;
    private JSpinner weakBlurSpinner;
    private JSpinner strongBlurSpinner;
    private JSpinner mergeBassinSpinner;
    private JSpinner rmSmallCellSpinner;
    private JCheckBox kuwaCheckBox;
    private JSpinner kuwaSpinner;
    private JCheckBox maxCheckBox;
    private JSpinner maxSpinner;
    private JCheckBox noisyCheckBox;

    private void buildUI(){

        strongBlurLabel = new JLabel();
        weakBlurLabel = new JLabel();
        weakBlurSpinner = new JSpinner();
        strongBlurSpinner = new JSpinner();
        mergeBassinCheck = new JCheckBox();
        mergeBassinSpinner = new JSpinner();
        rmSmallCellCheck = new JCheckBox();
        rmSmallCellSpinner = new JSpinner();
        kuwaCheckBox = new JCheckBox();
        kuwaSpinner = new JSpinner();
        kuwaKernelLabel = new JLabel();
        maxCheckBox = new JCheckBox();
        maxSpinner = new JSpinner();
        maxKernelLabel = new JLabel();
        noteLabel = new JLabel();
        finalizeMaskCheck = new JCheckBox();
        noisyCheckBox = new JCheckBox();

        parametersPanel = new JPanel();

        parametersPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));

        this.strongBlurLabel.setText("Strong blur:");

        this.weakBlurLabel.setText("Weak blur:");

        // Weak blur ranges from 0.1 to 1 in 0.1 steps and starts at its maximum, 1.
        this.weakBlurSpinner.setModel(new SpinnerNumberModel((double)1, (double)0.1, (double)1, (double)0.1));
        this.weakBlurSpinner.setName("weak_blur");

        // The null maximum gives strong blur a floor of 0 and no ceiling; it starts at 3.
        this.strongBlurSpinner.setModel(new SpinnerNumberModel((double) 3, (double) 0, null, (double) 0.1));
        this.strongBlurSpinner.setName("strong_blur");

        this.mergeBassinCheck.setText("merge basins criterion (values between 0.15 and 0.3 usually work well):");
        this.mergeBassinCheck.setName("mergeBassinCheck");
        // Ticking or unticking fires an action event that enables or disables mergeBassinSpinner.
        this.mergeBassinCheck.addActionListener(new MergeBassinToggleListener(this));

        // The merge threshold ranges from 0 to 1 in 0.01 steps, and its default of 0.2 lies in the
        // 0.15 to 0.3 band the label suggests.
        this.mergeBassinSpinner.setModel(new SpinnerNumberModel((double) 0.2, (double) 0, (double) 1, (double) 0.01));
        this.mergeBassinSpinner.setName("mergeBassinSpin");

        this.rmSmallCellCheck.setText("remove cells smaller than (in px):");
        this.rmSmallCellCheck.setName("rmSmallCellCheck");
        this.rmSmallCellCheck.addActionListener(new RmSmallCellToggleListener(this));

        // Integer model with a minimum of 1 px, no upper bound and a default of 10;
        // getRmSmallCellSize casts to Integer to match.
        this.rmSmallCellSpinner.setModel(new SpinnerNumberModel(10, 1, null, 1));
        this.rmSmallCellSpinner.setName("rmSmallCellSpin");

        // Both comparison passes start ticked, so by default the kernel getters return spinner
        // values rather than 0.
        this.kuwaCheckBox.setSelected(true);
        this.kuwaCheckBox.setText("compare to kuwahara pass");
        this.kuwaCheckBox.setName("kuwa_checkbox");

        // Kuwahara diameter starts at 5 and steps by 2 up to 7.
        this.kuwaSpinner.setModel(new SpinnerNumberModel(5, 5, 7, 2));
        this.kuwaSpinner.setName("kuwahara_spinner");

        this.kuwaKernelLabel.setText("kernel diameter (px):");

        this.maxCheckBox.setSelected(true);
        this.maxCheckBox.setText("compare to max pass");
        this.maxCheckBox.setName("max_checkbox");

        // Max diameter starts at 3 and steps by 2 up to 5.
        this.maxSpinner.setModel(new SpinnerNumberModel(3, 3, 5, 2));
        this.maxSpinner.setName("max_spinner");

        this.maxKernelLabel.setText("kernel diameter (px):");

        this.noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.noteLabel.setText("<html><center><font color=\"red\">IF YOU DON'T KNOW WHAT THE PARAMETERS STAND FOR: <BR>PLEASE PREFER THE DEFAULT VALUES AND ONLY CHANGE THE STRONG BLUR VALUE <BR>(WEAK BLUR SHOULD BE KEPT LOWER THAN 1)");

        // finalize mask starts ticked, while the noisy box starts unticked.
        this.finalizeMaskCheck.setSelected(true);
        this.finalizeMaskCheck.setText("finalize mask");
        this.finalizeMaskCheck.setName("finalizeMask");

        this.noisyCheckBox.setText("tick this if the original image is very noisy and/or if cells are really big");
        this.noisyCheckBox.setName("noisyCheckbox");

        GroupLayout parametersPanelLayout = new GroupLayout(parametersPanel);

        this.parametersPanel.setLayout(parametersPanelLayout);

        // kuwaSpinner and maxSpinner are fixed at 297 px wide and mergeBassinSpinner at 91 px. The
        // stretchable gaps before the merge spinner and the max label absorb extra width.
        parametersPanelLayout.setHorizontalGroup(
                parametersPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                                .addComponent(this.noteLabel).addContainerGap())
                                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                                                .addComponent(this.weakBlurLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.weakBlurSpinner))
                                                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                                                .addComponent(this.strongBlurLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.strongBlurSpinner)))
                                                .addContainerGap())
                                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                                .addComponent(this.mergeBassinCheck).addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.mergeBassinSpinner, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE).addGap(12, 12, 12))
                                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(this.rmSmallCellCheck)
                                                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                                                .addComponent(this.kuwaCheckBox).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.kuwaKernelLabel)))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(this.rmSmallCellSpinner)
                                                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                                                .addGap(0, 0, Short.MAX_VALUE)
                                                                .addComponent(this.kuwaSpinner, GroupLayout.PREFERRED_SIZE, 297, GroupLayout.PREFERRED_SIZE))).addContainerGap())
                                        .addGroup(GroupLayout.Alignment.TRAILING, parametersPanelLayout.createSequentialGroup()
                                                .addComponent(this.maxCheckBox).addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.maxKernelLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.maxSpinner, GroupLayout.PREFERRED_SIZE, 297, GroupLayout.PREFERRED_SIZE).addContainerGap())
                                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(this.finalizeMaskCheck)
                                                        .addComponent(this.noisyCheckBox))
                                                .addGap(0, 0, Short.MAX_VALUE))))
        );
        // Vertical order differs from creation order: note, strong blur, weak blur, noisy box,
        // merge row, small-cell row, Kuwahara row, max row. A stretchable gap then pushes finalize
        // mask to the bottom.
        parametersPanelLayout.setVerticalGroup(
                parametersPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(parametersPanelLayout.createSequentialGroup()
                                .addComponent(this.noteLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(this.strongBlurLabel)
                                        .addComponent(this.strongBlurSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(this.weakBlurLabel)
                                        .addComponent(this.weakBlurSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(this.noisyCheckBox).addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(this.mergeBassinCheck)
                                        .addComponent(this.mergeBassinSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(this.rmSmallCellCheck)
                                        .addComponent(this.rmSmallCellSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(this.kuwaCheckBox)
                                        .addComponent(this.kuwaSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.kuwaKernelLabel)).addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(parametersPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(this.maxCheckBox)
                                        .addComponent(this.maxSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(this.maxKernelLabel))
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(this.finalizeMaskCheck).addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);

        this.setLayout(layout);

        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING).addComponent(this.parametersPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // parametersPanel keeps its preferred height, and any extra height goes to the gap below
        // it.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(this.parametersPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE))
        );
    }

    /**
     * Performs no checks and returns true; range limits come only from the spinner models.
     */
    public boolean areParametersValid() {
        return true;
    }

    public boolean isNoisy(){
        return noisyCheckBox.isSelected();
    }

    public boolean isMergeBassin(){
        return mergeBassinCheck.isSelected();
    }

    public boolean isRmSmallCell(){
        return rmSmallCellCheck.isSelected();
    }



    /**
     * The event is unused, which lets the constructor call this with null to set the initial
     * state.
     */
    private void updateMergeBassinSpinner(ActionEvent e) {
        mergeBassinSpinner.setEnabled(isMergeBassin());
    }

    private void updateRmSmallCellSpinner(ActionEvent e) {
        rmSmallCellSpinner.setEnabled(isRmSmallCell());
    }

    // entry points for the listener classes, which cannot reach the private handlers
    static void onMergeBassinToggled(WatershedDialog dialog, ActionEvent e) {
        // Called by MergeBassinToggleListener; onRmSmallCellToggled serves
        // RmSmallCellToggleListener the same way.
        dialog.updateMergeBassinSpinner(e);
    }

    static void onRmSmallCellToggled(WatershedDialog dialog, ActionEvent e) {
        dialog.updateRmSmallCellSpinner(e);
    }

    public static void main(String[] args) {

        // Builds the panel with strong blur shown and displays it in a modal OK/Cancel dialog over
        // ImageUtils.getGUIComponent(). On OK it prints validity and both blur values, and it
        // exits the JVM either way.
        WatershedDialog p = new WatershedDialog(true);
        int returnValue = JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), new Object[]{p}, "test WatershedDialog", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
        if(returnValue==JOptionPane.OK_OPTION){
            System.out.println(p.areParametersValid()+" "+p.getStrongBlur()+" "+p.getWeakBlur());
        }
        System.exit(0);

    }

    /**
     * Same constant that the constructor passes to registerPanel.
     */
    public static final long serialVersionUID = -1690055098717682576L;

}
