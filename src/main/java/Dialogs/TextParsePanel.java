/*
 * Panel with a text area and a Preview/Parse button: parseValues tokenizes the area's text and
 * turns it into a list of doubles through ImageUtils, and the button replaces the text with that
 * list, one value per line, to show how the input was read. The button reaches the private handler
 * through ParsePreviewActionForwarder and access$000.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;

import obfuscated.ImageUtils;
import obfuscated.ListReader;
import obfuscated.OptionsPanel;

public class TextParsePanel extends OptionsPanel {
   public static final long ID = 5277246409359879126L;
   private JButton parseButton;
   private JScrollPane scrollPane;
   private JTextArea inputArea;

   public TextParsePanel() {
      this.initComponents();
      // Called after initComponents, so the panel it receives already holds its components; the
      // key is the same value as ID.
      this.loadParameters(5277246409359879126L, this);
   }

   public ArrayList parseValues() {
      // Reads the text area on every call, so it returns whatever text is there at that moment.
      return ImageUtils.parseDoubles(ImageUtils.tokenize(this.inputArea.getText()));
   }

   private void initComponents() {
      this.scrollPane = new JScrollPane();
      this.inputArea = new JTextArea();
      this.parseButton = new JButton();
      this.inputArea.setColumns(20);
      this.inputArea.setRows(5);
      this.inputArea.setName("time_to_recover");
      this.scrollPane.setViewportView(this.inputArea);
      this.parseButton.setText("Preview/Parse");
      this.parseButton.addActionListener(new ParsePreviewActionForwarder(this));
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.scrollPane, -1, 732, 32767).addGroup(layout.createSequentialGroup().addComponent(this.parseButton).addGap(0, 0, 32767)));
      layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.scrollPane, -2, 276, -2).addPreferredGap(ComponentPlacement.RELATED, -1, 32767).addComponent(this.parseButton)));
   }

   private void onParseClicked(ActionEvent e) {
      ArrayList<Double> res = this.parseValues();
      // Both branches clear the area, but only a non-null list refills it.
      if (res != null) {
         this.inputArea.setText("");

         for(int i = 0; i < res.size(); ++i) {
            Double val = (Double)res.get(i);
            // Each value is written in double form, so a parsed 3 comes back as "3.0" on its own
            // line.
            this.inputArea.append(val.doubleValue() + "\n");
         }
      } else {
         this.inputArea.setText("");
      }

   }

   public static void main(String[] args) {
      ListReader reader = new ListReader();
      reader.read("/D/sample_images_PA/trash_test_mem/list.lst");
      TextParsePanel panel = new TextParsePanel();
      if (JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), new Object[]{panel}, "test time", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
         // Prints the list returned for the text present when OK is pressed.
         System.out.println(panel.parseValues());
      }

      // Exits whether the dialog was confirmed or not.
      System.exit(0);
   }

   // accessor for the listener class
   static void access$000(TextParsePanel panel, ActionEvent e) {
      panel.onParseClicked(e);
   }
}
