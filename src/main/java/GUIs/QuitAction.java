/*
 * Quits through formWindowClosed, which calls System.exit(0), so the JVM stops without the usual
 * window-closing events reaching listeners.
 */
package GUIs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class QuitAction extends AbstractAction
{
	final TissueAnalyzer analyzer;

	QuitAction(TissueAnalyzer analyzer, String string)
	{
		super(string);
		this.analyzer = analyzer;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		analyzer.formWindowClosed(null);
	}
}
