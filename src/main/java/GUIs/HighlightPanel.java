package GUIs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The image list's panel: its border turns red while it is not active, to show where to pick.
 */
class HighlightPanel extends JPanel {

    HighlightPanel(Component content) {
        super(new BorderLayout());
        add(content, BorderLayout.CENTER);
        // Starts active, so the border takes the background colour and cannot be seen.
        setActive(true);
    }

    void setActive(boolean active) {
        // The border is three pixels wide in both states, so the content never moves when the
        // colour changes.
        setBorder(BorderFactory.createLineBorder(active ? getBackground() : Color.RED, 3));
    }
}
