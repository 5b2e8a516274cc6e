/*
 * Drives ROIpanel with mouse and key events built here and draws three shapes at zoom 2. It then
 * checks the stored shapes and their bounds in image space, select-all followed by delete, a
 * ctrl-S save read back by the path constructor, and SVG export parsed with Batik.
 */
package Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MyShapes.MyPolyline2D;
import MyShapes.MyRectangle2D;
import MyShapes.PARoi;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/** The ROI editor driven by mouse and key events as AWT sends them (press, drags, release, click). */
public class ROIpanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every event is for button 1 at the current time; modifiers hold BUTTON1_DOWN_MASK only while
     * the button is down, and clicks is the click count.
     */
    static MouseEvent mouse(ROIpanel p, int id, int x, int y, int modifiers, int clicks) {
        return new MouseEvent(p, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, MouseEvent.BUTTON1);
    }

    /**
     * A drag is a press, a move to the midpoint, a move to the end, then a release with no button
     * held.
     */
    static void drag(ROIpanel p, int x1, int y1, int x2, int y2) {
        p.mousePressed(mouse(p, MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK, 1));
        p.mouseDragged(mouse(p, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, InputEvent.BUTTON1_DOWN_MASK, 0));
        p.mouseDragged(mouse(p, MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK, 0));
        p.mouseReleased(mouse(p, MouseEvent.MOUSE_RELEASED, x2, y2, 0, 0));
    }

    /**
     * The press, release and click share one count, so a count of 2 makes the click a double
     * click.
     */
    static void click(ROIpanel p, int x, int y, int count) {
        p.mousePressed(mouse(p, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, count));
        p.mouseReleased(mouse(p, MouseEvent.MOUSE_RELEASED, x, y, 0, count));
        p.mouseClicked(mouse(p, MouseEvent.MOUSE_CLICKED, x, y, 0, count));
    }

    static void ctrl(ROIpanel p, int keyCode) {
        p.keyPressed(new KeyEvent(p, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    /** Rectangle, open polyline (double click ends it) and point, at zoom 2. */
    static ROIpanel drawThreeShapes() {
        ROIpanel p = new ROIpanel();
        p.setZoom(2);
        p.DRAWING_PRIMITIVE = 0;
        drag(p, 20, 30, 60, 90);
        p.DRAWING_PRIMITIVE = 7;
        click(p, 100, 100, 1);
        click(p, 160, 100, 1);
        click(p, 160, 160, 1);
        click(p, 160, 160, 2);
        p.DRAWING_PRIMITIVE = 6;
        click(p, 200, 40, 1);
        return p;
    }

    @Test
    public void drawsEachShapeOnceInImageCoordinates() {
        ROIpanel p = drawThreeShapes();
        ArrayList rois = p.getROIS();
        assertEquals(3, rois.size());
        assertTrue(rois.get(0) instanceof MyRectangle2D);
        // The drag from (20,30) to (60,90) on screen, halved by zoom 2, spans (10,15) to (30,45),
        // which is 20 wide and 30 high.
        assertEquals(new Rectangle2D.Double(10, 15, 20, 30), ((PARoi) rois.get(0)).getBounds2D());
        assertTrue(rois.get(1) instanceof MyPolyline2D);
        // The vertices (100,100), (160,100) and (160,160), halved, give a 30 by 30 box from
        // (50,50); the double click on the last vertex adds no extent.
        assertEquals(new Rectangle2D.Double(50, 50, 30, 30), ((PARoi) rois.get(1)).getBounds2D());
    }

    @Test
    public void selectAllThenDeleteEmptiesTheList() {
        ROIpanel p = drawThreeShapes();
        ctrl(p, KeyEvent.VK_A);
        p.keyPressed(new KeyEvent(p, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        assertTrue(p.getROIS().isEmpty());
    }

    @Test
    public void savedRoisLoadBackAndExportAsSvg() throws Exception {
        ROIpanel p = drawThreeShapes();
        File roi = tmp.newFile("shapes.roi");
        // The output name is set first, since ctrl-S writes the file that the loading constructor
        // then reads.
        p.setOutput_name(roi.getPath());
        ctrl(p, KeyEvent.VK_S);
        ArrayList loaded = new ROIpanel(roi.getPath()).getROIS();
        assertEquals(p.getROIS().size(), loaded.size());
        for (int i = 0; i < loaded.size(); i++) {
            assertEquals(p.getROIS().get(i).getClass(), loaded.get(i).getClass());
            // Class and bounds are compared index by index, so the order of the shapes must
            // survive the round trip.
            assertEquals(((PARoi) p.getROIS().get(i)).getBounds2D(), ((PARoi) loaded.get(i)).getBounds2D());
        }

        File svg = new File(tmp.getRoot(), "shapes.svg");
        p.exportSVG(svg.getPath());
        Document doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createDocument(svg.toURI().toString());
        assertEquals("svg", doc.getDocumentElement().getLocalName());
        // Only one of the three shapes is a rectangle, and exactly one rect element is expected.
        assertEquals(1, doc.getElementsByTagName("rect").getLength());
    }
}
