package Dialogs;

import MyShapes.AbstractRoi;
import MyShapes.ComplexShape;
import MyShapes.Contourable;
import MyShapes.Drawable;
import MyShapes.MyEllipse2D;

import obfuscated.ImageSaver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * The base of the ROI editor: the shapes, the shape being drawn, the selection, the edit mode and the event
 * plumbing; ROIpanel handles the mouse and the keys. Coordinates are image coordinates (screen / zoom).
 */
public abstract class ROIpanelLight extends JPanel implements MouseListener, MouseMotionListener, KeyListener {

    /**
     * The shapes (PARoi), painted in list order.
     */
    public ArrayList ROIS = new ArrayList();
    /**
     * The clipboard: clones of the copied shapes.
     */
    public ArrayList copy = new ArrayList();
    /**
     * A shape of ROIS or a ComplexShape grouping several of them (or, in cell and bond modes, a list of rows).
     */
    public Object selected_shape_or_group;
    /**
     * -1 when nothing is selected; resetSelection restores that.
     */
    public int selected_shape_index = -1;
    /**
     * The shape being drawn, added to ROIS when the mouse is released.
     */
    public Object cur_shape;
    public double X_clicked, Y_clicked, X_dragged, Y_dragged;
    /**
     * Screen pixels per image pixel; image coordinates are screen coordinates / zoom.
     */
    public double zoom = 1;
    /**
     * 0 draws and selects, 1 edits the outlines under the finger.
     */
    public int MODE = 0;
    /**
     * 0 rectangle, 1 square, 2 circle, 3 ellipse, 4 freehand polygon, 5 line, 6 point, 7 polyline, 8 polyline
     * closed to a polygon, 9 text, 11 arrow, 12 bracket.
     */
    public int DRAWING_PRIMITIVE = 0;
    public Color ROIColor = Color.YELLOW;
    /**
     * Updated only when a drawn shape is actually stored.
     */
    public Color lastDrawColorUsed = ROIColor;
    public boolean ROIPanelActive = true;
    public boolean selectable = true;
    public boolean draggable = true;
    public boolean isDrawingPolyLine = false;
    public boolean dragging = false;
    public boolean clicked_on_a_shape = false;
    public boolean stick_to_pixels = false;
    public boolean draw_only_mode = false;
    public boolean generateNewUniqueColorForEachShape = false;
    public boolean verbose_mode = false;
    public boolean finger_mode = false;
    /**
     * The outline of the edit-mode finger; vertices within finger_radius of the pointer follow a drag.
     */
    public MyEllipse2D finger;
    /**
     * In image coordinates; the finger circle is 2 * finger_radius wide.
     */
    public double finger_radius = 10;
    public ArrayList<Integer> random_unique_colors = new ArrayList<>();
    /**
     * Pixel value of the ID map -> shape, for the cell and bond modes.
     */
    public HashMap<Integer, Object> id_n_shape = new HashMap<>();
    public double stroke_size = 1;
    public double arrowheadWidth = 4;
    public double bracketSize = 5;
    /**
     * Where Ctrl+S saves the shapes.
     */
    public String output_name;

    public ROIpanelLight() {
        // The panel listens to its own events; keys arrive only while it has the focus.
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
    }

    public abstract void draw_normal_mode(Graphics g);

    public abstract ArrayList getROIS();

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        draw_normal_mode(g);
        // The finger is painted after the shapes so it stays on top.
        if (MODE == 1) {
            draw_edit_mode(g);
        }
    }

    /**
     * Draws the finger over the shapes.
     */
    public void draw_edit_mode(Graphics g) {
        if (finger != null) {
            // Scales a copy, so the zoom does not affect later painting.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.scale(zoom, zoom);
            finger.drawSkeletton(g2d, 0xFF0000);
            g2d.dispose();
        }
    }

    public void drawShape(Object shape, Graphics2D g2d, Rectangle visibleRect) {
        ((Drawable) shape).drawAndFill(g2d);
    }

    /**
     * The screen rectangle in image coordinates.
     */
    public Rectangle rescaleRect(Rectangle r) {
        // x and y are truncated, and ceil plus 1 covers the partly visible image pixel at the far
        // edge. For example, zoom 2 and r = (5,5,11,11) give (2,2,7,7).
        return new Rectangle((int) (r.x / zoom), (int) (r.y / zoom), (int) Math.ceil(r.width / zoom) + 1, (int) Math.ceil(r.height / zoom) + 1);
    }

    public void setEditMode(int mode) {
        MODE = mode;
        // Switching mode drops the finger, so an old one is not drawn in the new mode.
        resetEditMode();
        repaint();
    }

    public void resetEditMode() {
        finger = null;
    }

    public void resetSelection() {
        selected_shape_or_group = null;
        selected_shape_index = -1;
        cur_shape = null;
    }

    /**
     * Called when a click changes the selection.
     */
    public void selectionChanged(Object selection) {
    }

    public void selectAll() {
        // With no shapes there is nothing to group, and the selection stays as it was.
        if (ROIS == null || ROIS.isEmpty()) {
            return;
        }
        ComplexShape all = new ComplexShape(ROIS.get(0));
        for (Object roi : ROIS) {
            all.add(roi);
        }
        selected_shape_or_group = all;
        repaint();
    }

    public void removeROI() {
        if (selected_shape_or_group instanceof ComplexShape) {
            // removeAll drops every occurrence of each member shape from ROIS.
            ROIS.removeAll(((ComplexShape) selected_shape_or_group).getShapes());
        } else {
            // Removing null or a shape not in ROIS changes nothing, but the selection is still
            // reset.
            ROIS.remove(selected_shape_or_group);
        }
        resetSelection();
        repaint();
    }

    /**
     * Sets the outline colour of a shape, or of every shape of a group.
     */
    public void setShapeColor(Object shape, Color color) {
        // Nested groups are recoloured through recursion. Alpha is dropped, because draw colours
        // are set as 0xRRGGBB. Shapes that are neither groups nor Contourable stay unchanged.
        if (shape instanceof ComplexShape) {
            for (Object o : ((ComplexShape) shape).getShapes()) {
                setShapeColor(o, color);
            }
        } else if (shape instanceof Contourable) {
            ((Contourable) shape).setDrawColor(color.getRGB() & 0xFFFFFF);
        }
    }

    public void recolorSel(Color color) {
        setShapeColor(selected_shape_or_group, color);
        repaint();
    }

    /**
     * Stores the shape just drawn. A finished polyline and a text are already in ROIS when the release arrives.
     */
    public void mouseReleasedNormalMode() {
        // The contains check stops a shape that is already stored, such as a finished polyline or
        // a text, from being added twice.
        if (cur_shape != null && !ROIS.contains(cur_shape)) {
            ROIS.add(cur_shape);
            lastDrawColorUsed = ROIColor;
        }
        cur_shape = null;
    }

    /**
     * Puts the finger at p.
     */
    public void mousePressedEditMode(Point2D.Double p) {
        // A circle of radius finger_radius centred on p. For example, p = (50,50) and radius 10
        // give bounds (40,40,20,20).
        finger = new MyEllipse2D.Double(p.x - finger_radius, p.y - finger_radius, 2 * finger_radius, 2 * finger_radius);
        repaint();
    }

    /**
     * The outline vertices under the finger follow the pointer from the last point to the dragged one.
     */
    public void mouseDraggedEditMode() {
        // Moves by the step since the previous drag event, not since the press. The start point is
        // then advanced so that each event applies only its own step.
        Point2D.Double from = new Point2D.Double(X_clicked, Y_clicked);
        for (Object roi : ROIS) {
            // Shapes that are not AbstractRoi are not edited.
            if (roi instanceof AbstractRoi) {
                ((AbstractRoi) roi).moveVertices(from, finger_radius, X_dragged - X_clicked, Y_dragged - Y_clicked);
            }
        }
        X_clicked = X_dragged;
        Y_clicked = Y_dragged;
        // Re-centres the finger on the pointer and repaints.
        mousePressedEditMode(new Point2D.Double(X_dragged, Y_dragged));
    }

    /**
     * Nothing to end: the edit drag keeps no state.
     */
    public void mouseReleasedEditMode() {
    }

    public void save(String path) {
        // Saves whatever getROIS returns, which the subclass defines.
        ImageSaver.saveObject(getROIS(), path);
    }

    public void setOutput_name(String output_name) {
        this.output_name = output_name;
    }

    public void setDimensions(int width, int height) {
        setPreferredSize(new Dimension(width, height));
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        repaint();
    }

    public boolean isEmpty() {
        // A null shape list counts as empty.
        return getROIS() == null || getROIS().isEmpty();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
}
