/*
 * Clicks the analyzer's currentSelection when it is a button; any other or null selection does
 * nothing, as processSelection only clicks AbstractButtons.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ProcessSelectionAction extends AbstractAction
{
	final TissueAnalyzer analyzer;

	ProcessSelectionAction(TissueAnalyzer analyzer, String string)
	{
		// The name given becomes the action's text on the button or menu item built from it.
		super(string);
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		analyzer.processSelection((Object) analyzer.currentSelection);
	}
}
