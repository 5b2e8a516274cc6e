/*
 * Passes every action to the analyzer's command dispatch; the "cellIdentityRois" command renders
 * the cell identity of listed colours into ROIs.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellIdentityRoisListener implements ActionListener
{
	final TissueAnalyzer analyzer;

	CellIdentityRoisListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		analyzer.handleAction(evt);
	}
}
