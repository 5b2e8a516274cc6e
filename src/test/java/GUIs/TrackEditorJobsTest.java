/*
 * Checks the track editor's jobs on small tracked frames: recolour, connect or swap, new track,
 * random recolour, and finding duplicated and lost cells. frames(...) writes one 40x40
 * tracked_cells_resized.tif per frame with three coloured cells and opens the window on the
 * frames. pick(...) selects a frame, shows its tracked file in the viewer and sends a press and a
 * click at a point, which picks the cell there for the editor's next job. cells() then reads back
 * the colour at each cell's centre in every frame, to compare against hex(...). The window and
 * frames are per-test fields, and hideEditor hides the editor after each test.
 */
package GUIs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.ImageUtils;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;


import org.junit.After;
import org.junit.Test;

/**
 * The track editor's jobs on tracked frames, through the editor window and the viewer as the user works them:
 * a pick is a press and a click on a cell of the viewer, the editor's buttons click the main window's.
 */
public class TrackEditorJobsTest extends WindowTestBase {

    /**
     * Four distinct track colours, none black or white.
     */
    private static final int A = 0x112233, B = 0x445566, C = 0x778899, D = 0x9900AA;

    private TissueAnalyzer ta;
    private String[] frames;

    /**
     * The window on 40x40 tracked frames of three cells, one per colour triple: top left (10,10), bottom left (10,30)
     * and right (30,30); 0 leaves the cell black.
     */
    private void frames(int[]... cells) {
        frames = new String[cells.length];
        for (int i = 0; i < cells.length; i++) {
            BufferedImage t = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++)
                for (int y = 0; y < 40; y++) {
                    // White border, a full column at x = 20 and a row at y = 20 for x < 20 only.
                    // Left of the column this gives a top cell and a bottom cell, and right of it
                    // one tall cell.
                    boolean white = x == 0 || y == 0 || x == 39 || y == 39 || x == 20 || (y == 20 && x < 20);
                    // Right of x = 20 takes the third colour; on the left, y < 20 takes the first
                    // and the rest the second.
                    t.setRGB(x, y, white ? 0xFFFFFF : x > 20 ? cells[i][2] : y < 20 ? cells[i][0] : cells[i][1]);
                }
            frames[i] = new File(tmp.getRoot(), i + ".tif").getPath();
            ImageSaver.save(t, result(frames[i], "tracked_cells_resized.tif"));
        }
        ta = window(frames);
    }

    /** The colours of the three cells in each frame. */
    private List<String> cells() {
        String[] colours = new String[frames.length];
        for (int i = 0; i < frames.length; i++) {
            BufferedImage t = new ImageLoader().load(result(frames[i], "tracked_cells_resized.tif"));
            // Samples (10, 10), (10, 30) and (30, 30), one point inside each of the three cells,
            // in the order hex(...) writes them.
            colours[i] = Integer.toHexString(t.getRGB(10, 10)) + " " + Integer.toHexString(t.getRGB(10, 30)) + " " + Integer.toHexString(t.getRGB(30, 30));
        }
        return Arrays.asList(colours);
    }

    private static String hex(int... colours) {
        return Integer.toHexString(colours[0]) + " " + Integer.toHexString(colours[1]) + " " + Integer.toHexString(colours[2]);
    }

    /** The track editor shown, the viewer on the frame's tracked cells, a press and a click at (x, y). */
    private void pick(int frame, int x, int y) throws Exception {
        EventQueue.invokeAndWait(() -> ta.trackEditor.setVisible(true));
        TissueAnalyzer.fileList.setSelectedIndex(frame);
        ta.showResult("tracked_cells_resized.tif");
        // Zoom 1 makes the event's x and y the frame's own pixels. The same event goes to both
        // handlers, which are called directly on the test thread.
        TissueAnalyzer.imageViewer.setZoom(1);
        MouseEvent e = new MouseEvent(TissueAnalyzer.imageViewer, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false);
        TissueAnalyzer.imageViewer.mousePressed(e);
        TissueAnalyzer.imageViewer.mouseClicked(e);
    }

    @After
    public void hideEditor() throws Exception {
        if (ta != null) EventQueue.invokeAndWait(() -> ta.trackEditor.setVisible(false));
    }

    @Test
    public void recolourThenSwapTwoCellsFromTheirFrameOn() throws Exception {
        // B is tracked as D in the last frame
        frames(new int[]{A, B, C}, new int[]{A, B, C}, new int[]{A, D, C});
        // Picks the bottom-left cell in frames 1 and 2, B and then D. Recolour gives frame 2's D
        // the colour B, so all frames read A B C.
        pick(1, 10, 30);
        pick(2, 10, 30);
        ta.trackEditor.clickRecolor(null);
        assertEquals(Arrays.asList(hex(A, B, C), hex(A, B, C), hex(A, B, C)), cells());
        // A and B picked in frame 1 swap their colours from there on
        pick(1, 10, 10);
        pick(1, 10, 30);
        ta.trackEditor.clickConnectOrSwap(null);
        assertEquals(Arrays.asList(hex(A, B, C), hex(B, A, C), hex(B, A, C)), cells());
    }

    @Test
    public void connectJoinsTwoTracksOnlyWhenTheyDoNotExistSideBySide() throws Exception {
        // A is tracked as D from frame 1 on
        frames(new int[]{A, B, C}, new int[]{D, B, C}, new int[]{D, B, C});
        // C in frame 0 and B in frame 1 are both present in every frame, so the connection is
        // refused and nothing changes.
        pick(0, 30, 30);
        pick(1, 10, 30);
        assertEquals("The two tracks exist side by side: they cannot be connected", warning(() -> ta.trackEditor.clickConnectOrSwap(null)));
        assertEquals(Arrays.asList(hex(A, B, C), hex(D, B, C), hex(D, B, C)), cells());
        // A ends at frame 0 and D starts at frame 1, so connecting them gives D the colour A in
        // frames 1 and 2.
        pick(0, 10, 10);
        pick(1, 10, 10);
        ta.trackEditor.clickConnectOrSwap(null);
        assertEquals(Arrays.asList(hex(A, B, C), hex(A, B, C), hex(A, B, C)), cells());
    }

    @Test
    public void createTrackGivesTheClickedCellANewColourInTheFramesWhereItsColourIs() throws Exception {
        // B is lost (black) in frame 2
        frames(new int[]{A, B, C}, new int[]{A, B, C}, new int[]{A, 0, C}, new int[]{A, B, C});
        // With no cell picked, the editor only warns.
        assertEquals("Please click on a cell first", warning(() -> ta.trackEditor.clickNewTrack(null)));
        pick(1, 10, 30);
        // B picked in frame 1 gets a new colour in frames 1 and 3, where B is. Frame 0 keeps B and
        // the black cell in frame 2 stays black.
        ta.trackEditor.clickNewTrack(null);
        int n = Integer.parseInt(cells().get(1).split(" ")[1], 16);
        assertFalse(Arrays.asList(A, B, C).contains(n));
        assertEquals(Arrays.asList(hex(A, B, C), hex(A, n, C), hex(A, 0, C), hex(A, n, C)), cells());
    }

    @Test
    public void recolourRefusesAForbiddenColourAndRandomRecolourTakesANewOne() throws Exception {
        frames(new int[]{A, B, C}, new int[]{A, B, 0xFF0000});
        // Picks the 0xFF0000 cell and then B. Recolouring to the forbidden 0xFF0000 is refused,
        // and both frames stay as they were.
        pick(1, 30, 30);
        pick(1, 10, 30);
        assertEquals("you have chosen a forbidden color\nPlease choose another one", warning(() -> ta.trackEditor.clickRecolor(null)));
        assertEquals(Arrays.asList(hex(A, B, C), hex(A, B, 0xFF0000)), cells());
        // The new colour is none of the cells' colours, black, white or the other listed colours,
        // and frame 0 is left untouched.
        ta.trackEditor.clickRecolorRandom(null);
        int n = Integer.parseInt(cells().get(1).split(" ")[1], 16);
        assertFalse(Arrays.asList(A, B, C, 0, 0xFFFFFF, 0xFF0000, 0x00FF00, 0xFF, 0xEFFFFF).contains(n));
        assertEquals(hex(A, B, C), cells().get(0));
    }

    @Test
    public void duplicatedAndLostCellsArePrintedAndTheirFrameShown() throws Exception {
        // A appears twice in frame 1, and the bottom-left cell is black in frame 2.
        frames(new int[]{A, B, C}, new int[]{A, A, C}, new int[]{A, 0, C});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The jobs print their findings to System.err, so it is captured and restored in finally.
        System.setErr(new PrintStream(out, true));
        try {
            ta.trackEditor.clickDuplicates(null);
            assertEquals(1, TissueAnalyzer.fileList.getSelectionIndex());
            ta.trackEditor.clickLost(null);
            assertEquals(2, TissueAnalyzer.fileList.getSelectionIndex());
        } finally {
            System.setErr(err);
        }
        String printed = out.toString();
        // Each duplicate line reads frame, x, y and the colour as a decimal int. The lost cell
        // comes under its own header as frame 2 at (10, 30).
        assertTrue(printed, printed.contains("1\t10\t10\t" + A) && printed.contains("1\t10\t30\t" + A));
        assertTrue(printed, printed.contains("#frame_nb\tcenter_x_black_cell\tcenter_y_black_cell\n2\t10\t30\n"));
        // After clickLost the viewer shows frame 2's tracked file: its selected folder plus the
        // combo's file name.
        assertEquals(ImageUtils.getName(frames[2]) + "/tracked_cells_resized.tif", ta.selectedFolder() + "/" + ta.imageNameCombo.getSelectedItem());
    }
}
