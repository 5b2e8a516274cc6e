/*
 * Lets the user pick several ROI files to merge, an output ROI number, and whether to append to an
 * ROI that already exists. The constructor lists the .roi files for a file name root and fills the
 * first combo box with them. Each press of Add new appends another combo box offering the same
 * names. getSelectedRois returns one choice per box, in the order the boxes were added. The
 * comboBoxes list and the roiNames array are the state that the constructor, addComboBox and
 * getSelectedRois share.
 */
package Dialogs;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;

import obfuscated.BasePanel;
import obfuscated.ImageUtils;

@SuppressWarnings("serial")
public class RoiMergeDialog extends BasePanel {
	
	/**
	 * This class supports the dialog used to select several ROIs
	 * and merge them into a single output ROI
	 */
	
	
	/** Creates the panel and fills the first combo box with the ROI files found for the given file name root */
	public RoiMergeDialog(String fileNameRoot) {
		initComponents();
		
		// When the listing is null or empty, roiNames stays null: the first combo box keeps its
		// empty model, and addComboBox adds nothing.
		ArrayList<String> roiNamesAsArrayList =  ImageUtils.listFilesWithExtension( fileNameRoot, ".roi");
		if ( roiNamesAsArrayList !=null  && !roiNamesAsArrayList.isEmpty()) {
			roiNames = roiNamesAsArrayList.toArray();
			if( roiNames!=null) {
				roiComboBox.setModel(new javax.swing.DefaultComboBoxModel(roiNames));
			}
		}
		// roiComboBox is already inside comboBoxContainer from initComponents; adding it here puts
		// it first in comboBoxes, so it becomes entry 0 of getSelectedRois.
		comboBoxes.add(roiComboBox);
		// Called last, once the combo box model and the list of boxes are in place.
		registerPanel( serialVersionUID, this);
	}
	
	/**
	 * @return the roi file name built from the output roi number
	 */
	public String getRoiFileName() {
		// Places the spinner value, 100 by default, between ROIs_ and .roi, formatted by
		// ImageUtils.create_number_of_the_appropriate_size with 3 as its second argument.
		return  "ROIs_" + ImageUtils.create_number_of_the_appropriate_size(getOutputRoiNumber(),3)+".roi";
	}
	
	/**
	 * yes and no share a ButtonGroup, so only one of them is selected. no is selected at the
	 * start, so this returns false until the user picks yes.
	 */
	public boolean isAppendToExisting() {
		return   yesRadioButton.isSelected();
	}
	
	/**
	 * Integer model with a minimum of 0 and no maximum, so the cast holds and the number is never
	 * negative.
	 */
	public int getOutputRoiNumber() {
		return (Integer)outputRoiSpinner.getValue();
	}
	
	public String[] getSelectedRois() {
		// One slot per combo box, so the array grows by one with each Add new press.
		String []result = new String[comboBoxes.size()];
		for(int i=0; i<comboBoxes.size(); ++i) {
			// A combo box with nothing selected returns null here, so its entry stays null;
			// this can happen when no ROI files were found.
			Object selected = ((JComboBox)comboBoxes.get(i)).getSelectedItem();
			result[i] = selected == null ? null : selected.toString();
		}
		return result;
	}
	
	
	public static final long serialVersionUID = 3786992698745365625L;
	Object[] roiNames = null ;
	/**
	 * Raw list holding only JComboBox objects: getSelectedRois and addComboBox cast its entries
	 * back, so anything else put here would make those casts fail.
	 */
	ArrayList comboBoxes = new ArrayList(); // to store the combo boxes with the available roi names 
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	                          
	private void initComponents() {
		this.buttonGroup = new ButtonGroup();
		this.selectRoisPanel = new JPanel();
		this.scrollPane = new JScrollPane();
		this.comboBoxContainer = new JPanel();
		this.roiComboBox = new JComboBox();
		this.shapesToMergeLabel = new JLabel();
		this.addButton = new JButton();
		this.outputRoiSpinner = new JSpinner();
		this.outputRoiLabel = new JLabel();
		this.appendLabel = new JLabel();
		this.yesRadioButton = new JRadioButton();
		this.noRadioButton = new JRadioButton();
		
		this.selectRoisPanel.setBorder(BorderFactory.createTitledBorder("Select ROIs 2 Merge"));
		// With 99 rows and 0 columns, the grid stacks boxes in one column until 99 are present,
		// and a 100th starts a second column. The preferred height counts all 99 rows, so the
		// container is taller than the 100-pixel scroll pane and scrolls.
		this.comboBoxContainer.setLayout(new GridLayout(99, 0));
		this.comboBoxContainer.add(this.roiComboBox);
		this.scrollPane.setViewportView(this.comboBoxContainer);
		
		this.shapesToMergeLabel.setText("Shapes to Merge:");
		
		this.addButton.setText("Add new");
		this.addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				addComboBox(evt);
			}
		});
		
		// The output ROI number starts at 100, may not go below 0, has no upper bound and moves in
		// whole steps.
		this.outputRoiSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(100), Integer.valueOf(0), null, Integer.valueOf(1)));
		this.outputRoiLabel.setText("Output ROI number:");
		
		this.appendLabel.setText("if ROI already exists append new ROIS from mask to it:");
		
		buttonGroup.add(this.yesRadioButton);
		this.yesRadioButton.setText("yes");
		
		buttonGroup.add(this.noRadioButton);
		// Selecting no here makes not appending the default answer.
		this.noRadioButton.setSelected(true);
		this.noRadioButton.setText("no");
		// named, so that registerPanel stores their values and a parameter file sets them
		this.roiComboBox.setName("roi");
		this.outputRoiSpinner.setName("outputRoi");
		this.yesRadioButton.setName("append");
		this.noRadioButton.setName("noAppend");
		
		GroupLayout selectRoisPanelLayout = new GroupLayout(this.selectRoisPanel);
		this.selectRoisPanel.setLayout(selectRoisPanelLayout);
		selectRoisPanelLayout.setHorizontalGroup(selectRoisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(selectRoisPanelLayout.createSequentialGroup().addContainerGap()
						.addGroup(selectRoisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(this.scrollPane)
								.addGroup(selectRoisPanelLayout.createSequentialGroup()
										.addComponent(this.shapesToMergeLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(this.addButton))
								.addGroup(selectRoisPanelLayout.createSequentialGroup()
										.addComponent(this.outputRoiLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.outputRoiSpinner))
								.addGroup(selectRoisPanelLayout.createSequentialGroup()
										.addComponent(this.appendLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.yesRadioButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 104, Short.MAX_VALUE)
										.addComponent(this.noRadioButton))).addContainerGap()));
		
		// The scroll pane's height is pinned at 100 pixels. appendLabel and yesRadioButton share a
		// baseline above an 84-pixel gap, while noRadioButton sits in a parallel branch of the
		// same group.
		selectRoisPanelLayout.setVerticalGroup(selectRoisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(selectRoisPanelLayout.createSequentialGroup()
						.addGroup(selectRoisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.shapesToMergeLabel).addComponent(this.addButton))
								.addGap(1, 1, 1)
								.addComponent(this.scrollPane, GroupLayout.PREFERRED_SIZE, 100,GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(selectRoisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.outputRoiSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.outputRoiLabel))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(selectRoisPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(selectRoisPanelLayout.createSequentialGroup()
														.addGap(0, 0, Short.MAX_VALUE)
														.addGroup(selectRoisPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																.addComponent(this.appendLabel).addComponent(this.yesRadioButton))
																.addGap(84, 84, 84))
																.addGroup(selectRoisPanelLayout.createSequentialGroup()
																		.addComponent(this.noRadioButton)
																		.addContainerGap()))));
		
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.selectRoisPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.selectRoisPanel, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE));
	}
	
	                        
	/**
	 * Each new box is built from the shared roiNames array and starts on its first item. It is
	 * stored in comboBoxes and added to the grid, and revalidate lays it out at once. When no ROI
	 * names were found, nothing happens.
	 */
	private void addComboBox(java.awt.event.ActionEvent evt) {                                         
		if(roiNames!= null){
			comboBoxes.add( new JComboBox( roiNames));
			comboBoxContainer.add( (Component) comboBoxes.get(comboBoxes.size()-1) );
			comboBoxContainer.revalidate();
		}
	}
	
	private JLabel appendLabel;
	private JRadioButton yesRadioButton;
	private JRadioButton noRadioButton;
	private ButtonGroup buttonGroup;
	private JButton addButton;
	private JPanel comboBoxContainer;
	private JComboBox roiComboBox;
	private JScrollPane scrollPane;
	private JLabel shapesToMergeLabel;
	private JSpinner outputRoiSpinner;
	private JLabel outputRoiLabel;
	private JPanel selectRoisPanel;
	
	
	public static void main( String args[]) {
		// The path here only serves this manual test run.
		RoiMergeDialog dialog = new RoiMergeDialog(   "/D/sample_images_PA/egg_chambers/120404_division_EcadKI.lif - Series006_RGB_manual_proj");
		Object panelToShow = dialog;
		
		int result = JOptionPane.showOptionDialog( ImageUtils.getGUIComponent(), 
				new Object[]{ panelToShow } , "Merge multiple ROIS", JOptionPane. OK_CANCEL_OPTION, -1, null, null, null);
		if( result == JOptionPane.OK_OPTION) {

			
		}
		// Ends the process whichever button was pressed.
		System.exit(0);
		
	}
	
}
