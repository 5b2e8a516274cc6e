/*
 * Triggers a repaint through the held Repainter each time the AWT component this listener is
 * registered on is resized or moved, and keeps a view handle alongside it.
 */
package obfuscated;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentRepaintListener extends ComponentAdapter {
    final ViewHandle view;
    final Repainter repainter;

    ComponentRepaintListener(Repainter r, final ViewHandle view) {
        this.repainter = r;
        this.view = view;
    }

    @Override
    public void componentResized(final ComponentEvent ce) {
        repainter.repaint();
    }

    @Override
    public void componentMoved(final ComponentEvent ce) {
        repainter.repaint();
    }
}
