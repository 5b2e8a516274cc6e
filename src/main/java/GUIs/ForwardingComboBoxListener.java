/*
 * Forwards every action event it receives unchanged to the analyzer's handleComboBoxAction,
 * keeping only the analyzer it was built with.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingComboBoxListener implements ActionListener
{
	final TissueAnalyzer analyzer;

	ForwardingComboBoxListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		analyzer.handleComboBoxAction(evt);
	}
}
