/*
 * Delegates every action event to the analyzer's controlActionPerformed unchanged, so a single
 * handler serves this control as well.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardToTissueActionTwo implements ActionListener
{
final TissueAnalyzer analyzer;
ForwardToTissueActionTwo(TissueAnalyzer analyzer)
{
this.analyzer=analyzer;
}
@Override
public void actionPerformed(ActionEvent evt)
{
analyzer.controlActionPerformed(evt);
}
}
