/*
 * Builds a parameter panel for a polarity plot with six settings: a rescaling factor, a color,
 * border-cell exclusion, a stroke size, a coarse-graining size and a normalization flag. Every
 * constructor first builds the controls with their defaults through initComponents; the parameter
 * constructor then overwrites those defaults. The getters read the controls back afterwards, as
 * main does after an OK in a JOptionPane. The color button opens a color chooser through
 * chooseColor.
 */
package Dialogs;

import Commons.PaintedButton;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;

import obfuscated.ImageUtils;

@SuppressWarnings("serial")
public class PolarityDynamicPlotterDialog extends JPanel {
	
	/**
	 * This class provides the GUI components for the dialog
	 * used in the polarity plotter application
	 */
	
	public PolarityDynamicPlotterDialog( ) {
		initComponents();
	}
	
	/**
	 * initComponents must run first because it creates the controls the setters below write to.
	 * Each value is boxed to its spinner model's own number type (Double, Integer or Float), and
	 * the getters rely on that when they cast.
	 */
	public PolarityDynamicPlotterDialog(int rgb, double rescaling_factor, boolean excludeBorderCells, int coarseGrainingSize, float strokeSize, boolean normalizePolarity) {
		initComponents();
		this.colorButton.setColor(rgb);
		this.rescalingFactorSpinner.setValue(rescaling_factor);
		this.excludeBorderCellsCheckBox.setSelected(excludeBorderCells);
		this.normalizeCheckBox.setSelected(normalizePolarity);
		this.coarseGrainingSpinner.setValue(coarseGrainingSize);
		this.strokeSizeSpinner.setValue(strokeSize);
	}
	

	public int getColor() {
		return colorButton.getColor( );
	}
	
	/**
	 * The cast holds because the model was built from Double values; switching this model to
	 * another Number type would make this line throw ClassCastException.
	 */
	public double getRescalingFactor() {
		return (Double)rescalingFactorSpinner.getValue();
	}
	
	public boolean isExcludeBorderCells() {
		return excludeBorderCellsCheckBox.isSelected();
	}
	
	/**
	 * Integer model, so the cast holds, and its minimum of 1 keeps the result positive.
	 */
	public int getCoarseGrainingSize() {
		return (Integer) coarseGrainingSpinner.getValue();
	}
	
	/**
	 * Float model, so the cast holds, and the model refuses values below 0.05.
	 */
	public float getStrokeSize() {
		return (Float) strokeSizeSpinner.getValue();
	}
	public boolean isNormalizePolarity() {
		return normalizeCheckBox.isSelected();
	}
	
	
	private void initComponents() {
		GroupLayout layout;
		this.buttonGroup = new javax.swing.ButtonGroup();
		this.rescalingLabel = new javax.swing.JLabel();
		this.rescalingFactorSpinner = new javax.swing.JSpinner();
		this.colorLabel = new javax.swing.JLabel();
		this.strokeSizeLabel = new javax.swing.JLabel();
		this.strokeSizeSpinner = new javax.swing.JSpinner();
		this.coarseGrainingLabel = new javax.swing.JLabel();
		this.coarseGrainingSpinner = new javax.swing.JSpinner();
		this.colorButton = new PaintedButton();
		this.normalizeCheckBox = new javax.swing.JCheckBox();
		this.excludeBorderCellsCheckBox = new javax.swing.JCheckBox();

		this.rescalingLabel.setText("Rescaling factor:");

		// Starts at 0.05, may not go below 0, has no upper bound and steps by 0.005, so one click
		// up from the default gives 0.055.
		rescalingFactorSpinner.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.05d), Double.valueOf(0.0d), null, Double.valueOf(0.005d)));
		rescalingFactorSpinner.setName("rescalingFactor");

		this.colorLabel.setText("Color:");

		this.strokeSizeLabel.setText("Stroke size:");

		// Starts at 1 with a minimum of 0.05, no maximum and a step of 0.1, so one click down from
		// the default gives 0.9.
		this.strokeSizeSpinner.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1f), Float.valueOf(0.05f), null, Float.valueOf(0.1f)));
		this.strokeSizeSpinner.setName("strokeSize");

		this.coarseGrainingLabel.setText("Coarse graining width/height:");

		// Starts at 64, is at least 1, has no maximum and moves in whole-number steps.
		this.coarseGrainingSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(64), Integer.valueOf(1), null, Integer.valueOf(1)));
		this.coarseGrainingSpinner.setName("coarseGrainingSize");

		// The button starts with a background of 255,0,0, and chooseColor offers the current
		// background as the chooser's starting color.
		this.colorButton.setBackground(new java.awt.Color(255, 0, 0));
		this.colorButton.setText("Color");
		this.colorButton.setToolTipText("");
		this.colorButton.setName("color");
		this.colorButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chooseColor(evt);
			}
		});

		normalizeCheckBox.setText("Normalize polarity");
		normalizeCheckBox.setName("normalize");

		// Border cells are excluded by default, while the normalize box starts unselected.
		excludeBorderCellsCheckBox.setSelected(true);
		excludeBorderCellsCheckBox.setText("Exclude border cells");
		excludeBorderCellsCheckBox.setName("excludeBorderCells");

		layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally all rows sit in one parallel group, so labels and rows align on the leading
		// edge. The order of rows here does not matter, because only the vertical group fixes the
		// top-to-bottom order.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(normalizeCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
						addGroup(layout.createSequentialGroup()
								.addComponent(rescalingLabel)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(rescalingFactorSpinner))
						.addGroup(layout.createSequentialGroup()
								.addComponent(strokeSizeLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(strokeSizeSpinner))
						.addGroup(layout.createSequentialGroup()
								.addComponent(coarseGrainingLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(coarseGrainingSpinner, GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE))
						.addGroup(layout.createSequentialGroup()
								.addComponent(colorLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(colorButton,GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addComponent(excludeBorderCellsCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						).addContainerGap()));

		// This sequence sets the visible order: rescaling, color, exclude border cells, stroke
		// size, coarse graining, normalize. Each label and control pair shares a baseline, and the
		// closing gap absorbs spare height.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(rescalingLabel).addComponent(rescalingFactorSpinner,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(colorLabel).addComponent(colorButton,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(excludeBorderCellsCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(strokeSizeLabel).addComponent(strokeSizeSpinner,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(coarseGrainingLabel).addComponent(coarseGrainingSpinner,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(normalizeCheckBox)
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}
	
	/**
	 * showDialog blocks until the chooser closes, so the button is only updated after the user has
	 * made a choice.
	 */
	private void chooseColor(java.awt.event.ActionEvent evt) {
		Color newColor = JColorChooser.showDialog(this,"Pick a Color",colorButton.getBackground());
		if(newColor!=null) { // if null, the user pressed cancel button -> no changes
			colorButton.setColor( newColor);
		}
	}
	
	private ButtonGroup buttonGroup;
	private JCheckBox excludeBorderCellsCheckBox;
	private JCheckBox normalizeCheckBox;
	private JSpinner coarseGrainingSpinner;
	private JSpinner strokeSizeSpinner;
	private JSpinner rescalingFactorSpinner;
	private JLabel coarseGrainingLabel;
	private JLabel strokeSizeLabel;
	private JLabel colorLabel;
	private JLabel rescalingLabel;
	private PaintedButton colorButton;
	public static final long serialVersionUID = -4633246559296516416L;

	public static void main(String args[]) {
		PolarityDynamicPlotterDialog dialog = new PolarityDynamicPlotterDialog();
		Object panelToShow = dialog;
		// Message type -1 is the plain type, so no icon is shown. With null options the dialog
		// shows the standard OK and Cancel buttons, and the panel is displayed as the message.
		int result = JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), 
				new Object[] {panelToShow}, "test PolarityDynamicPlotterDialog",JOptionPane.OK_CANCEL_OPTION, -1, null, null, null);
		if(result == JOptionPane.OK_OPTION) {
			System.out.println(dialog.getColor());
			System.out.println(dialog.getRescalingFactor());
			System.out.println(dialog.isExcludeBorderCells());
			
			System.out.println(dialog.getCoarseGrainingSize());
			System.out.println(dialog.getStrokeSize());
			System.out.println(dialog.isNormalizePolarity());

		}
		// Exits whichever button was pressed, which also ends the event thread the dialog started.
		System.exit(0);
	}

}
