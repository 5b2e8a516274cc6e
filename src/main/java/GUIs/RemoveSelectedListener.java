/*
 * On any action, calls removeSelectedObjects on the analyzer's slide list; the event's content
 * plays no part in what happens.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveSelectedListener implements ActionListener
{
final TissueAnalyzer analyzer;
final ListOperationsPopupMenu parent;
RemoveSelectedListener(ListOperationsPopupMenu parent, TissueAnalyzer analyzer)
{
this.parent=parent;
this.analyzer=analyzer;
}
public void actionPerformed(ActionEvent e)
{
analyzer.slideList.removeSelectedObjects();
}
}
