/*
 * Panel that previews the removal of small connected objects from a mask: the constructor loads an
 * input image and its mask.tif into an ImageEditorPanel, and applyFilter redraws the mask, keeping
 * only those regions whose pixel count reaches the size spinner's value under 4- or
 * 8-connectivity. Neither control filters directly; both route through their forwarders into
 * updateTimer's scheduleUpdate, and FilterTimerTask later calls applyFilter. maskImage is the
 * shared state, and while it is null applyFilter does nothing.
 */
package Dialogs;

import Commons.Loader;
import Commons.MyBufferedImage;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import obfuscated.DebouncedRunner;
import obfuscated.FloodFill;
import obfuscated.ImageUtils;
import obfuscated.OptionsPanel;

public class RemoveSmallObjectsDialog extends OptionsPanel {
   public static final long ID = 7069201580626640925L;
   BufferedImage maskImage;
   FloodFill labeler = new FloodFill();
   /**
    * Given this dialog and 400, the FilterTimerTask calls applyFilter from doWork; the spinner
    * hands its ChangeEvent to it, while a connectivity change hands it null.
    */
   DebouncedRunner updateTimer = new FilterTimerTask(this, 400L);
   private ImageEditorPanel previewPanel;
   private JComboBox connectivityBox;
   private JLabel sizeLabel;
   private JLabel connectivityLabel;
   private JPanel parametersPanel;
   private JScrollPane scrollPane;
   private JSpinner sizeSpinner;

   public RemoveSmallObjectsDialog(String inPath) {
      // Must run first, because it creates previewPanel, which the image calls below dereference.
      this.initComponents();
      if (inPath != null) {
         BufferedImage inputImage = new Loader().load(inPath);
         // The mask path is ImageUtils.getName(inPath) followed by "/mask.tif"; with a null inPath
         // neither image is loaded and maskImage stays null.
         this.maskImage = new Loader().load(ImageUtils.getName(inPath) + "/mask.tif");
         this.previewPanel.setBaseImage(inputImage);
         this.previewPanel.setProcessedImage(this.maskImage, true);
      }

      // Passes the same value that the ID constant holds.
      this.loadParameters(7069201580626640925L, this);
   }

   final void applyFilter() {
      if (this.maskImage != null) {
         // Both settings are read once per run, so a change made during a scan takes effect only
         // on the next scheduled run.
         int minSize = this.getSizeThreshold();
         int connectivity = this.getConnectivity();
         int width = this.maskImage.getWidth();
         int height = this.maskImage.getHeight();
         BufferedImage tmp = ImageUtils.copyImg(this.maskImage);
         MyBufferedImage out = new MyBufferedImage(width, height, 1);

         // each object is cleared from tmp as it is filled; only objects of at least minSize pixels are drawn
         for(int x = 0; x < width; ++x) {
            for(int y = 0; y < height; ++y) {
               // A nonzero pixel of tmp starts a fill with value 0 and the chosen connectivity;
               // getPixelCount is read straight after that fill, before the shared labeler is used
               // for the next one.
               if (tmp.getRGB(x, y) != 0) {
                  this.labeler.fill(tmp, x, y, 0, connectivity);
                  // With minSize 5, a 4-pixel region is skipped and a 5-pixel region is painted;
                  // with the spinner at 0, every filled region is painted.
                  if (this.labeler.getPixelCount() >= minSize) {
                     // 16777215 is 0xFFFFFF.
                     this.labeler.paint(out, 16777215);
                  }
               }
            }
         }

         // A new out image replaces the processed image on each run; maskImage is not reassigned
         // here.
         this.previewPanel.setProcessedImage(out, true);
      }
   }

   public int getSizeThreshold() {
      // The spinner model holds Integers from 0 upward with no maximum, so the cast matches what
      // it stores.
      return (Integer)this.sizeSpinner.getValue();
   }

   public int getConnectivity() {
      // "8 CONNECTED" contains no 4 and yields 8, while "4 CONNECTED" yields 4; any item without a
      // "4" falls back to 8.
      return this.connectivityBox.getSelectedItem().toString().contains("4") ? 4 : 8;
   }

   @SuppressWarnings("unchecked")
   private void initComponents() {
      this.parametersPanel = new JPanel();
      this.connectivityBox = new JComboBox();
      this.sizeSpinner = new JSpinner();
      this.sizeLabel = new JLabel();
      this.connectivityLabel = new JLabel();
      this.scrollPane = new JScrollPane();
      this.previewPanel = new ImageEditorPanel();
      this.parametersPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));
      this.connectivityBox.setModel(new DefaultComboBoxModel<Object>(new String[]{"8 CONNECTED", "4 CONNECTED"}));
      this.connectivityBox.setName("connectivity");
      this.connectivityBox.addActionListener(new ConnectivityActionForwarder(this));
      // Start 0, minimum 0, null maximum (unbounded) and step 1.
      this.sizeSpinner.setModel(new SpinnerNumberModel(0, 0, null, 1));
      this.sizeSpinner.setName("spinner_object_size_threshold");
      this.sizeSpinner.addChangeListener(new SizeChangeForwarder(this));
      this.sizeLabel.setText("Size in px");
      this.connectivityLabel.setText("Connectivity");
      GroupLayout parametersPanelLayout = new GroupLayout(this.parametersPanel);
      this.parametersPanel.setLayout(parametersPanelLayout);
      // In GroupLayout -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is Short.MAX_VALUE, so
      // the combo box can stretch to fill the row.
      parametersPanelLayout.setHorizontalGroup(parametersPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(parametersPanelLayout.createSequentialGroup().addContainerGap().addGroup(parametersPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(parametersPanelLayout.createSequentialGroup().addComponent(this.sizeLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.sizeSpinner)).addGroup(parametersPanelLayout.createSequentialGroup().addComponent(this.connectivityLabel).addGap(4, 4, 4).addComponent(this.connectivityBox, 0, -1, 32767))).addContainerGap()));
      parametersPanelLayout.setVerticalGroup(parametersPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, parametersPanelLayout.createSequentialGroup().addGroup(parametersPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(this.sizeLabel).addComponent(this.sizeSpinner, -2, 31, -2)).addPreferredGap(ComponentPlacement.RELATED).addGroup(parametersPanelLayout.createParallelGroup(Alignment.CENTER).addComponent(this.connectivityLabel).addComponent(this.connectivityBox, -2, 31, -2))));
      this.scrollPane.setViewportView(this.previewPanel);
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.parametersPanel, -1, -1, 32767).addComponent(this.scrollPane, -1, 952, 32767));
      // The scroll pane is fixed at 497 high, followed by a stretchable gap and then the
      // parameters panel at its preferred height.
      layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.scrollPane, -2, 497, -2).addPreferredGap(ComponentPlacement.RELATED, -1, 32767).addComponent(this.parametersPanel, -2, -1, -2)));
   }

   private void scheduleUpdate(ChangeEvent e) {
      this.updateTimer.scheduleUpdate(e);
   }

   private void onConnectivityChanged(ActionEvent e) {
      // The ActionEvent is dropped, and a null ChangeEvent goes down the same scheduling path that
      // spinner edits use.
      this.scheduleUpdate((ChangeEvent)null);
   }

   public static void main(String[] args) {
      RemoveSmallObjectsDialog dialog = new RemoveSmallObjectsDialog(ImageUtils.getDefaultPath(RemoveSmallObjectsDialog.class));
      // Printing happens only on OK; cancelling or closing the dialog skips straight to the exit.
      if (JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), new Object[]{dialog}, "Remove small objects", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
         System.out.println(dialog.getSizeThreshold());
         System.out.println(dialog.getConnectivity());
      }

      System.exit(0);
   }

   // accessors for the listener classes
   static void access$100(RemoveSmallObjectsDialog dialog, ActionEvent e) {
      dialog.onConnectivityChanged(e);
   }

   static void access$200(RemoveSmallObjectsDialog dialog, ChangeEvent e) {
      // Size spinner edits reach scheduleUpdate here with their original event, unlike the
      // connectivity path.
      dialog.scheduleUpdate(e);
   }
}
