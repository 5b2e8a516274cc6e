/*
 * Parameter panel that collects three settings for a seeded watershed on a mask: a blur amount,
 * whether seeds are black or white, and a minimum seed size in pixels. The constructor builds the
 * controls and then registers the panel under its checksum. The getters read the controls
 * directly, so they report the state at the moment they are called.
 */
package obfuscated;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;


public class SeededWatershedPanel extends ParameterPanel {

	/**
	 * Key used for registerPanel.
	 */
	public static final long checksum = -1630055076717882576L;

	private ButtonGroup seedGroup;
	private JLabel blurLabel;
	private JLabel cutOffLabel;
	private JLabel pxLabel;
	private JRadioButton seedBlackButton;
	private JRadioButton seedWhiteButton;
	private JSpinner cutOffSpinner;
	private JSpinner blurSpinner;
	


	
	
	public SeededWatershedPanel()
	{
		initComponents();
		registerPanel(SeededWatershedPanel.checksum, this);
	}
	
	
	/**
	 * Value from a Double model with default 1.7, minimum 0, no maximum and step 0.01.
	 */
	public double getBlur()
	{
		return (Double)blurSpinner.getValue();
	}
	

	/**
	 * Defaults to -1, which is also the spinner's minimum; the label beside it tells users that
	 * values of 0 or below are ignored.
	 */
	public int getCutOff()
	{
		return (Integer)cutOffSpinner.getValue();
	}
	

	/**
	 * The two buttons share a ButtonGroup, so only one can be selected; false, meaning black
	 * seeds, is the default.
	 */
	public boolean isSeedWhite()
	{
		return seedWhiteButton.isSelected();
	}
	
	
	private void initComponents() {

		seedGroup = new ButtonGroup();
		blurLabel = new JLabel();
		seedBlackButton = new JRadioButton();
		seedWhiteButton = new JRadioButton();
		cutOffLabel = new JLabel();
		cutOffSpinner = new JSpinner();
		pxLabel = new JLabel();
		blurSpinner = new JSpinner();

		blurLabel.setText("Blur:");

		// Black is selected first so the group starts with a choice, and isSeedWhite returns false
		// until the user picks white.
		seedGroup.add(seedBlackButton);
		seedBlackButton.setSelected(true);
		seedBlackButton.setText("Seed is black");
		seedBlackButton.setName("seedBlack");

		seedGroup.add(seedWhiteButton);
		seedWhiteButton.setText("Seed is white");
		seedWhiteButton.setName("seedWhite");

		cutOffLabel.setText("Mask is noisy ignore seeds smaller than:");

		cutOffSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(-1), Integer.valueOf(-1), null, Integer.valueOf(1)));
		cutOffSpinner.setName("cutOff");

		pxLabel.setText("px (values <= 0 are ignored)");

		blurSpinner.setModel(new SpinnerNumberModel(Double.valueOf(1.7), Double.valueOf(0.0), null, Double.valueOf(0.01)));
		blurSpinner.setName("blur");

		// Three rows: blur; the two seed buttons side by side; and the cut-off label, the spinner
		// held at 74 pixels wide, and the px note.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addComponent(blurLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(blurSpinner))
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(layout.createSequentialGroup()
																.addComponent(seedBlackButton)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(seedWhiteButton))
																.addGroup(layout.createSequentialGroup()
																		.addComponent(cutOffLabel)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(cutOffSpinner, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(pxLabel)))
																		.addGap(0, 0, Short.MAX_VALUE)))
																		.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(blurLabel)
								.addComponent(blurSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(seedBlackButton)
										.addComponent(seedWhiteButton))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(cutOffLabel)
												.addComponent(cutOffSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(pxLabel))
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
	}
	




	/**
	 * Demo: shows the panel in an OK/Cancel dialog and prints the three values only when OK,
	 * option 0, is chosen.
	 */
	public static void main(String[] args)
	{
		SeededWatershedPanel panel = new SeededWatershedPanel();
		int i = JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), new Object[]{panel},"Seeded watershed using a mask", JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null,null,null);
		if(i==0)
		{
			System.out.println(panel.getCutOff());
			System.out.println(panel.getBlur());
			System.out.println(panel.isSeedWhite());
		}
		System.exit(0);
	}

}
