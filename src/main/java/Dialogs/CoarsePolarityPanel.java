/*
 * Shows a titled two-row form for coarse-grain polarity settings: a decimal rescaling factor and
 * an integer bin size in pixels. The getters return both values. The constructor builds the
 * controls first and then passes serialVersionUID and the panel itself to the inherited
 * registerPanel, and the getters read the live spinners on each call.
 */
package Dialogs;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import obfuscated.ParameterPanel;

public class CoarsePolarityPanel extends ParameterPanel {
    public static final long serialVersionUID = 5104300982770013176L;

    /** Creates new form CoarsePolarityPanel */
    public CoarsePolarityPanel() {
        initComponents();
        registerPanel(serialVersionUID, this);
    }

    /**
     * Casts to Double because the model was built with Double values. With a 0.01 step and a floor
     * of 0, the default of 1.3 can be stepped down to 0 but not below.
     */
    public double getRescalingFactor() {
        return (Double) rescalingSpinner.getValue();
    }

    /**
     * The bin size starts at 128 pixels and cannot go below 32, and there is no upper bound.
     */
    public int getBinSize() {
        return (Integer) binSizeSpinner.getValue();
    }

    private void initComponents() {
        polarityPanel = new JPanel();
        rescalingLabel = new JLabel();
        binSizeLabel = new JLabel();
        rescalingSpinner = new JSpinner();
        binSizeSpinner = new JSpinner();

        polarityPanel.setBorder(BorderFactory.createTitledBorder("Coarse Grain Polarity"));
        polarityPanel.setName("jPanel1");

        rescalingLabel.setText("Rescaling Factor:");
        rescalingLabel.setName("jLabel1");

        binSizeLabel.setText("Bin Size In Px:");
        binSizeLabel.setName("jLabel2");

        // The two getters depend on the model types: the rescaling model uses only Double values
        // and the bin-size model only Integer values, so mixing types would make a cast throw.
        rescalingSpinner.setModel(new SpinnerNumberModel(Double.valueOf(1.3), Double.valueOf(0), null, Double.valueOf(0.01)));
        rescalingSpinner.setName("jSpinner1");

        binSizeSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(128), Integer.valueOf(32), null, Integer.valueOf(1)));
        binSizeSpinner.setName("jSpinner2");

        GroupLayout layout = new GroupLayout(polarityPanel);
        polarityPanel.setLayout(layout);
        // addGap(19, 19, 19) fixes a 19 px gap between the label and field columns. The field
        // column is built as non-resizable, so it keeps its preferred width (138 for the rescaling
        // spinner), and the open trailing container gap takes up any extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addContainerGap().addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(rescalingLabel).addComponent(binSizeLabel)).addGap(19, 19, 19)
                                .addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(binSizeSpinner).addComponent(rescalingSpinner,
                                                -1, 138, 32767)).addContainerGap(-1, 32767)));
        // UNRELATED spacing puts a wider gap between the two rows than RELATED would, and both
        // spinners keep their preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(rescalingLabel).addComponent(rescalingSpinner, -2, -1, -2)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.UNRELATED).addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(binSizeLabel).addComponent(binSizeSpinner, -2, -1, -2)).addContainerGap(-1, 32767)));

        // The outer layout lets the titled panel fill the width while keeping its preferred
        // height.
        layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(polarityPanel, -1, -1, 32767));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(polarityPanel, -2, -1, -2));
    }

    // Variables declaration - do not modify
    private JLabel rescalingLabel;
    private JLabel binSizeLabel;
    private JPanel polarityPanel;
    private JSpinner rescalingSpinner;
    private JSpinner binSizeSpinner;
    // End of variables declaration
}
