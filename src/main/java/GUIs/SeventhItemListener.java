/*
 * Passes the action event to seventhItemActionPerformed, reaching the analyzer through the parent
 * popup menu rather than this listener's own field.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SeventhItemListener implements ActionListener
{
final TissueAnalyzer analyzer;
final ListOperationsPopupMenu parent;
SeventhItemListener(ListOperationsPopupMenu parent, TissueAnalyzer analyzer)
{
this.parent=parent;
this.analyzer=analyzer;
}
public void actionPerformed(ActionEvent e)
{
parent.analyzer.seventhItemActionPerformed(e);
}
}
