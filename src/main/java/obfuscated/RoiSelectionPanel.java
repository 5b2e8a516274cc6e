/*
 * Parameter panel for picking a ROI number and, optionally, weak and strong blur values. Each
 * change of the number spinner reaches updateStatus through RoiNumberListener, which checks the
 * derived ROI name against the rois list and shows a red "yes" or a green "No". The constructor
 * builds the controls, hides the blur rows not asked for, and registers the panel under its
 * checksum. Only then, with rois stored, does it set the first status. The getters read the
 * controls directly at call time.
 */
package obfuscated;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

public class RoiSelectionPanel extends ParameterPanel {

	/**
	 * Key under which this panel is registered through registerPanel.
	 */
	public static final long checksum = 407342162652130327L;

	/**
	 * List searched by ImageUtils.containsRoi for the selected ROI name.
	 */
	ArrayList rois;

	private JLabel roiNbLabel;
	private JLabel attributedLabel;
	private JLabel attributedStatus;
	private JLabel blurLabel;
	private JLabel strongBlurLabel;
	private JPanel panel;
	private JSpinner roiNbSpinner;
	private JSpinner weakBlurSpinner;
	private JSpinner strongBlurSpinner;
	


	public RoiSelectionPanel(ArrayList rois)
	{
		this(rois, false, false);
	}
	
	
	public RoiSelectionPanel(ArrayList rois, boolean addWeakBlur, boolean addStrongBlur)
	{
		initComponents();
		// When both blur rows show, the first is renamed so the pair reads Weak blur and Strong
		// blur.
		if (addStrongBlur) blurLabel.setText("Weak blur");
		blurLabel.setVisible(addWeakBlur);
		weakBlurSpinner.setVisible(addWeakBlur);
		strongBlurLabel.setVisible(addStrongBlur);
		strongBlurSpinner.setVisible(addStrongBlur);
		registerPanel(RoiSelectionPanel.checksum, this);
		// rois must be set before updateStatus, which reads it.
		this.rois = rois;
		updateStatus();
	}


	private void initComponents() {

		panel = new JPanel();
		roiNbLabel = new JLabel();
		roiNbSpinner = new JSpinner();
		attributedLabel = new JLabel();
		attributedStatus = new JLabel();
		blurLabel = new JLabel();
		weakBlurSpinner = new JSpinner();
		strongBlurLabel = new JLabel();
		strongBlurSpinner = new JSpinner();

		panel.setBorder(BorderFactory.createTitledBorder("Parameters"));

		roiNbLabel.setText("ROI nb:");

		// Integer model starting at 0 with no upper bound and step 1, so the spinner's values are
		// Integers, as getRoiNb's cast expects.
		roiNbSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
		roiNbSpinner.setName("ROI nb");
		roiNbSpinner.addChangeListener(new RoiNumberListener(this));

		attributedLabel.setText("Is this ROI nb already attributed:");

		attributedStatus.setHorizontalAlignment(SwingConstants.CENTER);
		attributedStatus.setText("yes");

		blurLabel.setText("Blur:");

		// The blur spinners hold Doubles: weak starts at 1.7 and strong at 4.0, both with minimum
		// 0, no maximum and step 0.1.
		weakBlurSpinner.setModel(new SpinnerNumberModel(Double.valueOf(1.7d), Double.valueOf(0.0d), null, Double.valueOf(0.1d)));
		weakBlurSpinner.setName("weakBlur");

		strongBlurLabel.setText("Strong blur:");

		strongBlurSpinner.setModel(new SpinnerNumberModel(Double.valueOf(4.0d), Double.valueOf(0.0d), null, Double.valueOf(0.1f)));
		strongBlurSpinner.setName("StrongBlur");

		// GroupLayout skips invisible components by default, so the blur rows hidden by the
		// constructor take no space.
		GroupLayout panelLayout = new GroupLayout(panel);
		panel.setLayout(panelLayout);
		panelLayout.setHorizontalGroup(
				panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(panelLayout.createSequentialGroup()
										.addComponent(attributedLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(attributedStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addGroup(panelLayout.createSequentialGroup()
												.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(roiNbLabel)
														.addComponent(blurLabel))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																.addComponent(roiNbSpinner, GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE)
																.addComponent(weakBlurSpinner))
																.addGap(0, 0, Short.MAX_VALUE))
																.addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup()
																		.addComponent(strongBlurLabel)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(strongBlurSpinner)))
																		.addContainerGap())
				);
		// Rows run top to bottom: strong blur, blur, ROI number, attributed status.
		panelLayout.setVerticalGroup(
				panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(panelLayout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(strongBlurLabel)
								.addComponent(strongBlurSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(blurLabel)
										.addComponent(weakBlurSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(roiNbLabel)
												.addComponent(roiNbSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(attributedLabel)
														.addComponent(attributedStatus))
														.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		// The titled inner panel is this panel's only child, held at its preferred size.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				);
	}

	/**
	 * Reads the spinner model at call time, so a value that has been typed but not yet committed
	 * is not included.
	 */
	public int getRoiNb()
	{
		return (Integer)roiNbSpinner.getValue();
	}


	void onRoiChanged(ChangeEvent cevt) {
		updateStatus();
	}


	// shows whether the selected ROI name is already used in the list
	private void updateStatus()
	{
		new ImageUtils();
		// A red "yes" means the name that toRoiName builds for the current number is already in
		// rois; otherwise the label turns to a green "No".
		if (ImageUtils.containsRoi(rois, ImageUtils.toRoiName(getRoiNb())))
		{
			attributedStatus.setForeground(Color.red);
			attributedStatus.setText("yes");
		}
		else
		{
			attributedStatus.setForeground(Color.green);
			attributedStatus.setText("No");
		}
	}
	
	/**
	 * Returns the spinner value even when its row is hidden, so callers get the 1.7 default unless
	 * the user changed it.
	 */
	public double getWeakBlur()
	{
		return (Double)weakBlurSpinner.getValue();
	}
	
	
	/**
	 * Likewise returns 4.0 by default when its row is hidden.
	 */
	public double getStrongBlur()
	{
		return (Double)strongBlurSpinner.getValue();
	}
	
	/**
	 * This is the same name updateStatus checks, so it matches what the status label reported.
	 */
	public String getRoiName()
	{
		new ImageUtils();
		return ImageUtils.toRoiName(getRoiNb());
	}



	/**
	 * Demo: shows the panel in an OK/Cancel dialog and prints the choices only when OK, option 0,
	 * is pressed.
	 */
	public static void main(String[] args) {
		ListReader listReader = new ListReader();
		ArrayList list = listReader.readList("/D/sample_images_PA/disc_divisions/cell_divisions/disc0003/list.lst");
		RoiSelectionPanel roiSelection = new RoiSelectionPanel(list, true, true);
		int i = JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), new Object[]{roiSelection},"select a ROI", JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null,null,null);
		if(i==0)
		{
			System.out.println(roiSelection.getRoiName());
			System.out.println(roiSelection.getStrongBlur());
			System.out.println(roiSelection.getWeakBlur());
		}
		System.exit(0);
	}



}
