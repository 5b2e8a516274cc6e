/*
 * Passes only the windowClosed event on to the analyzer's formWindowClosed; other window events
 * keep the adapter's empty defaults.
 */
package GUIs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AnalyzerWindowCloseListener extends WindowAdapter
{
	final TissueAnalyzer analyzer;

	AnalyzerWindowCloseListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void windowClosed(WindowEvent evt)
	{
		analyzer.formWindowClosed(evt);
	}
}
