/*
 * Options panel for the values shown under a "Table/Montage" border: column count, line count,
 * spacing and fill mode. Its getters read the current control values on each call and keep no
 * copy, so they depend on initComponents having built the controls in the constructor. Unlike the
 * other panels here, the constructor does not call loadParameters.
 */
package Dialogs;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;

import obfuscated.OptionsPanel;

public class TableMontageOptionsPanel extends OptionsPanel {
   public static final long ID = 7591036244173058478L;
   private JComboBox fillModeBox;
   private JLabel colsLabel;
   private JLabel linesLabel;
   private JLabel spaceLabel;
   private JLabel fillModeLabel;
   private JPanel panel;
   private JSpinner colsSpinner;
   private JSpinner linesSpinner;
   private JSpinner spaceSpinner;

   public TableMontageOptionsPanel() {
      this.initComponents();
   }

   public double getSpace() {
      // The space model is built from double values (start 2.0, step 1.0), so the spinner holds a
      // Double; an Integer cast here would throw ClassCastException.
      return (Double)this.spaceSpinner.getValue();
   }

   public int getCols() {
      // An Integer model starting at 2 with minimum 0 and no maximum, so callers can receive 0.
      return (Integer)this.colsSpinner.getValue();
   }

   public int getLines() {
      // Integer model starting at 3 with minimum 0 and no upper bound.
      return (Integer)this.linesSpinner.getValue();
   }

   public int getFillMode() {
      // Returns the position in the list: 0 for "Fill columns then rows" and 1 for "Fill rows then
      // columns", so reordering those strings changes what callers receive.
      return this.fillModeBox.getSelectedIndex();
   }

   @SuppressWarnings("unchecked")
   private void initComponents() {
      this.panel = new JPanel();
      this.colsLabel = new JLabel();
      this.linesLabel = new JLabel();
      this.spaceLabel = new JLabel();
      this.colsSpinner = new JSpinner();
      this.linesSpinner = new JSpinner();
      this.spaceSpinner = new JSpinner();
      this.fillModeBox = new JComboBox();
      this.fillModeLabel = new JLabel();
      this.panel.setBorder(BorderFactory.createTitledBorder("Table/Montage"));
      this.colsLabel.setText("nb_cols:");
      this.linesLabel.setText("nb_lines:");
      this.spaceLabel.setText("space:");
      // A null maximum leaves the count unbounded above.
      this.colsSpinner.setModel(new SpinnerNumberModel(2, 0, null, 1));
      this.colsSpinner.setName("spin_cols");
      this.linesSpinner.setModel(new SpinnerNumberModel(3, 0, null, 1));
      this.linesSpinner.setName("spin_lines");
      // Double arguments make the model store Doubles, which getSpace's cast relies on.
      this.spaceSpinner.setModel(new SpinnerNumberModel(2.0, 0.0, null, 1.0));
      this.spaceSpinner.setName("spin_space");
      this.fillModeBox.setModel(new DefaultComboBoxModel<Object>(new String[]{"Fill columns then rows", "Fill rows then columns"}));
      this.fillModeBox.setName("fill_mode");
      this.fillModeLabel.setText("Fill Mode");
      GroupLayout panelLayout = new GroupLayout(this.panel);
      this.panel.setLayout(panelLayout);
      // Labels share one column and the controls a second; -1 is DEFAULT_SIZE, -2 is
      // PREFERRED_SIZE and 32767 is Short.MAX_VALUE, letting the controls widen with the panel.
      panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(Alignment.LEADING).addGroup(panelLayout.createSequentialGroup().addContainerGap().addGroup(panelLayout.createParallelGroup(Alignment.LEADING).addComponent(this.colsLabel).addComponent(this.linesLabel).addComponent(this.fillModeLabel).addComponent(this.spaceLabel)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(Alignment.LEADING).addComponent(this.colsSpinner, -1, 113, 32767).addComponent(this.linesSpinner).addComponent(this.spaceSpinner).addComponent(this.fillModeBox, 0, 1, 32767)).addContainerGap()));
      panelLayout.setVerticalGroup(panelLayout.createParallelGroup(Alignment.LEADING).addGroup(panelLayout.createSequentialGroup().addContainerGap().addGroup(panelLayout.createParallelGroup(Alignment.BASELINE).addComponent(this.colsLabel).addComponent(this.colsSpinner, -2, -1, -2)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(Alignment.CENTER).addComponent(this.linesSpinner, -2, -1, -2).addComponent(this.linesLabel)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(Alignment.BASELINE).addComponent(this.spaceLabel).addComponent(this.spaceSpinner, -2, -1, -2)).addPreferredGap(ComponentPlacement.RELATED).addGroup(panelLayout.createParallelGroup(Alignment.BASELINE).addComponent(this.fillModeBox, -2, -1, -2).addComponent(this.fillModeLabel)).addContainerGap(-1, 32767)));
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.panel, -1, -1, 32767));
      // With -2 as both minimum and maximum, the inner panel stays at a height of 176 whatever
      // space it is given.
      layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.panel, -2, 176, -2));
   }
}
