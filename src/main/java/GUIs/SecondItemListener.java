/*
 * Forwards the action event to secondItemActionPerformed on the analyzer held by the parent popup
 * menu, not the analyzer stored here.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondItemListener implements ActionListener
{
final TissueAnalyzer analyzer;
final ListOperationsPopupMenu parent;
SecondItemListener(ListOperationsPopupMenu parent, TissueAnalyzer analyzer)
{
this.parent=parent;
this.analyzer=analyzer;
}
public void actionPerformed(ActionEvent e)
{
parent.analyzer.secondItemActionPerformed(e);
}
}
