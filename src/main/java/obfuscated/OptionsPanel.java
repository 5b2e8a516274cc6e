package obfuscated;

/**
 * Base of the option panels; persistence as in BasePanel.
 */
public class OptionsPanel extends BasePanel {

}
