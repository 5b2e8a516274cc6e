/*
 * Builds four shapes (a coloured rectangle at z plane 3, a half-transparent red triangle, an arrow
 * line at z plane 7 and a point carrying styled text), saves the list as one object file, loads it
 * back and compares each shape with its original by class, bounds, area, draw colour, fill opacity
 * and z position. It then checks that the arrow keeps its flag and its tip, that translating the
 * loaded line moves that tip, and that the label keeps both its text and its blue foreground.
 */
package MyShapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import obfuscated.ImageLoader;
import obfuscated.ImageSaver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A .roi file (Java serialisation of the shape list) gives back the same shapes, style and z plane included. */
public class ShapesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void roiListSavedAndLoadedKeepsEveryShape() throws Exception {
        MyRectangle2D.Double rect = new MyRectangle2D.Double(1, 2, 30, 40);
        rect.setDrawColor(0x00FF00);
        rect.setZpos(3);
        // A triangle with corners (10,10), (50,10) and (30,60), given as a raw list of points.
        MyPolygon2D.Double poly = new MyPolygon2D.Double(new ArrayList(Arrays.asList(
                new Point2D.Double(10, 10), new Point2D.Double(50, 10), new Point2D.Double(30, 60))));
        poly.setDrawColor(0xFF0000);
        poly.setFillOpacity(0.5f);
        MyLine2D.Double arrow = new MyLine2D.Double(5, 5, 25, 15);
        arrow.setIsArrow(true);
        arrow.setZpos(7);
        MyPoint2D.Double label = new MyPoint2D.Double(70, 80);
        DefaultStyledDocument text = new DefaultStyledDocument();
        SimpleAttributeSet blue = new SimpleAttributeSet();
        StyleConstants.setForeground(blue, Color.BLUE);
        // The whole string is inserted as one blue run, so any offset inside it, such as 2 checked
        // below, must read blue after loading.
        text.insertString(0, "cell A", blue);
        label.setText(text);
        ArrayList rois = new ArrayList(Arrays.asList(rect, poly, arrow, label));

        String path = new File(tmp.getRoot(), "shapes.roi").getPath();
        // The list is written and read as one object, so index i of the loaded list is compared
        // with index i of the original.
        ImageSaver.saveObject(rois, path);
        ArrayList back = (ArrayList) new ImageLoader().loadObject(path);

        assertEquals(rois.size(), back.size());
        for (int i = 0; i < rois.size(); i++) {
            AbstractRoi a = (AbstractRoi) rois.get(i), b = (AbstractRoi) back.get(i);
            assertEquals(a.getClass(), b.getClass());
            assertEquals(a.getBounds2D(), b.getBounds2D());
            assertEquals(a.getArea(), b.getArea(), 1e-9);
            assertEquals(a.getDrawColor(), b.getDrawColor());
            // Compared with a delta of zero, so the float opacity must come back exact.
            assertEquals(a.fillOpacity, b.fillOpacity, 0);
            assertEquals(a.getZStackposition(), b.getZStackposition());
        }
        MyLine2D arrowBack = (MyLine2D) back.get(2);
        assertTrue(arrowBack.arrow);
        // The tip is the constructor's second point, (25,15); translating by (1,1) must then give
        // (26,16).
        assertEquals(new Point2D.Double(25, 15), arrowBack.getTip());
        // the line field and the wrapped shape stay one object, so moving the shape moves the tip
        arrowBack.translate(1, 1);
        assertEquals(new Point2D.Double(26, 16), arrowBack.getTip());
        DefaultStyledDocument textBack = (DefaultStyledDocument) ((MyPoint2D) back.get(3)).text;
        assertEquals("cell A", textBack.getText(0, textBack.getLength()));
        assertEquals(Color.BLUE, StyleConstants.getForeground(textBack.getCharacterElement(2).getAttributes()));
    }
}
