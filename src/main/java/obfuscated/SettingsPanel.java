package obfuscated;

import java.awt.Container;

/**
 * Base of the settings panels; persistence as in BasePanel under the name loadSettings.
 */
public class SettingsPanel extends BasePanel {

    /**
     * Only forwards to bind with the same id and panel.
     */
    protected void loadSettings(long id, Container panel) {
        bind(id, panel);
    }
}
