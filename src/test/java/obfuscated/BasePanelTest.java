/*
 * Checks that spinner values set on one panel come back in a new panel of the same class, and that
 * a tab-separated parameter file sets named components of a panel. Each panel class stores its
 * values in its own Preferences node, "panels/" followed by its serialVersionUID, under the
 * package node of BasePanel. Both nodes are cleared before and after every test, so no stored
 * value carries over between tests.
 */
package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Dialogs.CoarsePolarityPanel;
import Dialogs.ColorCodingPanel;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.prefs.Preferences;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Panel values kept in java.util.prefs, and a parameter file read into a panel. */
public class BasePanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The node names mirror the ones the panels use, so the tests can clear them or write into
     * them directly.
     */
    static final Preferences POLARITY = node(CoarsePolarityPanel.serialVersionUID);
    static final Preferences CODING = node(ColorCodingPanel.serialVersionUID);

    static Preferences node(long id) {
        return Preferences.userNodeForPackage(BasePanel.class).node("panels/" + id);
    }

    @Before
    @After
    public void clearStoredValues() throws Exception {
        POLARITY.clear();
        CODING.clear();
    }

    /**
     * Gives null when no named component has this name; a component of another type with this name
     * fails the cast.
     */
    static JSpinner spinner(BasePanel panel, String name) {
        for (JComponent c : BasePanel.getNamedComponents(panel)) {
            if (name.equals(c.getName())) return (JSpinner) c;
        }
        return null;
    }

    @Test
    public void spinnerValuesComeBackInANewPanelWithTheirTypeAndClamped() {
        CoarsePolarityPanel panel = new CoarsePolarityPanel();
        spinner(panel, "jSpinner1").setValue(2.0);
        spinner(panel, "jSpinner2").setValue(200);
        // the getters cast to Double and Integer
        panel = new CoarsePolarityPanel();
        assertEquals(2.0, panel.getRescalingFactor(), 0);
        assertEquals(200, panel.getBinSize());

        // Written straight into the node as a string, bypassing the spinner's own limits.
        POLARITY.put("jSpinner2", "5");   // below the minimum of 32
        assertEquals(32, new CoarsePolarityPanel().getBinSize());
    }

    @Test
    public void parameterFileSetsNamedSpinnerCheckBoxAndCombo() throws Exception {
        File params = tmp.newFile("params.txt");
        // Each line is a component name and its value, separated by a tab.
        Files.write(params.toPath(), Arrays.asList("spin4\t50", "chk9\ttrue", "combo2\tRed"));
        ColorCodingPanel panel = new ColorCodingPanel();
        BasePanel.loadParameterFile(panel, params.getPath());
        assertEquals(50, panel.getMaxValue());   // needs chk9 ticked and spin4 at 50
        assertTrue(panel.isRedChannel());
    }
}
