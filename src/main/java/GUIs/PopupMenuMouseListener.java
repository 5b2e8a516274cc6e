/*
 * When a press or release is the platform's popup trigger, a freshly built list-operations menu
 * opens at the mouse position.
 */
package GUIs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMenuMouseListener extends MouseAdapter
{
	final TissueAnalyzer analyzer;

	PopupMenuMouseListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	// check if we are trying to open the popup menu
	@Override
	public void mousePressed(MouseEvent e)
	{
		if(e.isPopupTrigger())
		{
			showPopup(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Release is checked too, because platforms differ in whether the press or the release
		// carries the trigger.
		if(e.isPopupTrigger())
		{
			showPopup(e);
		}
	}

	private void showPopup(MouseEvent e)
	{
		ListOperationsPopupMenu menu = new ListOperationsPopupMenu(analyzer);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
