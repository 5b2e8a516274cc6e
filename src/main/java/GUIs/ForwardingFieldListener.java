/*
 * Forwards every action event it receives unchanged to the analyzer's handleFieldAction, keeping
 * only the analyzer it was built with.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingFieldListener implements ActionListener
{
	final TissueAnalyzer analyzer;

	ForwardingFieldListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		analyzer.handleFieldAction(evt);
	}
}
