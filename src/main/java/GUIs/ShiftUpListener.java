/*
 * Runs shiftSelectionUp on the analyzer held by the owning popup menu, passing the action event
 * through.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShiftUpListener implements ActionListener
{
	final TissueAnalyzer analyzer;
	final ListOperationsPopupMenu menu;

	ShiftUpListener(ListOperationsPopupMenu menu, TissueAnalyzer analyzer)
	{
		this.menu = menu;
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		menu.analyzer.shiftSelectionUp(e);
	}
}
