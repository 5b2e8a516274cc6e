/*
 * A parameter panel with four spinners: initial fraction, increment per recursion, number of
 * recursions and a count of cell rows around, each read back through a typed getter. The
 * constructor builds and lays out the components first, then hands the finished panel to
 * restoreParameters. main shows the panel by itself in an OK/Cancel option dialog and then ends
 * the process.
 */
package Dialogs;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import obfuscated.ImageUtils;
import obfuscated.ParameterPanel;

public class BondRemoverDialog extends ParameterPanel{

	/**
	 * The constructor also passes this value to restoreParameters, so changing it changes the
	 * identifier that call receives.
	 */
	public static final long serialVersionUID = 2736396125801632005L;
	
	/** Creates new form BondRemoverDialog */
    public BondRemoverDialog() {
        initComponents();
        // Runs after initComponents, so every spinner already exists and carries its setName
        // identifier when the panel is handed over.
        restoreParameters(serialVersionUID, this);
    }
    
    /**
     * The model was built from double arguments, so its values are Double and this cast holds; it
     * runs from 0.05 to 1 in 0.05 steps.
     */
    public double getInitialFraction(){
        return ((Double)this.initialFractionSpinner.getValue()).doubleValue();
    }
    
    /**
     * Double-valued like the initial fraction, but its minimum is 0.0, so a zero increment can be
     * chosen.
     */
    public double getIncrement(){
        return ((Double)this.incrementSpinner.getValue()).doubleValue();
    }
    
    /**
     * Integer-valued; the model has minimum 1 and a null maximum, so the spinner has no upper
     * bound.
     */
    public int getNumberOfRecursions(){
        return ((Integer)this.recursionsSpinner.getValue()).intValue();
    }
    
    /**
     * Minimum 0 and no maximum, so 0 cell rows is a valid choice.
     */
    public int getCellsAround(){
        return ((Integer)this.cellsAroundSpinner.getValue()).intValue();
    }
    
    private void initComponents() {

        initialFractionLabel = new JLabel();
        recursionsLabel = new JLabel();
        incrementLabel = new JLabel();
        initialFractionSpinner = new JSpinner();
        recursionsSpinner = new JSpinner();
        incrementSpinner = new JSpinner();
        cellsAroundLabel = new JLabel();
        cellsAroundSpinner = new JSpinner();
        cellRowsLabel = new JLabel();

        initialFractionLabel.setText("Initial fraction:");

        recursionsLabel.setText("Number of recursions:");

        incrementLabel.setText("Increment for each recursion:");

        initialFractionSpinner.setModel(new SpinnerNumberModel(0.05, 0.05, 1, 0.05));
        initialFractionSpinner.setName("initial_fraction");

        // Boxed Integer arguments are used so that the maximum can be null, which leaves the count
        // unbounded above; the same pattern is used for cellsAroundSpinner.
        recursionsSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(3), Integer.valueOf(1), null, Integer.valueOf(1)));
        recursionsSpinner.setName("nb_of_recursions");

        incrementSpinner.setModel(new SpinnerNumberModel(0.05, 0.0, 1, 0.05));
        incrementSpinner.setName("increment");

        // The labels on either side of cellsAroundSpinner make that row read as one phrase: "Look
        // [n] cell rows around".
        cellsAroundLabel.setText("Look ");

        cellsAroundSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(0), null, Integer.valueOf(1)));
        cellsAroundSpinner.setName("cells_around");

        cellRowsLabel.setText("cell rows around");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The rows sit in a parallel group created non-resizable (the false flag), and the
        // trailing gap from 0 to Short.MAX_VALUE takes any spare width, so the rows keep their
        // preferred widths at the left; the initial-fraction spinner is pinned to 192 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(initialFractionLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(initialFractionSpinner, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(recursionsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(recursionsSpinner))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(incrementLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(incrementSpinner))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cellsAroundLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cellsAroundSpinner)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cellRowsLabel)))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        // Each label and its spinner share a baseline-aligned row, spinners are held at preferred
        // height, and the final open gap pushes spare height below the last row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(initialFractionLabel)
                    .addComponent(initialFractionSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(recursionsLabel)
                    .addComponent(recursionsSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(incrementLabel)
                    .addComponent(incrementSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cellsAroundLabel)
                    .addComponent(cellsAroundSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cellRowsLabel))
                .addGap(0, 0, Short.MAX_VALUE))
        );
    }                       

/**
 * Shows this panel by itself in a modal OK/Cancel option dialog, then ends the process.
 */
public static void main(String args[]) {

	BondRemoverDialog dd = new BondRemoverDialog();
        Object[] objects = {dd};
        int ans = JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), objects, "Bond remover", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
        if(ans == JOptionPane.OK_OPTION){
        }
        // System.exit ends the JVM directly, whatever Swing windows or threads are still around.
        System.exit(0);

    }

    // Variables declaration - do not modify                     
    private JLabel cellRowsLabel;
    private JLabel cellsAroundLabel;
    private JLabel incrementLabel;
    private JLabel initialFractionLabel;
    private JLabel recursionsLabel;
    private JSpinner cellsAroundSpinner;
    private JSpinner incrementSpinner;
    private JSpinner initialFractionSpinner;
    private JSpinner recursionsSpinner;
    // End of variables declaration                   

}
