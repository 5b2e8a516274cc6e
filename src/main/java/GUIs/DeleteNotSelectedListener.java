/*
 * On any action, calls DeleteNotSelected on the analyzer's slide list; the event's content plays
 * no part in what happens.
 */
package GUIs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteNotSelectedListener implements ActionListener
{
final TissueAnalyzer analyzer;
final ListOperationsPopupMenu parent;
DeleteNotSelectedListener(ListOperationsPopupMenu parent, TissueAnalyzer analyzer)
{
this.parent=parent;
this.analyzer=analyzer;
}
public void actionPerformed(ActionEvent e)
{
analyzer.slideList.DeleteNotSelected();
}
}
