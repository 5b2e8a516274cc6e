package obfuscated;

import java.awt.Container;

/**
 * Base of the analysis parameter panels: the persistence of BasePanel under its other names, a debug switch, a
 * title and the packing of a panel's values for a task.
 */
public class ParameterPanel extends BasePanel {

    /**
     * In debug mode every panel bound afterwards shows each component's name (the name a parameter file uses) as
     * its tooltip.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Same as registerParameters: both only bind the panel under id.
     */
    protected void restoreParameters(long id, Container panel) {
        bind(id, panel);
    }

    protected void registerParameters(long id, Container panel) {
        bind(id, panel);
    }

    /**
     * An anonymous subclass gets an empty title.
     */
    public String getTitle() {
        return getClass().getSimpleName();
    }

    /**
     * Returns the varargs array itself, not a copy.
     */
    protected Object[] packParameters(Object... values) {
        return values;
    }
}
