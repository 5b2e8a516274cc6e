/*
 * Passes every change to the analyzer's state dispatch, which acts only for the zoom spinner,
 * setting viewer and correction editor zoom.
 */
package GUIs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class HandleStateChangeListener implements ChangeListener
{
	final TissueAnalyzer analyzer;

	HandleStateChangeListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void stateChanged(ChangeEvent evt)
	{
		analyzer.handleStateChange(evt);
	}
}
