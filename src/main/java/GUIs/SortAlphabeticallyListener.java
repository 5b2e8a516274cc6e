/*
 * Calls sortAlpahbetically on the static selectedFileList of TissueAnalyzer, so neither the stored
 * menu, the analyzer nor the event affects the result.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortAlphabeticallyListener implements ActionListener
{
	final TissueAnalyzer analyzer;
	final ListOperationsPopupMenu menu;

	SortAlphabeticallyListener(ListOperationsPopupMenu menu, TissueAnalyzer analyzer)
	{
		this.menu = menu;
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		TissueAnalyzer.selectedFileList.sortAlpahbetically();
	}
}
