/*
 * Shows a titled Search panel with an instruction label and a text field. getSearchText returns
 * the field's text exactly as typed; this panel does not parse the c# or b# prefixes. The field
 * starts filled with a help text, so getSearchText returns that help text until the user replaces
 * it.
 */
package Dialogs;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import obfuscated.BasePanel;

@SuppressWarnings("serial")
public class SearchPanel extends BasePanel  {
	
	/**
	 * This panel provides the GUI components to look for a cell or a bond by id,
	 * or to look for an image
	 */
	
	
	public SearchPanel() {
		initComponents( );
	}

	public String getSearchText() {
		return searchField.getText( );
	}


	private void initComponents() {

		searchPanel = new javax.swing.JPanel();
		instructionLabel = new javax.swing.JLabel();
		searchField = new javax.swing.JTextField();

		searchPanel.setBorder(BorderFactory.createTitledBorder("Search"));

		instructionLabel.setText("Search for an image in the list or for a cell (e.g c#12345) or a bond (b#12345)  (12345 being cell or bond id):");

		searchField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		searchField.setText("type b# or c# followed by the bond or cell id to look for a bond or a cell, respectively");
		// These sizes count only where the layout uses the component's own values. The horizontal
		// group below passes an explicit maximum of Short.MAX_VALUE, which overrides the 150-pixel
		// maximum. The vertical group uses the 29-pixel preferred height.
		searchField.setMaximumSize(new java.awt.Dimension(150, 29));
		searchField.setMinimumSize(new java.awt.Dimension(150, 29));
		searchField.setPreferredSize(new java.awt.Dimension(200, 29));

		javax.swing.GroupLayout searchPanelLayout = new javax.swing.GroupLayout(searchPanel);
		searchPanel.setLayout(searchPanelLayout);
		searchPanelLayout.setHorizontalGroup(
				searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(searchPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
								.addComponent(searchField, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(instructionLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		searchPanelLayout.setVerticalGroup(
				searchPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(searchPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(instructionLabel)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(searchPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		// Vertically the titled panel stays at its preferred height, while horizontally it
		// stretches to fill the outer panel.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(searchPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				);

	}                       

	private JLabel instructionLabel;
	private JPanel searchPanel;
	private JTextField searchField;

}
