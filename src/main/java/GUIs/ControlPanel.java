/*
 * Lays out fifteen buttons and four radio buttons in a four-column grid, each control with its own
 * listener object that holds this panel. The radio buttons share one group, so selecting one
 * clears the others. Every handler method below has an empty body.
 */
package GUIs;

import java.awt.event.ActionEvent;

/**
 * Form of 15 buttons and 4 radio buttons (one group); the first commit gives its controls no
 * job, so their handlers do nothing.
 */
class ControlPanel extends javax.swing.JPanel {

    /**
     * Creates new form ControlPanel
     */
    ControlPanel() {
        // Builds, wires and adds all controls; until it runs the panel is empty.
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The group makes the four radio buttons mutually exclusive; it takes no grid cell itself.
        buttonGroup1 = new javax.swing.ButtonGroup();
        // All nineteen controls are made without text or icon, so they show blank until labelled.
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton9 = new javax.swing.JButton();
        jButton10 = new javax.swing.JButton();
        jButton11 = new javax.swing.JButton();
        jButton12 = new javax.swing.JButton();
        jButton13 = new javax.swing.JButton();
        jButton14 = new javax.swing.JButton();
        jButton15 = new javax.swing.JButton();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        jRadioButton4 = new javax.swing.JRadioButton();

        // Zero rows means as many rows as needed: nineteen controls in four columns fill four full
        // rows of sixteen cells, then three cells of a fifth row.
        setLayout(new java.awt.GridLayout(0, 4));

        // The order of add() sets each control's cell, left to right then top to bottom: buttons 1
        // to 4 fill the first row, 13 to 15 the first three cells of the fourth.
        jButton1.addActionListener(new ControlPanelAListener(this));
        add(jButton1);
        jButton2.addActionListener(new ControlPanelBListener(this));
        add(jButton2);
        jButton3.addActionListener(new ControlPanelCListener(this));
        add(jButton3);
        jButton4.addActionListener(new ControlPanelDListener(this));
        add(jButton4);
        // The listener classes' letters do not follow the button numbers, so find a button's
        // listener by this line, not by its letter.
        jButton5.addActionListener(new ControlPanelZListener(this));
        add(jButton5);
        jButton6.addActionListener(new ControlPanelEListener(this));
        add(jButton6);
        jButton7.addActionListener(new ControlPanelFListener(this));
        add(jButton7);
        jButton8.addActionListener(new ControlPanelJListener(this));
        add(jButton8);
        jButton9.addActionListener(new ControlPanelPListener(this));
        add(jButton9);
        jButton10.addActionListener(new ControlPanelVListener(this));
        add(jButton10);
        jButton11.addActionListener(new ControlPanelIListener(this));
        add(jButton11);
        jButton12.addActionListener(new ControlPanelOUpperListener(this));
        add(jButton12);
        jButton13.addActionListener(new ControlPanelXListener(this));
        add(jButton13);
        jButton14.addActionListener(new ControlPanelSListener(this));
        add(jButton14);
        jButton15.addActionListener(new ControlPanelTListener(this));
        add(jButton15);

        // Each radio button joins the group before being added; radio 1 takes the fourth row's
        // last cell, radios 2 to 4 the fifth row's first three.
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.addActionListener(new ControlPanelOListener(this));
        add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        jRadioButton2.addActionListener(new ControlPanelOSecondListener(this));
        add(jRadioButton2);
        buttonGroup1.add(jRadioButton3);
        jRadioButton3.addActionListener(new ControlPanelOThirdListener(this));
        add(jRadioButton3);
        buttonGroup1.add(jRadioButton4);
        jRadioButton4.addActionListener(new ControlPanelOFourthListener(this));
        add(jRadioButton4);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empty body, as are the fourteen button handlers that follow: a call does nothing.
     */
    void jButton1ActionPerformed(ActionEvent evt) {
    }

    void jButton2ActionPerformed(ActionEvent evt) {
    }

    void jButton3ActionPerformed(ActionEvent evt) {
    }

    void jButton4ActionPerformed(ActionEvent evt) {
    }

    void jButton5ActionPerformed(ActionEvent evt) {
    }

    void jButton6ActionPerformed(ActionEvent evt) {
    }

    void jButton7ActionPerformed(ActionEvent evt) {
    }

    void jButton8ActionPerformed(ActionEvent evt) {
    }

    void jButton9ActionPerformed(ActionEvent evt) {
    }

    void jButton10ActionPerformed(ActionEvent evt) {
    }

    void jButton11ActionPerformed(ActionEvent evt) {
    }

    void jButton12ActionPerformed(ActionEvent evt) {
    }

    void jButton13ActionPerformed(ActionEvent evt) {
    }

    void jButton14ActionPerformed(ActionEvent evt) {
    }

    void jButton15ActionPerformed(ActionEvent evt) {
    }

    /**
     * Takes no radio index; a handler that needs to know which radio fired would read
     * evt.getSource().
     */
    void radioButtonActionPerformed(ActionEvent evt) {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Private, so the listener classes, though handed this panel, cannot reach these controls
     * through it.
     */
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JButton jButton10;
    private javax.swing.JButton jButton11;
    private javax.swing.JButton jButton12;
    private javax.swing.JButton jButton13;
    private javax.swing.JButton jButton14;
    private javax.swing.JButton jButton15;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JRadioButton jRadioButton4;
    // End of variables declaration//GEN-END:variables
}
