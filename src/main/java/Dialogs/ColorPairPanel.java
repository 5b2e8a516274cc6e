/*
 * Displays a pair of PaintedButton swatches joined by an arrow and reports their two colors as
 * ints. Clicking the second swatch opens a color chooser, because ColorPickListener calls back
 * into pickColor. The first swatch has no listener, so only a constructor sets its color. The
 * outer layout places firstPairPanel alone, at its preferred size.
 */
package Dialogs;

import Commons.PaintedButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import obfuscated.ParameterPanel;

public class ColorPairPanel extends ParameterPanel {
    public static final long serialVersionUID = 6337466141099076634L;

    /** Creates new form ColorPairPanel */
    public ColorPairPanel() {
        initComponents();
    }

    /**
     * In this single-color form both swatches start with the same color, so getFirstColor and
     * getSecondColor return equal values until the user picks a new second color.
     */
    public ColorPairPanel(int firstColor) {
        initComponents();
        colorButton1.setColor(firstColor);
        colorButton2.setColor(firstColor);
    }

    public ColorPairPanel(int firstColor, int secondColor) {
        initComponents();
        colorButton1.setColor(firstColor);
        colorButton2.setColor(secondColor);
    }

    /**
     * Returns whatever PaintedButton.getColor reports, so the int's format is defined by
     * PaintedButton.
     */
    public int getFirstColor() {
        return colorButton1.getColor();
    }

    public int getSecondColor() {
        return colorButton2.getColor();
    }

    private void initComponents() {
        firstPairPanel = new JPanel();
        colorButton1 = new PaintedButton();
        colorButton2 = new PaintedButton();
        arrowLabel1 = new JLabel();
        secondPairPanel = new JPanel();
        colorButton3 = new PaintedButton();
        colorButton4 = new PaintedButton();
        arrowLabel2 = new JLabel();

        // The listener objects hold this panel and forward each event to its package-private
        // methods, so pickColor receives the clicked button as the event source.
        colorButton2.addActionListener(new ColorPickListener(this));

        arrowLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        arrowLabel1.setText("-->");

        GroupLayout layout = new GroupLayout(firstPairPanel);
        firstPairPanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addComponent(colorButton1, -1, 118, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                arrowLabel1, -2, 22, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(colorButton2, -1, 118, 32767)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(colorButton2, -2, 22, -2).addComponent(colorButton1, -2, 22, -2)).addComponent(arrowLabel1));


        // Axis 1 is SwingConstants.VERTICAL, so the arrow and both buttons share one height: the
        // largest of their preferred heights, at least the buttons' 22.
        layout.linkSize(1, new Component[]{arrowLabel1, colorButton1, colorButton2});
        // colorButton4 gets a listener whose action is empty, so clicking it changes nothing.
        colorButton4.addActionListener(new NoOpActionListener(this));
        arrowLabel2.setText("-->");

        GroupLayout layout1 = new GroupLayout(secondPairPanel);
        secondPairPanel.setLayout(layout1);
        layout1.setHorizontalGroup(
                layout1.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout1.createSequentialGroup().addComponent(colorButton3, -1, 103, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
                                arrowLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(colorButton4, -1, 102, 32767)));
        layout1.setVerticalGroup(
                layout1.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout1.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(arrowLabel2).addComponent(colorButton3, -2, 22, -2).addComponent(
                                colorButton4, -2, 22, -2)));


        // layout1 is reused for this panel, and only firstPairPanel is added to it, at preferred
        // size on both axes.
        layout1 = new GroupLayout(this);
        setLayout(layout1);
        layout1.setHorizontalGroup(
                layout1.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(firstPairPanel, -2, -1, -2));
        layout1.setVerticalGroup(
                layout1.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(firstPairPanel, -2, -1, -2));
    }

    /**
     * Casts the event source to PaintedButton, so this method must only be wired to PaintedButton
     * sources. It seeds the chooser with the button's background color and leaves the button
     * unchanged when showDialog returns null because the user cancelled.
     */
    void pickColor(ActionEvent evt) {
        PaintedButton paintedButton = (PaintedButton) evt.getSource();
        Color c = JColorChooser.showDialog(this, "Pick a Color", paintedButton.getBackground());
        if (c != null) {
            paintedButton.setColor(c);
        }

    }

    void doNothing(ActionEvent evt) {
    }

    // Variables declaration - do not modify
    private JLabel arrowLabel1;
    private JLabel arrowLabel2;
    private JPanel firstPairPanel;
    private JPanel secondPairPanel;
    private PaintedButton colorButton1;
    private PaintedButton colorButton2;
    private PaintedButton colorButton3;
    private PaintedButton colorButton4;
    // End of variables declaration
}
