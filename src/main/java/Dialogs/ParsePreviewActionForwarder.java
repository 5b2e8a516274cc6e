/*
 * Sends each action event to TextParsePanel's private onParseClicked handler through the static
 * access$000 method, without handling it itself.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParsePreviewActionForwarder implements ActionListener {
   final TextParsePanel panel;

   ParsePreviewActionForwarder(TextParsePanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent e) {
      TextParsePanel.access$000(this.panel, e);
   }
}
