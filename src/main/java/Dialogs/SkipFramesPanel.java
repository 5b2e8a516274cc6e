/*
 * Offers one integer setting, read with getSkipEvery, under a titled Parameters border. The
 * controls read as a sentence: Skip Every, the spinner, Images in the List. initComponents builds
 * the spinner model and the nested group layouts, and the getter returns the current spinner value
 * without further checks.
 */
package Dialogs;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import obfuscated.BasePanel;

@SuppressWarnings("serial")
public class SkipFramesPanel extends BasePanel  {
	
	
	// This panel provides the GUI
	// components to control
	// skipping images in the list
	// essentially, these components are:
	// a spinner to set how many images should be skipped
	
	public SkipFramesPanel( ) {
		initComponents( );
	}

	/**
	 * The cast to Integer holds because the model was built from Integer values, and the model
	 * keeps the result at 0 or above.
	 */
	public int getSkipEvery() {
		return (Integer)skipSpinner.getValue();
	}



	private void initComponents() {

		parametersPanel = new javax.swing.JPanel();
		skipLabel = new javax.swing.JLabel();
		skipSpinner = new javax.swing.JSpinner();
		imagesLabel = new javax.swing.JLabel();

		parametersPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));

		skipLabel.setText("Skip Every ");

		// Starts at 1, accepts 0, has no upper bound and steps by 1, so callers must cope with 0,
		// the lowest value the model allows.
		skipSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(0), null, Integer.valueOf(1)));

		imagesLabel.setText("Images in the List");

		javax.swing.GroupLayout parametersPanelLayout = new javax.swing.GroupLayout(parametersPanel);
		parametersPanel.setLayout(parametersPanelLayout);
		// The spinner's width is pinned at 115 pixels because its minimum and maximum equal its
		// preferred size. The trailing container gap takes any extra width.
		parametersPanelLayout.setHorizontalGroup(
				parametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(parametersPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(skipLabel)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(skipSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(imagesLabel)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		// There is no container gap before the row, so the three components sit at the top of the
		// bordered area and share a baseline.
		parametersPanelLayout.setVerticalGroup(
				parametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(parametersPanelLayout.createSequentialGroup()
						.addGroup(parametersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(skipLabel)
								.addComponent(skipSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(imagesLabel))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// The titled panel keeps its preferred width but may stretch to any height.
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(parametersPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(parametersPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);

	}                       

	private JLabel skipLabel;
	private JLabel imagesLabel;
	private JPanel parametersPanel;
	private JSpinner skipSpinner;
}
