/*
 * Builds a form with a blur spinner, a processor-count spinner and a combo box of installed
 * look-and-feel class names, and switches the Swing look and feel to the chosen one. Each
 * constructor calls initComponents, then fills the combo and preselects values while initializing
 * is set. The combo's listener runs onLookAndFeelChanged and then applyLookAndFeel, so the
 * initializing flag keeps setup from changing anything. applyLookAndFeel installs the first
 * installed class name that matches, falls back to a platform default otherwise, and refreshes
 * parentFrame when one was given. Callers read the choices back through getBlur, getNbProcessors
 * and getLookAndFeelName.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import obfuscated.ImageUtils;
import obfuscated.ParameterPanel;

/** Popup panel for the blur, processor count and look and feel settings
 */
public class LookAndFeelParametersPanel extends ParameterPanel {

   /**
    * Besides serialization, the no-argument constructor passes this value as the first argument of
    * loadParameters.
    */
   public static final long serialVersionUID = -5447444165377204666L;

    /**
     * Frame whose component tree applyLookAndFeel refreshes; the no-argument constructor leaves it
     * null, and then no refresh happens.
     */
    JFrame parentFrame;
    /**
     * While true, applyLookAndFeel returns at once, so filling and preselecting the combo during
     * construction cannot switch the look and feel.
     */
    boolean initializing = false;
    /** Creates new form LookAndFeelParametersPanel */
    public LookAndFeelParametersPanel() {
        // Must come first: it creates the widgets, including the combo and its listener, that the
        // following steps use.
        initComponents();
        initializing = true;
        // Holds class names, not display names; if listing the installed look and feels throws,
        // the exception is ignored and the combo gets whatever was collected, possibly nothing.
        final ArrayList look_and_feel_name_list = new ArrayList();  
        try {
            javax.swing.UIManager.LookAndFeelInfo[] look_and_feels =
                    UIManager.getInstalledLookAndFeels();
            for (javax.swing.UIManager.LookAndFeelInfo look_and_feel : look_and_feels)
                look_and_feel_name_list.add(look_and_feel.getClassName());
            
          } catch(Exception e)  {};
          lookAndFeelCombo.setModel(
              new DefaultComboBoxModel(new Vector(look_and_feel_name_list)));
          // Runs while initializing is still true, so any combo selection change it causes is
          // ignored by applyLookAndFeel. This constructor keeps the generated processor model,
          // which starts at 1 with no upper limit.
          loadParameters(serialVersionUID, this);
          initializing = false;
    }

    /**
     * Seeds the form from explicit values; unlike the no-argument constructor it bounds the
     * processor spinner and preselects a look and feel instead of calling loadParameters.
     */
    public LookAndFeelParametersPanel(double pCvsBlur, String pLookAndFeelName, 
            JFrame pParentFrame) {
        initComponents();
        initializing = true;
        this.parentFrame = pParentFrame;
        try {
            blurSpinner.setValue(Double.valueOf(pCvsBlur));
            // Starts at the machine's core count and allows 1 up to that count in steps of 1; with
            // 8 cores the value is 8 and the range is 1 to 8.
            processorsSpinner.setModel(new SpinnerNumberModel(ImageUtils.getNbOfCores(),
                    1, ImageUtils.getNbOfCores(), 1));
            final ArrayList look_and_feel_name_list = new ArrayList();  
            try {
                javax.swing.UIManager.LookAndFeelInfo[] look_and_feels =
                        UIManager.getInstalledLookAndFeels();
                for (javax.swing.UIManager.LookAndFeelInfo look_and_feel : look_and_feels)
                    look_and_feel_name_list.add(look_and_feel.getClassName());

              } catch(Exception e)  {};
              lookAndFeelCombo.setModel(
                  new DefaultComboBoxModel(new Vector(look_and_feel_name_list)));
              // An exact class-name match wins; for example, the GTK class name passed by main
              // selects that entry if it is installed.
              int lf_nb = look_and_feel_name_list.indexOf(pLookAndFeelName);
              if (lf_nb != -1)
                  lookAndFeelCombo.setSelectedIndex(lf_nb);
              else {
                // Otherwise the current look and feel's getName() value is tried, first as an
                // exact entry and then as a prefix; the prefix loop keeps the last matching index.
                final String curr_lf = UIManager.getLookAndFeel().getName();
                lf_nb = look_and_feel_name_list.indexOf(curr_lf);
                if (lf_nb == -1) {
                    int i = 0;
                    for (String value : (ArrayList<String>)look_and_feel_name_list) {
                     if (value.startsWith(curr_lf))
                         lf_nb = i;
                     i++;
                    }
                }
                // If still unmatched, the selection stays as the model set it: the first entry
                // when the list is non-empty.
                if (lf_nb != -1) lookAndFeelCombo.setSelectedIndex(lf_nb);
              }
        } catch (Exception e) {}
        initializing = false;
    }

    public double getBlur() {
        // The cast holds because both the generated model and the constructor store Double values.
        return ((Double)blurSpinner.getValue()).doubleValue();
    }
    
    public int getNbProcessors() {
        return ((Integer)processorsSpinner.getValue()).intValue();
    }
    
       /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        panel = new javax.swing.JPanel();
        blurLabel = new javax.swing.JLabel();
        blurSpinner = new javax.swing.JSpinner();
        processorsSpinner = new javax.swing.JSpinner();
        processorsLabel = new javax.swing.JLabel();
        lookAndFeelLabel = new javax.swing.JLabel();
        lookAndFeelCombo = new javax.swing.JComboBox<>();

        panel.setBorder(javax.swing.BorderFactory.createTitledBorder("Parameters"));
        blurLabel.setText(ImageUtils.isMac() ? "Cmd" : "Ctrl+M Blur:");

        // Defaults to 1.7, with a minimum of 0.0, no maximum (null) and a step of 0.1; getBlur
        // relies on these being Double values.
        blurSpinner.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(1.7d), Double.valueOf(0.0d), null, Double.valueOf(0.1d)));
        blurSpinner.setName("blur"); // NOI18N

        // Starting model begins at 1 with no maximum; the three-argument constructor replaces it
        // with one bounded by the core count.
        processorsSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        processorsSpinner.setName("nb_of_processors"); // NOI18N

        processorsLabel.setText("Nb Of Processors To Use:");

        lookAndFeelLabel.setText("Look N Feel:");

        lookAndFeelCombo.setName("look_and_feel"); // NOI18N
        // Each selection change reaches onLookAndFeelChanged through this listener; constructors
        // set initializing before they give the combo its model and selection.
        lookAndFeelCombo.addActionListener(new LookAndFeelChangeListener(this));

        // Inner panel lays out three rows, each a label followed by its control, in the order
        // blur, processors, look and feel.
        javax.swing.GroupLayout panelLayout = new javax.swing.GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(processorsLabel)
                        .addGap(14, 14, 14)
                        .addComponent(processorsSpinner))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(lookAndFeelLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lookAndFeelCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(blurLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(blurSpinner)))
                .addContainerGap())
        );
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(blurLabel)
                    .addComponent(blurSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(processorsLabel)
                    .addComponent(processorsSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lookAndFeelCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lookAndFeelLabel))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(panel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Called by LookAndFeelChangeListener on each combo action; passes the selected class name
     * straight to applyLookAndFeel.
     */
    void onLookAndFeelChanged(ActionEvent evt) {
        this.applyLookAndFeel(this.getLookAndFeelName());
    }
    
    public String getLookAndFeelName() {
        // Returns the selected entry, which is an installed look-and-feel class name as built by
        // the constructors.
        return this.lookAndFeelCombo.getSelectedItem().toString();
    }

    public void applyLookAndFeel(String pLookAndFeelName) {
        // Skips all work, including the decoration flags below, while a constructor is populating
        // the combo.
        if (initializing) return;
        int found = 0;
        try {
            // These flags affect only frames and dialogs created afterwards; windows that already
            // exist keep their current decoration.
            JFrame.setDefaultLookAndFeelDecorated(true);
            JDialog.setDefaultLookAndFeelDecorated(true);
        } catch (Exception e) {
        }
        try {
            javax.swing.UIManager.LookAndFeelInfo[] look_and_feels =
                    UIManager.getInstalledLookAndFeels();
            for (javax.swing.UIManager.LookAndFeelInfo look_and_feel : look_and_feels) {
                  // Case-insensitive match against class names; the first installed one that
                  // matches is set and the loop stops.
                  if (pLookAndFeelName.equalsIgnoreCase(look_and_feel.getClassName())) {
                    UIManager.setLookAndFeel(look_and_feel.getClassName());
                      found = 1;
                      break;
                  }
            } 
        } catch(Exception e) {
            // A failing setLookAndFeel lands here, so the fallback below runs just as when no name
            // matched.
            found = 0;
        }
        if (found == 0) {
            try {
              // "inu" matches Linux: use GTK there, the system look and feel elsewhere
              if (!System.getProperty("os.name").contains("inu"))
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
              else UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
            } catch (Exception e) {}
        }
        // Only parentFrame's component tree is redrawn with the new look and feel; with a null
        // frame nothing is updated here.
        try {if (this.parentFrame != null)
            SwingUtilities.updateComponentTreeUI(parentFrame);
        } catch(Exception e) {}   
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
         // Demo entry point: shows the panel in an OK/Cancel dialog over a 512 by 512 frame, then
         // exits whatever the result.
         JFrame frame = new JFrame("toto");
                frame.setSize(512, 512);
                frame.setVisible(true);
        final LookAndFeelParametersPanel panel =
                new LookAndFeelParametersPanel(1.7d, "com.sun.java.swing.plaf.gtk.GTKLookAndFeel", frame);
        final Object[] myObjects = new Object[1];
        myObjects[0] = panel;
        final String[] options = null; // if null -> ok, cancel
        final int result =
                javax.swing.JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(),
                        myObjects, "TA Parameters",
                            javax.swing.JOptionPane.OK_CANCEL_OPTION,
                            javax.swing.JOptionPane.PLAIN_MESSAGE,
                            null,options,null);
         // The dialog result is not used; the process ends once the dialog closes.
         System.exit(0);
     }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel blurLabel;
    private javax.swing.JSpinner blurSpinner;
    private javax.swing.JComboBox<String> lookAndFeelCombo;
    private javax.swing.JLabel lookAndFeelLabel;
    private javax.swing.JPanel panel;
    private javax.swing.JLabel processorsLabel;
    private javax.swing.JSpinner processorsSpinner;
    // End of variables declaration//GEN-END:variables

}
