/*
 * Forwards every action event it receives unchanged to the analyzer's handleButtonAction, keeping
 * only the analyzer it was built with.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingButtonListener implements ActionListener
{
	final TissueAnalyzer analyzer;

	ForwardingButtonListener(TissueAnalyzer mf)
	{
		this.analyzer = mf;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		analyzer.handleButtonAction(evt);
	}
}
