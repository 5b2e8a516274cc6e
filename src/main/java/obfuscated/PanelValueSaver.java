/*
 * Writes one panel component's current value into a preference node whenever Swing reports a
 * change, whether through a change, item or document event. All five callbacks funnel into save,
 * so one instance can be registered on any of these event sources.
 */
package obfuscated;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Stores the value of one named panel component under its name in the panel's preference node when it changes.
 */
class PanelValueSaver implements ChangeListener, ItemListener, DocumentListener {

    final Preferences node;
    final JComponent component;

    PanelValueSaver(Preferences node, JComponent component) {
        this.node = node;
        this.component = component;
    }

    void save() {
        String value = BasePanel.getComponentValue(component);
        // The key is the component's name, so the component must have a name set; a null value
        // leaves any stored entry unchanged.
        if (value != null) {
            node.put(component.getName(), value);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        save();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        save();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        save();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        save();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        save();
    }
}
