/*
 * Forwards every mouse click unchanged to the analyzer's handleMouseClick and keeps only that
 * analyzer reference.
 */
package GUIs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AnalyzerMouseClickListener extends MouseAdapter
{
	final TissueAnalyzer analyzer;

	AnalyzerMouseClickListener(TissueAnalyzer analyzer)
	{
		this.analyzer = analyzer;
	}

	@Override
	public void mouseClicked(MouseEvent evt)
	{
		analyzer.handleMouseClick(evt);
	}
}
