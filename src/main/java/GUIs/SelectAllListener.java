/*
 * Runs selectAll on the analyzer held by the owning popup menu, passing the action event through.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener
{
	final TissueAnalyzer analyzer;
	final ListOperationsPopupMenu menu;

	SelectAllListener(ListOperationsPopupMenu menu, TissueAnalyzer analyzer)
	{
		this.menu = menu;
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		menu.analyzer.selectAll(e);
	}
}
