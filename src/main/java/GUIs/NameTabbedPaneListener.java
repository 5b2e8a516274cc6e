/*
 * Passes every change to the analyzer's state dispatch; changes from sources other than the zoom
 * spinner are ignored there.
 */
package GUIs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NameTabbedPaneListener implements ChangeListener
{
	final TissueAnalyzer analyzer;

	NameTabbedPaneListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void stateChanged(ChangeEvent evt)
	{
		analyzer.nameTabbedPaneStateChanged(evt);
	}
}
