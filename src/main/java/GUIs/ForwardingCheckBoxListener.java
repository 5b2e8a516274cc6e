/*
 * Forwards every action event it receives unchanged to the analyzer's handleCheckBoxAction,
 * keeping only the analyzer it was built with.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingCheckBoxListener implements ActionListener
{
	final TissueAnalyzer analyzer;

	ForwardingCheckBoxListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		analyzer.handleCheckBoxAction(evt);
	}
}
