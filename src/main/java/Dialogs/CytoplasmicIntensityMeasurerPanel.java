/*
 * Offers one setting, the number of dilations from the cell boundary, in a titled parameters panel
 * and returns it through getDilationCount. The constructor builds the widgets before calling the
 * inherited register with the class's serialVersionUID and the panel itself, so the named spinner
 * already exists when register receives the panel.
 */
package Dialogs;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

public class CytoplasmicIntensityMeasurerPanel extends obfuscated.BasePanel {

    public static final long serialVersionUID = 4266982484275126523L;

    public CytoplasmicIntensityMeasurerPanel() {
        initComponents();
        register( serialVersionUID, this);
    }

    /**
     * The spinner model holds Integer values, so the cast holds; the result is at least 0, has no
     * upper limit and starts at 1.
     */
    public int getDilationCount() {
        return ((Integer)dilationSpinner.getValue()).intValue();
    }

// GEN-BEGIN:initComponents
    private void initComponents() {
        paramsPanel = new JPanel();
        dilationLabel = new JLabel();
        dilationSpinner = new JSpinner();

        paramsPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));
        dilationLabel.setText("nb of dilatations from the cell boundary");

        // Integer arguments give an Integer-valued model, which getDilationCount relies on; null
        // as maximum leaves the count unbounded.
        dilationSpinner.setModel(new SpinnerNumberModel(1, 0, null, 1));
        dilationSpinner.setName("nb_of_dilats");

        GroupLayout paramsPanelLayout = new GroupLayout(paramsPanel);
        paramsPanel.setLayout(paramsPanelLayout);
        // The spinner is fixed at 119 pixels wide; the trailing container gap absorbs any extra
        // width.
        paramsPanelLayout.setHorizontalGroup(
            paramsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paramsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dilationLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dilationSpinner, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        // Label and spinner share a baseline so the text lines up with the number.
        paramsPanelLayout.setVerticalGroup(
            paramsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paramsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(dilationLabel)
                .addComponent(dilationSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            )
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(paramsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        // Vertically the parameters panel may stretch to fill this panel, while horizontally it
        // keeps its preferred width.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(paramsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    public static void main( String[] args ) {

        CytoplasmicIntensityMeasurerPanel dlg = new CytoplasmicIntensityMeasurerPanel();
        Object[] params = { dlg };

        // Runs the panel standalone; only the OK button yields OK_OPTION, and the chosen count is
        // then printed.
        boolean go = JOptionPane.showOptionDialog( obfuscated.ImageUtils.getGUIComponent(), params, "CytoplasmicIntensityMeasurerDialog"
        ,JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null,null,null) == JOptionPane.OK_OPTION;
        if ( go ) {

            System.out.println( dlg.getDilationCount() );

        }

        // Exit ends the JVM even while Swing threads may still be alive.
        System.exit( 0 );

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel dilationLabel;
    private JPanel paramsPanel;
    private JSpinner dilationSpinner;
    // End of variables declaration//GEN-END:variables

}
