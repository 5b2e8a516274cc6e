/*
 * Extends ROIpanelLight into an interactive editor for shapes (ROIs) drawn over an image. The
 * mouse handlers branch on MODE: MODE 1 goes to the mousePressedEditMode family of handlers.
 * MODE_CELL and MODE_BOND pick shapes from idMapImage by pixel colour and send database rows to a
 * JTable. Any other mode selects, moves or draws shapes according to DRAWING_PRIMITIVE. Key
 * shortcuts and the group commands act on selected_shape_or_group, which holds either one shape or
 * a ComplexShape. With z-stacks on, ROIS holds only the shapes at zStackPosition, storedROIs keeps
 * the rest, and getROIS merges the two for export.
 */
package Dialogs;

import Commons.MyGraphics2D;

import DB.MySQLDatabseHandler;

import MyShapes.ComplexShape;
import MyShapes.Contourable;
import MyShapes.Drawable;
import MyShapes.MyCircle2D;
import MyShapes.MyEllipse2D;
import MyShapes.MyLine2D;
import MyShapes.MyPoint2D;
import MyShapes.MyPolygon2D;
import MyShapes.MyPolyline2D;
import MyShapes.MyRectangle2D;
import MyShapes.MySquare2D;
import MyShapes.PARoi;
import MyShapes.Row;
import MyShapes.Transformable;

import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.ImageUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class ROIpanel extends ROIpanelLight {

    /**
     * Name passed to MySQLDatabseHandler on a cell or bond click; while it is null, clicks run no
     * query.
     */
    public String databaseName = null;
    /**
     * Shapes of the other z-slices while stack view is on. getROIS adds all of them, so it must be
     * non-null whenever zStackEnabled is true; toggleStackView is what fills it.
     */
    public ArrayList storedROIs;
    public boolean zStackEnabled = false;
    /**
     * In MODE_CELL and MODE_BOND, dragging and releasing do nothing. Hovering shows the shape
     * whose colour in idMapImage lies under the pointer, and clicking fetches its database row.
     */
    public static final int MODE_CELL = 2;
    public static final int MODE_BOND = 3;
    /**
     * Each pixel's RGB value is the key looked up in id_n_shape. Cell and bond modes dereference
     * it when drawing a selection, so it must be set before either mode has a selection.
     */
    public BufferedImage idMapImage;
    public JTable table = null;
    /**
     * Slice index stamped on every shape created or added here, and the key toggleStackView uses
     * to split shapes between ROIS and storedROIs.
     */
    public int zStackPosition = 0;

    public ROIpanel() {
        // Sets the preferred size of 400x300 before the panel is shown.
        initLayout();

        // The panel must be focusable and hold focus for keyPressed to receive the Enter, arrow
        // and Ctrl/Meta shortcuts.
        this.setFocusable(true);
        this.requestFocus();
        this.repaint();
    }

    public ROIpanel(String ROIs_path) {
        // Runs the default setup first so that layout and focus exist before the file's shapes are
        // put in place.
        this();
        loadROIs(ROIs_path);
    }

    /**
     * Like the other group commands below, this acts only when the selection is a ComplexShape
     * (built by Ctrl/Meta/Alt-clicking). Otherwise it shows a warning and leaves the shapes
     * unchanged.
     */
    public void processSelectedGroup() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).process();
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    /**
     * Only checks for a non-null selection, then casts it to Transformable. The selection must
     * therefore support that interface, whether it is a single shape or a group.
     */
    public void flipSelectedHorizontally() {
        if (this.selected_shape_or_group != null) {
            ((Transformable) this.selected_shape_or_group).flipHorizontally();
            this.repaint();
        } else {
            ImageUtils.Warning("please something first");
        }
    }

    public void flipSelectedVertically() {
        if (this.selected_shape_or_group != null) {
            ((Transformable) this.selected_shape_or_group).flipVertically();
            this.repaint();
        } else {
            ImageUtils.Warning("please something first");
        }
    }

    public void reverseSelectedGroup() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).reverse();
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    public void alignSelectedGroup() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).align();
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    public void distributeSelectedGroup() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).distribute();
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    public void centerSelectedGroup() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).center();
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    public void splitSelectedGroup() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).split();
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    public void nestSelectedGroup() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).nest();
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    /**
     * Needs a group of exactly two shapes; a single shape, or a group of one, three or more, gets
     * the same warning.
     */
    public void combineTwoShapes() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            if (((ComplexShape) this.selected_shape_or_group).getShapeCount() == 2) {
                ((ComplexShape) this.selected_shape_or_group).combine();
                this.repaint();
            } else {
                ImageUtils.Warning("please select only two shapes (using the Ctrl key)");
            }
        } else {
            ImageUtils.Warning("please select only two shapes (using the Ctrl key)");
        }
    }

    /**
     * Unlike the arrow-key nudge, rotation and scaling act only on groups, so a single selected
     * shape is refused with a warning.
     */
    public void rotateSelectedBy(double angle_deg) {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).rotate(angle_deg);
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    public void scaleSelectedBy(double percent) {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).scale(percent);
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    public void orderSelectedGroup() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).order();
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    /**
     * Clones at copy time, so later edits to the originals do not change what is pasted. Every
     * member must be a PARoi for the cast to succeed.
     */
    public void copy() {

        if (selected_shape_or_group != null) {
            // The buffer is replaced, not appended to; if nothing is selected, the warning branch
            // leaves the previous buffer intact.
            this.copy.clear();
            if (selected_shape_or_group instanceof ComplexShape) {
                for (Object o : ((ComplexShape) this.selected_shape_or_group).getShapes()) {
                    this.copy.add(((PARoi) o).clone());
                }
            } else {
                this.copy.add(((PARoi) this.selected_shape_or_group).clone());
            }
        } else {
            ImageUtils.Warning("please select some shapes first");
        }

    }

    /**
     * Pastes the buffer only into a panel that has no shapes yet, leaving existing drawings
     * untouched.
     */
    public void pasteIfEmpty() {
        if (this.ROIS == null || this.ROIS.isEmpty()) {
            addROIs(this.copy, true);
            selected_shape_or_group = null;
        }
    }

    public void paste() {
        // Cloning on paste keeps the buffer itself unchanged, so repeated Ctrl+V adds a fresh,
        // independent set each time. Clearing the selection stops later key actions from hitting
        // the previous shape.
        addROIs(this.copy, true);
        selected_shape_or_group = null;
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // The modifier tests compare with ==, so Ctrl or Meta must be the only modifier held; for
        // example Ctrl+Shift+S does nothing.
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                // Enter toggles between MODE 1 and MODE 0.
                if (MODE == 1) {
                    setEditMode(0);
                } else {
                    setEditMode(1);
                }
                break;
            case KeyEvent.VK_S:
                // In MODE 1, S leaves that mode instead of saving.
                if (MODE == 1) {
                    setEditMode(0);
                } else {
                    // save shortcut
                    if (evt.getModifiers() == KeyEvent.CTRL_MASK || evt.getModifiers() == KeyEvent.META_MASK) {
                        // The first save asks for a path and remembers it in output_name, so later
                        // saves write there silently. If the dialog is cancelled, output_name
                        // stays null and nothing is saved.
                        if (output_name == null) {
                            JFileChooser fc;
                            fc = new JFileChooser(".");
                            fc.setDialogTitle("Save File...");
                            int resultat = fc.showSaveDialog(ImageUtils.getGUIComponent());
                            if (resultat == JFileChooser.APPROVE_OPTION) {
                                output_name = fc.getSelectedFile().toString();
                            }
                        }
                        if (output_name != null) {
                            save(output_name);
                        }
                    }
                }
                break;
            case KeyEvent.VK_DELETE:
                this.removeROI();
                break;
            case KeyEvent.VK_RIGHT:
                // Arrow keys nudge a single PARoi by one image unit. Up is -1 because Swing's y
                // axis grows downward.
                if (this.selected_shape_or_group != null
                        && this.selected_shape_or_group instanceof PARoi) {
                    ((PARoi) this.selected_shape_or_group).translate(1, 0);
                    repaint();
                }
                break;
            case KeyEvent.VK_UP:
                if (this.selected_shape_or_group != null
                        && this.selected_shape_or_group instanceof PARoi) {
                    ((PARoi) this.selected_shape_or_group).translate(0, -1);
                    repaint();
                }
                break;
            case KeyEvent.VK_DOWN:
                if (this.selected_shape_or_group != null
                        && this.selected_shape_or_group instanceof PARoi) {
                    ((PARoi) this.selected_shape_or_group).translate(0, 1);
                    repaint();
                }
                break;
            case KeyEvent.VK_LEFT:
                if (this.selected_shape_or_group != null
                        && this.selected_shape_or_group instanceof PARoi) {
                    ((PARoi) this.selected_shape_or_group).translate(-1, 0);
                    repaint();
                }
                break;
            case KeyEvent.VK_A:
                if (evt.getModifiers() == KeyEvent.CTRL_MASK || evt.getModifiers() == KeyEvent.META_MASK) {
                    selectAll();
                }
                break;
            case KeyEvent.VK_R:
                if (evt.getModifiers() == KeyEvent.CTRL_MASK || evt.getModifiers() == KeyEvent.META_MASK) {
                    recolorSel(lastDrawColorUsed);
                }
                break;
            case KeyEvent.VK_C:
                if (evt.getModifiers() == KeyEvent.CTRL_MASK || evt.getModifiers() == KeyEvent.META_MASK) {
                    copy();
                }
                break;
            case KeyEvent.VK_V:
                if (evt.getModifiers() == KeyEvent.CTRL_MASK || evt.getModifiers() == KeyEvent.META_MASK) {
                    paste();
                }
                break;
            default:
                break;
        }

    }

    // adds the given ROIs to the panel, optionally cloning each of them
    public void addROIs(List<PARoi> listOfShapes, boolean cloneEach) {
        if (listOfShapes == null) {
            return;
        }
        if (this.ROIS == null) {
            this.ROIS = new ArrayList<>();
        }
        // With cloning, the source list and its shapes stay untouched (this is how paste keeps the
        // copy buffer reusable). Without cloning, the caller's own objects are restamped with
        // zStackPosition and shared with ROIS.
        if (cloneEach) {
            for (PARoi shape : listOfShapes) {
                PARoi newShape = (PARoi) shape.clone();
                newShape.setZstackPosition(zStackPosition);
                this.ROIS.add(newShape);
            }
        } else {
            for (PARoi shape : listOfShapes) {
                shape.setZstackPosition(zStackPosition);
            }
            this.ROIS.addAll(listOfShapes);
        }
        repaint();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Converts the press to image coordinates by dividing by zoom. It then either starts a
        // click-based shape (point, polyline, text) or hands off to the MODE 1 or normal-mode
        // handler.
        if (!selectable) {
            return;
        }
        // While a polyline is being built, cur_shape must survive across presses, since each press
        // adds a vertex to it.
        if (!isDrawingPolyLine) {
            cur_shape = null;
        }
        requestFocus();
        X_clicked = e.getX() / zoom;
        Y_clicked = e.getY() / zoom;
        // Snaps to the pixel centre n+0.5 for non-negative coordinates. For 3.2: (int)3.7 +
        // (int)3.2 = 6, halved to 3.0, an integer, so 3.5. For 3.7: 4 + 3 = 7, halved to 3.5,
        // kept. For 3.5: 4 + 3 gives 3.5 too.
        if (stick_to_pixels) {
            X_clicked = ((int) (X_clicked + 0.5) + (int) X_clicked) / 2.;
            Y_clicked = ((int) (Y_clicked + 0.5) + (int) Y_clicked) / 2.;
            if (X_clicked == (int) X_clicked) {
                X_clicked += 0.5;
            }
            if (Y_clicked == (int) Y_clicked) {
                Y_clicked += 0.5;
            }
        }
        Point2D.Double p = new Point2D.Double(X_clicked, Y_clicked);
        // Draw-only mode outside MODE 1 skips hit-testing, so clicks never select. Only points (6)
        // and polylines (7, 8) start on a press here.
        if (draw_only_mode && (MODE != 1)) {
            // if you are in "draw only mode", just draw the right shape depending on the chosen primitive...
            clicked_on_a_shape = false;
            switch (DRAWING_PRIMITIVE) {
                case 6:
                    cur_shape = new MyPoint2D.Double(X_clicked, Y_clicked).setZpos(zStackPosition);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                default:
                    break;
            }
            if (!isDrawingPolyLine) {
                switch (DRAWING_PRIMITIVE) {
                    case 7:
                    case 8:
                        if (cur_shape == null) {
                            cur_shape = new MyPolyline2D.Double(X_clicked, Y_clicked).setZpos(zStackPosition);
                            setShapeColor(cur_shape, ROIColor);
                            isDrawingPolyLine = true;
                            dragging = false;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                //Polyline already created
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    // a double click is finalised in mouseClicked
                } else {
                    ((MyPolyline2D.Double) cur_shape).addPoint(new Point2D.Double(X_clicked, Y_clicked));
                    setShapeColor(cur_shape, ROIColor);
                }
            }
            repaint();
            return;
        }
        if (MODE == 1) {
            mousePressedEditMode(p);
        } else {
            if (!isDrawingPolyLine) {
                mousePressedNormalMode(e, p);
            } else {
                //Polyline already created
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    // a double click is finalised in mouseClicked
                } else {
                    ((MyPolyline2D.Double) cur_shape).addPoint(new Point2D.Double(X_clicked, Y_clicked));
                    setShapeColor(cur_shape, ROIColor);
                }
            }
        }
    }

    /**
     * Tests shapes from last to first, so among overlapping shapes the one painted last, on top,
     * is picked. A plain click replaces the selection. Ctrl, Meta or Alt plus button 1 adds the
     * hit shape to a group, wrapping the current single selection in a new ComplexShape first. A
     * click on empty space clears the selection and starts a new shape.
     */
    public void mousePressedNormalMode(MouseEvent e, Point2D.Double p) {
        clicked_on_a_shape = false;
        Object tmp_selected_object;
        if (ROIS != null && !ROIS.isEmpty()) {
            for (int i = ROIS.size() - 1; i >= 0; i--) {
                tmp_selected_object = ROIS.get(i);
                if (tmp_selected_object instanceof PARoi) {
                    if (((PARoi) tmp_selected_object).contains(p)) {
                        clicked_on_a_shape = true;
                    }
                }
                // clicked_on_a_shape is only ever set to true inside the loop, so the first hit
                // ends the search.
                if (clicked_on_a_shape) {
                    if (selected_shape_or_group instanceof ComplexShape) {
                        if ((e.getModifiers() != (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK))
                                && (e.getModifiers() != (InputEvent.BUTTON1_MASK | InputEvent.META_MASK))
                                && (e.getModifiers() != (InputEvent.BUTTON1_MASK | InputEvent.ALT_MASK))) {
                            selected_shape_or_group = tmp_selected_object;
                        } else {
                            ((ComplexShape) selected_shape_or_group).add(tmp_selected_object);
                        }
                    } else {
                        if ((e.getModifiers() != (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK))
                                && (e.getModifiers() != (InputEvent.BUTTON1_MASK | InputEvent.META_MASK))
                                && (e.getModifiers() != (InputEvent.BUTTON1_MASK | InputEvent.ALT_MASK))) {
                            selected_shape_or_group = null;
                            selected_shape_or_group = tmp_selected_object;
                        } else {
                            if (selected_shape_or_group != null) {
                                selected_shape_or_group = new ComplexShape(selected_shape_or_group);
                                ((ComplexShape) selected_shape_or_group).add(tmp_selected_object);
                            } else {
                                selected_shape_or_group = new ComplexShape(tmp_selected_object);
                            }
                        }
                    }
                    // Remembered so that a drag can write the moved shape back into the same slot
                    // of ROIS.
                    selected_shape_index = i;
                    cur_shape = null;
                    break;
                }
            }
        }
        if (clicked_on_a_shape && selected_shape_or_group != null) {
            selectionChanged(selected_shape_or_group);
        }
        // A press inside the group's area, even off its members, still counts as a hit, so
        // dragging there moves the whole group.
        if (selected_shape_or_group instanceof ComplexShape) {
            if (((ComplexShape) selected_shape_or_group).contains(p)) {
                clicked_on_a_shape = true;
            }
        }
        if (!clicked_on_a_shape) {
            selected_shape_or_group = null;
            cur_shape = null;
            // Each new shape gets a colour not yet in random_unique_colors, and that colour is
            // recorded so the next shape gets another.
            if (generateNewUniqueColorForEachShape) {
                if (cur_shape == null) {
                    int random_color = ImageUtils.new_unique_random_color(random_unique_colors);
                    random_unique_colors.add(random_color);
                    ROIColor = new Color(random_color);
                }
            }
            switch (DRAWING_PRIMITIVE) {
                case 6:
                    cur_shape = new MyPoint2D.Double(X_clicked, Y_clicked).
                            setZpos(zStackPosition);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                case 7:
                case 8:
                    if (cur_shape == null) {
                        cur_shape = new MyPolyline2D.Double(X_clicked, Y_clicked).
                                setZpos(zStackPosition);
                        setShapeColor(cur_shape, ROIColor);
                        isDrawingPolyLine = true;
                        dragging = false;
                    }
                    break;
                // Text primitive: a point carrying the entered text. An empty text or a cancelled
                // dialog drops the point and returns before anything is stored.
                case 9:

                    cur_shape = new MyPoint2D.Double(X_clicked, Y_clicked).
                            setZpos(zStackPosition);

                    ColoredTextPane cp = new ColoredTextPane();

                    Object[] params = {cp};

                    int n = JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(),
                            params,
                            "Please enter your text here",
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            null,
                            null,
                            null);

                    if (n == JOptionPane.OK_OPTION) {
                        if (!cp.ctps.hasText()) {
                            cur_shape = null;
                            return;
                        }
                        ((MyPoint2D.Double) cur_shape).setText(cp.ctps);
                        // Passes the event to mouseReleased so the text point is committed by the
                        // same release path as shapes that are dragged.
                        mouseReleased(e);
                    } else {
                        return;
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves the selection by the distance since the previous drag event, then makes that point the
     * new reference. For example, a press at x=10 and drags to 13 then 14 translate by 3 then 1.
     * Without resetting X_clicked, each step would add the full offset from the press again.
     */
    public void mouseDraggedNormalMode() {
        if (selected_shape_or_group != null && clicked_on_a_shape) {
            double dx = X_dragged - X_clicked;
            double dy = Y_dragged - Y_clicked;
            if (selected_shape_or_group instanceof Transformable) {
                ((Transformable) selected_shape_or_group).translate(dx, dy);
            }
            X_clicked = X_dragged;
            Y_clicked = Y_dragged;
            // A group is not stored in one slot of ROIS, so only a single shape is written back at
            // selected_shape_index.
            if (!(selected_shape_or_group instanceof ComplexShape)) {
                ROIS.set(selected_shape_index, selected_shape_or_group);
            }
            repaint();
        } else if (!clicked_on_a_shape) {
            // Outside polygons, the shape is rebuilt from the press point and the current point on
            // every drag event. Using min for the corner and abs for the size allows dragging in
            // any direction: a press at (10,20) dragged to (4,25) gives x=4, y=20, w=6, h=5.
            switch (DRAWING_PRIMITIVE) {
                case 0:
                    cur_shape = new MyRectangle2D.Double(Math.min(X_clicked, X_dragged),
                            Math.min(Y_clicked, Y_dragged),
                            Math.abs(X_clicked - X_dragged),
                            Math.abs(Y_dragged - Y_clicked)).
                            setZpos(zStackPosition);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                case 1:
                    cur_shape = new MySquare2D.Double(Math.min(X_clicked, X_dragged),
                            Math.min(Y_clicked, Y_dragged),
                            Math.abs(X_clicked - X_dragged),
                            Math.abs(Y_dragged - Y_clicked)).
                            setZpos(zStackPosition);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                case 2:
                    cur_shape = new MyCircle2D.Double(Math.min(X_clicked, X_dragged),
                            Math.min(Y_clicked, Y_dragged),
                            Math.abs(X_clicked - X_dragged),
                            Math.abs(Y_dragged - Y_clicked)).
                            setZpos(zStackPosition);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                case 3:
                    cur_shape = new MyEllipse2D.Double(Math.min(X_clicked, X_dragged),
                            Math.min(Y_clicked, Y_dragged),
                            Math.abs(X_clicked - X_dragged),
                            Math.abs(Y_dragged - Y_clicked)).
                            setZpos(zStackPosition);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                // Freehand polygon: each drag event appends the current point. mousePressed resets
                // cur_shape when no polyline is in progress, so every new drag starts a fresh
                // polygon.
                case 4:
                    if (cur_shape == null) {
                        cur_shape = new MyPolygon2D.Double().
                                setZpos(zStackPosition);
                        setShapeColor(cur_shape, ROIColor);
                        ((MyPolygon2D.Double) cur_shape).addPoint(new Point2D.Double(X_dragged, Y_dragged));
                    } else {
                        ((MyPolygon2D.Double) cur_shape).addPoint(new Point2D.Double(X_dragged, Y_dragged));
                    }
                    break;
                case 5:
                    cur_shape = new MyLine2D.Double(X_clicked, Y_clicked, X_dragged, Y_dragged).
                            setZpos(zStackPosition);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                case 6:
                    cur_shape = new MyPoint2D.Double(X_dragged, Y_dragged).
                            setZpos(zStackPosition).
                            setZpos(zStackPosition);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                // 11 and 12 are lines drawn as an arrow or a bracket, sized from arrowheadWidth
                // and bracketSize at the moment of drawing.
                case 11:
                    cur_shape = new MyLine2D.Double(X_clicked, Y_clicked, X_dragged, Y_dragged).
                            setZpos(zStackPosition);
                    ((MyLine2D.Double) cur_shape).setIsArrow(true);
                    ((MyLine2D.Double) cur_shape).setBarbEndSize(this.arrowheadWidth);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                case 12:
                    cur_shape = new MyLine2D.Double(X_clicked, Y_clicked, X_dragged, Y_dragged).
                            setZpos(zStackPosition);
                    ((MyLine2D.Double) cur_shape).setBracket(true);
                    ((MyLine2D.Double) cur_shape).setBraketSize(this.bracketSize);
                    setShapeColor(cur_shape, ROIColor);
                    break;
                default:
                    break;
            }
            repaint();
        }
    }

    /**
     * Clears shapes, selection, the save path and the colour history. An existing ROIS is emptied
     * in place rather than replaced, and z-stack storage is dropped.
     */
    public void resetROIS() {
        resetSelection();
        resetEditMode();
        output_name = null;
        if (ROIS != null) {
            ROIS.clear();
        } else {
            ROIS = new ArrayList<>();
        }
        storedROIs = null;
        if (random_unique_colors != null) {
            random_unique_colors.clear();
        }
    }

    public BufferedImage getIdMapImage() {
        return idMapImage;
    }

    public void setIdMapImage(BufferedImage idMapImage) {
        this.idMapImage = idMapImage;
    }

    @Override
    public void draw_normal_mode(Graphics g) {
        // Paints all ROIS in order, so later entries appear on top, then any shape still being
        // drawn, then the selection highlight.
        if (!ROIPanelActive) {
            return;
        }
        if (ROIS != null && !ROIS.isEmpty() || cur_shape != null) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(ROIColor);
            Rectangle rect = rescaleRect(this.getVisibleRect());
            // The transform below scales by zoom, so the stroke is divided by zoom to keep it
            // stroke_size screen pixels wide. For example, stroke 2 at zoom 4 becomes 0.5 image
            // units, which renders as 2 pixels.
            g2d.setStroke(new BasicStroke((float) (stroke_size / zoom)));
            AffineTransform originalBackup = null;
            if (zoom != 1) {
                // The original transform is kept and restored at the end so that anything painted
                // after the shapes is not scaled.
                originalBackup = g2d.getTransform();
                AffineTransform clone = new AffineTransform(originalBackup);
                clone.scale(zoom, zoom);
                g2d.setTransform(clone);
            }
            if (ROIS != null && !ROIS.isEmpty()) {
                for (int i = 0; i < ROIS.size(); i++) {
                    drawShape(ROIS.get(i), g2d, rect);
                }
            }
            if (cur_shape != null) {
                drawShape(cur_shape, g2d, rect);
            }
            if (selected_shape_or_group != null) {
                // In cell and bond mode the hovered shape is filled rather than outlined. For a
                // 512x512 ID map, size = 262144 and offset = 13107, so only shapes with area below
                // 249037 are filled. Cell mode also draws the outline.
                if (MODE == MODE_CELL || MODE == MODE_BOND) {

                    // only fill the shape if it covers less than 95% of the ID map
                    int size = idMapImage.getWidth() * idMapImage.getHeight();
                    int offset = size * 5 / 100;
                    if (((PARoi) selected_shape_or_group).getAreaFast() < (size - offset)) {
                        ((Drawable) selected_shape_or_group).fill(g2d);

                        if (MODE == MODE_CELL) {
                            ((Drawable) selected_shape_or_group).drawAndFill(g2d);
                        }
                    }
                } else {
                    if (selected_shape_or_group instanceof Drawable) {
                        ((Drawable) selected_shape_or_group).drawSelection(g2d, rect);
                    } else if (selected_shape_or_group instanceof ArrayList) {
                        for (Row r : (ArrayList<Row>) (ArrayList) selected_shape_or_group) {
                            ((Drawable) r).drawSelection(g2d, rect);
                        }
                    }
                }

                if (verbose_mode) {
                    ((Drawable) selected_shape_or_group).drawShapeInfo(g2d, 2);
                }

            }
            if (zoom != 1) {
                g2d.setTransform(originalBackup);
            }

        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!selectable) {
            return;
        }

        // Returns before the flags are reset, which also leaves dragging untouched in these modes.
        if (MODE == MODE_CELL || MODE == MODE_BOND) {
            // nothing to do in cell or bond mode
            return;
        }

        dragging = false;
        clicked_on_a_shape = false;

        if (MODE == 1) {
            mouseReleasedEditMode();
        } else {
            // A release while a polyline is in progress commits nothing, because the polyline is
            // closed only by a double click in mouseClicked.
            if (!isDrawingPolyLine) {
                mouseReleasedNormalMode();
            }
        }

        // repaint all ROIs
        this.repaint();

    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (!draggable) {
            return;
        }

        if (MODE == MODE_CELL || MODE == MODE_BOND) {
            // nothing to do in cell or bond mode
            return;
        }

        // Drag positions go through the same zoom division and pixel-centre snapping as presses,
        // so deltas against X_clicked and Y_clicked are in the same units.
        dragging = true;
        X_dragged = e.getX() / zoom;
        Y_dragged = e.getY() / zoom;
        if (stick_to_pixels) {
            X_dragged = ((int) (X_dragged + 0.5) + (int) X_dragged) / 2.;
            Y_dragged = ((int) (Y_dragged + 0.5) + (int) Y_dragged) / 2.;
            if (X_dragged == (int) X_dragged) {
                X_dragged += 0.5;
            }
            if (Y_dragged == (int) Y_dragged) {
                Y_dragged += 0.5;
            }
        }
        if (MODE == 1) {
            // In finger mode every drag point is also treated as a press, so the edit tool acts
            // continuously along the drag path.
            if (finger_mode) {
                mousePressedEditMode(new Point2D.Double(X_dragged, Y_dragged));
            }
            mouseDraggedEditMode();
        } else {
            mouseDraggedNormalMode();
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (!draggable) {
            return;
        }

        double x_coord = e.getX() / zoom;
        double y_coord = e.getY() / zoom;
        // The finger circle is centred on the raw pointer, before snapping, with radius
        // finger_radius; its box is offset by one radius and is two radii wide.
        if (MODE == 1) {
            finger = new MyEllipse2D.Double(
                    x_coord - finger_radius,
                    y_coord - finger_radius,
                    2 * finger_radius,
                    2 * finger_radius);
        }
        if (this.stick_to_pixels) {
            x_coord = ((int) (x_coord + 0.5) + (int) x_coord) / 2.;
            y_coord = ((int) (y_coord + 0.5) + (int) y_coord) / 2.;
            if (x_coord == (int) x_coord) {
                x_coord += 0.5;
            }
            if (y_coord == (int) y_coord) {
                y_coord += 0.5;
            }
        }

        switch (MODE) {
            case MODE_CELL:
            case MODE_BOND:
                if (idMapImage != null) {
                    // make sure the mouse is actually on the ID map
                    if (x_coord >= 0 && x_coord < idMapImage.getWidth() && y_coord >= 0 && y_coord < idMapImage.getHeight()) {
                        // The pointer's pixel colour selects a shape through id_n_shape. ROIS is
                        // replaced by a list holding only that shape, so hovering shows one cell
                        // or bond at a time. The colours 0 and 0xFFFFFF clear both ROIS and the
                        // selection.
                        int rgb = idMapImage.getRGB((int) x_coord, (int) y_coord);

                        if (rgb == 0 || rgb == 0xFFFFFF) {
                            selected_shape_or_group = null;
                            this.ROIS = new ArrayList<>();
                        } else {
                            // get the ROI that contains the mouse
                            selected_shape_or_group = id_n_shape.get(rgb);
                            this.ROIS = new ArrayList<>();
                            this.ROIS.add(selected_shape_or_group);
                        }
                    }
                }

                break;
            default:
                switch (DRAWING_PRIMITIVE) {
                    case 7:
                    case 8:
                        // Rubber-band segment: the polyline's last segment follows the pointer
                        // until the next press fixes it.
                        if (cur_shape != null) {
                            ((MyPolyline2D.Double) cur_shape).setLastLine2D(new Point2D.Double(x_coord, y_coord));
                            dragging = true;
                        }
                        this.repaint();
                        return;
                    default:
                        break;
                }
        }
        this.repaint();
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public int getZStackPosition() {
        return zStackPosition;
    }

    public void setZStackPosition(int zStackPosition) {
        this.zStackPosition = zStackPosition;
    }

    public boolean getZStackEnabled() {
        return zStackEnabled;
    }

    /**
     * Turning z-stacks off resets the position to 0, so shapes created afterwards are stamped with
     * slice 0.
     */
    public void setZStackEnabled(boolean zStackEnabled) {
        this.zStackEnabled = zStackEnabled;

        if (!zStackEnabled) {
            zStackPosition = 0;
        }
    }

    @Override
    public ArrayList getROIS() {
        if (!zStackEnabled) {
            return ROIS;
        }
        ArrayList roi_list = new ArrayList();
        roi_list.addAll(storedROIs);
        roi_list.addAll(ROIS);
        return roi_list;
    }

    /**
     * Splits shapes by zStackPosition into ROIS (current slice) and storedROIs (the rest). true
     * rebuilds storedROIs from ROIS alone and replaces whatever it held. false merges ROIS back
     * into storedROIs before filtering. For example, after setZStackPosition(2) and
     * toggleStackView(false), shapes at z=2 move into ROIS and those at z=0 and 1 stay stored.
     */
    public void toggleStackView(boolean enable) {
        if (enable) {
            if (ROIS != null) {
                storedROIs = new ArrayList<>(ROIS);
            } else {
                storedROIs = new ArrayList<>();
            }
        } else {
            if (storedROIs == null) {
                storedROIs = new ArrayList<>();
            }

            if (ROIS != null && !ROIS.isEmpty()) {
                storedROIs.addAll(ROIS);
            }
        }

        ROIS = new ArrayList<>();

        Object roi;
        for (Object storedROI : storedROIs) {
            roi = storedROI;
            if (((PARoi) roi).getZStackposition() == zStackPosition) {
                ROIS.add(roi);
            }
        }

        // Removes by equality every shape just moved to ROIS, so each shape sits in exactly one of
        // the two lists.
        storedROIs.removeAll(ROIS);

        // The old selection may no longer be in ROIS, so it is dropped.
        selected_shape_or_group = null;
    }

    public void transformSelectedGroup(int x, int y, double angle_deg, int scale_percent) {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ((ComplexShape) this.selected_shape_or_group).transform(x, y, angle_deg, scale_percent);
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    @SuppressWarnings("unchecked")
    private void initLayout() {

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    /**
     * Resets everything first, so if the load fails ROIS is an empty list rather than null and the
     * loop below is safe. The path is kept as output_name even when nothing loads, so Ctrl+S
     * writes back there.
     */
    public void loadROIs(String ROIs_path) {
        resetROIS();
        setEditMode(0);
        resetEditMode();
        Object roisTmp = new ImageLoader().loadObject(ROIs_path);
        // Keep track and save path
        setOutput_name(ROIs_path);

        if (roisTmp instanceof ArrayList) {
            // Only a non-empty ArrayList whose first element is a PARoi is accepted; anything else
            // leaves the panel empty.
            if (!((ArrayList) roisTmp).isEmpty() && (((ArrayList) roisTmp).get(0)) instanceof PARoi) {
                ROIS = (ArrayList) roisTmp;
            }
        }
        for (Object ROI : ROIS) {
            if (ROI instanceof Contourable) {
                ((Contourable) ROI).setDrawOpacity(1);
            }
        }
        // With stacks enabled, the loaded shapes are split at once so only the current slice is
        // shown.
        if (getZStackEnabled()) {
            toggleStackView(true);
        }
        repaint();
    }

    /**
     * Uses getROIS, so in stack mode shapes from every slice are exported, not just the visible
     * one.
     */
    public void exportSVG(String output_svg_path) {
        MyGraphics2D g2d_shape = new MyGraphics2D(MyGraphics2D.SVG_ONLY);
        for (Drawable shape : (ArrayList<Drawable>) getROIS()) {
            shape.drawAndFill(g2d_shape);
        }
        ImageSaver.saveAsSVG(g2d_shape.getSVGDoc(), output_svg_path);
        g2d_shape.dispose();
    }

    public void saveImageWithROIs(String output_path, BufferedImage bufferedImage) {
        // Draws onto a copy, so the caller's image is left unchanged.
        BufferedImage bufferedImageCopy = ImageUtils.copyImg(bufferedImage);
        Graphics2D g2d_shape = bufferedImageCopy.createGraphics();
        for (Drawable shape : (ArrayList<Drawable>) getROIS()) {
            shape.drawAndFill(g2d_shape);
        }
        g2d_shape.dispose();
        ImageSaver.save(bufferedImageCopy, output_path);
    }

    public void exportSVGWithImage(String output_svg_path, BufferedImage image) {
        MyGraphics2D g2d_shape = new MyGraphics2D(MyGraphics2D.SVG_ONLY);
        // The image is drawn first so the shapes appear on top of it; a null image exports shapes
        // alone.
        if (image != null) {
            g2d_shape.drawImage(image, 0, 0, null);
        }
        for (Drawable shape : (ArrayList<Drawable>) getROIS()) {
            shape.drawAndFill(g2d_shape);
        }

        ImageSaver.saveAsSVG(g2d_shape.getSVGDoc(), output_svg_path);
        g2d_shape.dispose();
    }

    public void drawAllROIs(Graphics2D g2d) {
        for (Drawable shape : (ArrayList<Drawable>) getROIS()) {
            shape.drawAndFill(g2d);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        if (!selectable) {
            return;
        }

        // In cell and bond mode a click looks up the clicked pixel's colour in the database. It
        // applies the same zoom division, snapping and bounds check as mouseMoved, then returns
        // without reaching the double-click logic.
        if (MODE == MODE_CELL || MODE == MODE_BOND) {
            double x_coord = e.getX() / zoom;
            double y_coord = e.getY() / zoom;
            if (this.stick_to_pixels) {
                x_coord = ((int) (x_coord + 0.5) + (int) x_coord) / 2.;
                y_coord = ((int) (y_coord + 0.5) + (int) y_coord) / 2.;
                if (x_coord == (int) x_coord) {
                    x_coord += 0.5;
                }
                if (y_coord == (int) y_coord) {
                    y_coord += 0.5;
                }
            }

            if (idMapImage != null) {
                // make sure the mouse is actually on the ID map
                if (x_coord >= 0 && x_coord < idMapImage.getWidth() && y_coord >= 0 && y_coord < idMapImage.getHeight()) {
                    int rgb = idMapImage.getRGB((int) x_coord, (int) y_coord);

                    if (rgb != 0 && rgb != 0xFFFFFF) {
                        if (table != null) {
                            MySQLDatabseHandler database;
                            TableModel tm = null;
                            // A new connection is opened and closed on each click. Any exception
                            // is swallowed, leaving tm null, so the table is left without a new
                            // row.
                            try {
                                if (databaseName != null) {
                                    if (MODE == MODE_CELL) {
                                        database = new MySQLDatabseHandler(databaseName);
                                        tm = database.querryCell(rgb);
                                        database.closeDb();
                                    } else {
                                        database = new MySQLDatabseHandler(databaseName);
                                        tm = database.querryBond(rgb);
                                        database.closeDb();
                                    }
                                }
                            } catch (Exception ex) {
                                // fail silent
                            }
                            if (tm != null) {
                                // The cast needs the table's model to be a DefaultTableModel,
                                // including a model set earlier from a query result.
                                DefaultTableModel dm = (DefaultTableModel) table.getModel();

                                // The first result becomes the table's model. Later clicks insert
                                // only the first row of each result at the top, so the newest
                                // lookup is row 0 and gets selected. nbRow holds the column count.
                                if (dm.getRowCount() == 0) {
                                    table.setModel(tm);
                                } else {
                                    int nbRow = tm.getColumnCount();
                                    if (tm.getRowCount() != 0) {
                                        Object[] o = new Object[nbRow];
                                        for (int i = 0; i < nbRow; i++) {
                                            o[i] = tm.getValueAt(0, i);
                                        }

                                        dm.insertRow(0, o);
                                    }
                                }

                                table.setRowSelectionInterval(0, 0);
                                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                            }
                            table.revalidate();

                        }
                    }
                }
            }
            return;
        }

        // A double click with button 1 ends a polyline: primitive 8 turns it into a closed
        // polygon, and 7 keeps it as an open line. Either result is added to ROIS, and the drawing
        // flags are cleared.
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {

            if (cur_shape instanceof MyPolyline2D) {
                if (DRAWING_PRIMITIVE == 8) {
                    cur_shape = ((MyPolyline2D) cur_shape).finaliseAndConvertToPolygon2D();
                } else {
                    ((MyPolyline2D) cur_shape).finalise_line();
                }
                isDrawingPolyLine = false;
                ROIS.add(cur_shape);
            }
            isDrawingPolyLine = false;
            dragging = false;
            mouseReleased(e);
        }

    }

    /**
     * The old members are removed from ROIS before regrouping and the new members added
     * afterwards, so ROIS matches the changed group. The member lists are copied so the removal
     * does not depend on a list the group is about to change.
     */
    public void regroupSelected() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ArrayList cs_list = new ArrayList(((ComplexShape) this.selected_shape_or_group).getShapes());
            this.ROIS.removeAll(cs_list);
            ((ComplexShape) this.selected_shape_or_group).regroup();
            this.ROIS.addAll(new ArrayList(((ComplexShape) this.selected_shape_or_group).getShapes()));
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    public void ungroupSelected() {
        if (this.selected_shape_or_group instanceof ComplexShape) {
            ArrayList cs_list = new ArrayList(((ComplexShape) this.selected_shape_or_group).getShapes());
            this.ROIS.removeAll(cs_list);
            ((ComplexShape) this.selected_shape_or_group).ungroup();
            this.ROIS.addAll(new ArrayList(((ComplexShape) this.selected_shape_or_group).getShapes()));
            this.repaint();
        } else {
            ImageUtils.Warning("please create a group first");
        }
    }

    /**
     * Opens a 512x512 window with a standalone panel in MODE 1 for manual trying.
     */
    public static void main(String[] args) {
        final ROIpanel DP = new ROIpanel();
        DP.setEditMode(1);
        DP.setDimensions(512, 512);
        DP.setPreferredSize(new Dimension(512, 512));
        DP.setVisible(true);
        JFrame frame = new JFrame();
        frame.setSize(512, 512);
        frame.setContentPane(DP);
        frame.setVisible(true);
    }
}
