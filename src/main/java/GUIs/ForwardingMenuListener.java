/*
 * Forwards every action event it receives unchanged to the analyzer's handleMenuAction, keeping
 * only the analyzer it was built with.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingMenuListener implements ActionListener
{
	final TissueAnalyzer analyzer;

	ForwardingMenuListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		analyzer.handleMenuAction(evt);
	}
}
