/*
 * Forwards each list selection change to the analyzer's listValueChanged, including events sent
 * while a selection is still adjusting, since nothing is filtered here.
 */
package GUIs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener
{
	final TissueAnalyzer analyzer;

	ListSelectionHandler(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		analyzer.listValueChanged(e);
	}
}
