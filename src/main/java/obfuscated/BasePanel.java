package obfuscated;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.JTextComponent;

/**
 * Base of the parameter panels: remembers the values of a panel's named components (spinners, toggle buttons,
 * combos, text fields) under the panel's id with java.util.prefs, and reads a parameter file into a panel.
 */
public class BasePanel extends JPanel {

    /** client property marking a component that already saves its value */
    static final String BOUND = "BasePanel.bound";

    /** set by ParameterPanel.setDebugMode: each bound component shows its name as its tooltip */
    static boolean debugMode = false;

    /**
     * All four of these methods only call bind; they differ in name alone.
     */
    protected void register(long id, Container panel) {
        bind(id, panel);
    }

    protected void registerPanel(long id, Container panel) {
        bind(id, panel);
    }

    protected void bindSerial(long id, Container panel) {
        bind(id, panel);
    }

    protected void loadParameters(long id, Container panel) {
        bind(id, panel);
    }

    /**
     * Restores the stored value of every named component of the panel, then saves each value when it changes.
     * Binding a panel again restores again but adds no second listener.
     */
    static void bind(long id, Container panel) {
        // One preferences node per panel id, keyed by component name, so two components of one
        // panel with the same name share one stored value.
        Preferences node = Preferences.userNodeForPackage(BasePanel.class).node("panels/" + id);
        for (JComponent c : getNamedComponents(panel)) {
            // Null means nothing was stored yet, and the component keeps its current value.
            String value = node.get(c.getName(), null);
            if (value != null) {
                setComponentValue(c, value);
            }
            // On the first bind the restore above runs before any saver is attached, so restoring
            // does not by itself go through a saver.
            if (c.getClientProperty(BOUND) == null) {
                c.putClientProperty(BOUND, Boolean.TRUE);
                PanelValueSaver saver = new PanelValueSaver(node, c);
                // The last branch casts to JTextComponent because getNamedComponents yields only
                // these four kinds.
                if (c instanceof JSpinner) ((JSpinner) c).addChangeListener(saver);
                else if (c instanceof JToggleButton) ((JToggleButton) c).addItemListener(saver);
                else if (c instanceof JComboBox) ((JComboBox) c).addItemListener(saver);
                else ((JTextComponent) c).getDocument().addDocumentListener(saver);
                if (debugMode) c.setToolTipText(c.getName());
            }
        }
    }

    /**
     * Reads a parameter file, one "name&lt;TAB&gt;value" per line, and sets the panel's components of these names
     * (spinner, check box, radio button, combo, text field) as a restore does. Lines without a tab are skipped.
     */
    public static void loadParameterFile(Container panel, String path) throws IOException {
        HashMap<String, String> values = new HashMap<String, String>();
        for (String line : Files.readAllLines(Paths.get(path))) {
            int tab = line.indexOf('\t');
            // tab > 0 also skips lines with an empty name. The value is everything after the first
            // tab, so it may hold more tabs. A later line with the same name replaces an earlier
            // one.
            if (tab > 0) values.put(line.substring(0, tab), line.substring(tab + 1));
        }
        for (JComponent c : getNamedComponents(panel)) {
            String value = values.get(c.getName());
            if (value != null) setComponentValue(c, value);
        }
    }

    /**
     * The named value components under root, depth first; spinners and combos are not entered.
     */
    static List<JComponent> getNamedComponents(Container root) {
        ArrayList<JComponent> found = new ArrayList<JComponent>();
        for (Component c : root.getComponents()) {
            // A value component is never entered, so the text field inside a spinner's or combo's
            // editor is not listed on its own.
            if (c instanceof JSpinner || c instanceof JToggleButton || c instanceof JComboBox
                    || c instanceof JTextComponent) {
                // Unnamed components are left out because the name is the preference key.
                if (c.getName() != null && !c.getName().equals("")) found.add((JComponent) c);
            } else if (c instanceof Container) {
                found.addAll(getNamedComponents((Container) c));
            }
        }
        return found;
    }

    /** The component's value as text, null when a combo has no selection. */
    static String getComponentValue(JComponent c) {
        if (c instanceof JSpinner) return String.valueOf(((JSpinner) c).getValue());
        if (c instanceof JToggleButton) return String.valueOf(((JToggleButton) c).isSelected());
        if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            return item == null ? null : item.toString();
        }
        return ((JTextComponent) c).getText();
    }

    /**
     * Sets a component from text: a number spinner keeps its model's Number type and bounds, a radio button is
     * only ever switched on, a combo selects only an item it holds.
     */
    static void setComponentValue(JComponent c, String value) {
        if (c instanceof JSpinner) {
            JSpinner spinner = (JSpinner) c;
            if (!(spinner.getModel() instanceof SpinnerNumberModel)) return;
            SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
            // Throws NumberFormatException on text that is not a number. The value is clamped
            // before typing, e.g. 12.6 with maximum 10 gives 10.
            double d = Double.parseDouble(value.trim());
            if (model.getMinimum() != null) d = Math.max(d, ((Number) model.getMinimum()).doubleValue());
            if (model.getMaximum() != null) d = Math.min(d, ((Number) model.getMaximum()).doubleValue());
            Object current = model.getValue();
            Number n;
            // Integer models round half up: 2.5 gives 3 and 2.4 gives 2.
            if (current instanceof Integer) n = Integer.valueOf((int) Math.round(d));
            else if (current instanceof Float) n = Float.valueOf((float) d);
            else n = Double.valueOf(d);
            spinner.setValue(n);
        } else if (c instanceof JToggleButton) {
            boolean selected = Boolean.parseBoolean(value.trim());
            // A false value is ignored for radio buttons, so a stored false never clears a button
            // that another in its group may need selected.
            if (selected || !(c instanceof JRadioButton)) ((JToggleButton) c).setSelected(selected);
        } else if (c instanceof JComboBox) {
            JComboBox combo = (JComboBox) c;
            for (int i = 0; i < combo.getItemCount(); i++) {
                Object item = combo.getItemAt(i);
                // The match is on exact toString text. With no match the current selection stays.
                if (item != null && item.toString().equals(value)) {
                    combo.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            ((JTextComponent) c).setText(value);
        }
    }
}
