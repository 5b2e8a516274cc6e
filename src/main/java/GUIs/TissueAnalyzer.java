package GUIs;

import Commons.GenericFunctionTools;
import Commons.MyWriter;
import Commons.TextParser;
import DB.MySQLDatabseHandler;
import Dialogs.CloneOptionsPanel;
import Dialogs.CoarsePolarityPanel;
import Dialogs.ColorCodingPanel;
import Dialogs.CytoplasmicIntensityMeasurerPanel;
import Dialogs.DatabaseImportDialog;
import Dialogs.FileDropList;
import Dialogs.FileListPanel;
import Dialogs.FileRemoverPanel;
import Dialogs.ImageEditorPanel;
import Dialogs.ListEditorPanel;
import Dialogs.LookAndFeelParametersPanel;
import Dialogs.MaskToRoiPanel;
import Dialogs.OverlayOptionsPanel;
import Dialogs.PixelColorPickerFrame;
import Dialogs.ROIpanel;
import Dialogs.RemoveSmallObjectsDialog;
import Dialogs.RoiMergeDialog;
import Dialogs.SearchPanel;
import Dialogs.SeedParametersDialog;
import Dialogs.SkipFramesPanel;
import Dialogs.WatershedDialog;
import MyShapes.Contourable;
import MyShapes.RoiProcessor;
import obfuscated.ApoptoticFatePropagator;
import obfuscated.BasePanel;
import obfuscated.BatchMaskProcessor;
import obfuscated.BdFatePropagator;
import obfuscated.BondKymographer;
import obfuscated.BorderImageFactory;
import obfuscated.BoundaryBondRatios;
import obfuscated.CellColorCounter;
import obfuscated.CellDivisionTracker;
import obfuscated.CellEventFinder;
import obfuscated.CellExportTask;
import obfuscated.CellTrackPropagator;
import obfuscated.TrackCorrector;
import obfuscated.CellTracker;
import obfuscated.ClonalInterfaceBatch;
import obfuscated.CloneRoughnessPanel;
import obfuscated.CloneRoughnessTask;
import obfuscated.ColorCoder;
import obfuscated.ContactDetector;
import obfuscated.DividingCellsCleaner;
import obfuscated.DivisionTracker;
import obfuscated.HandCorrectionBatch;
import obfuscated.HandCorrectionConverter;
import obfuscated.HandCorrectionFilter;
import obfuscated.HoughTransform;
import obfuscated.ImageBlender;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.ImageSnapshot;
import obfuscated.ImageUtils;
import obfuscated.JarPluginScanner;
import obfuscated.ManualTrackEditor;
import obfuscated.MaskCorrector;
import obfuscated.MaskPropagator;
import obfuscated.PaletteEditor;
import obfuscated.PatternGenerator;
import obfuscated.PixelTracer;
import obfuscated.PixelValueExporter;
import obfuscated.PlotRenderer;
import obfuscated.PluginTask;
import obfuscated.PolarityTensorCoarseGrainer;
import obfuscated.ProgressTask;
import obfuscated.RoiExtractor;
import obfuscated.RoiMergeTask;
import obfuscated.RoiSelectionPanel;
import obfuscated.RosettePanel;
import obfuscated.SeededWatershedPanel;
import obfuscated.SequenceExportTask;
import obfuscated.ShiftTask;
import obfuscated.T1Tracker;
import obfuscated.ThresholdTask;
import obfuscated.TrackingRunner;
import obfuscated.TrackingTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

import ij.gui.Plot;

/**
 * The main window: the image list on the left, the viewer and the job tabs in the centre, the menus on top. A job
 * runs on the list's images, from its button or menu item, from a command file or from the command line.
 */
public class TissueAnalyzer extends JFrame implements Runnable {

    /** Year of the copyright line. */
    public static final String D = String.valueOf(java.time.Year.now().getValue());

    /**
     * The TissueAnalyzer constructed last; getInstance builds one only when none exists yet, and
     * highlight reads it, so a window must exist before highlight is called.
     */
    static TissueAnalyzer instance;
    static boolean skipCentering = false;

    /** The image list; the four names are one list. */
    static FileDropList fileList, selectedFileList, slideList, imageList;
    /**
     * The same object as listPanel; highlight casts its argument to HighlightPanel, so only this
     * panel may be passed to it.
     */
    static HighlightPanel statusComponent;
    JComponent listPanel;
    Object selectionComponent;

    static MagnifierDialog imageViewer;
    JComboBox imageNameCombo;
    /** The ROI editor: the layer shown over the viewer, its tool, the group operations, the inspection table. */
    JCheckBox editRois;
    JComboBox roiTool, roiOperations;
    /**
     * roiTool hands this very table to the ROI layer, which shows in it the TA.db rows of the id
     * clicked.
     */
    JTable roiTable = new JTable();
    JLabel pixelInfoLabel;
    ImagePanel magnifierView;
    JSpinner zoomSpinner;
    JTabbedPane tabbedPane, tabs;
    /**
     * Replaced on each start; the old timer is cancelled first, so only one slideshow ticks at a
     * time.
     */
    java.util.Timer slideshowTimer;
    String lastImageName;
    /**
     * While true, highlight schedules no further reset timer, so repeated highlights make only
     * one.
     */
    boolean timerScheduled = false;

    /**
     * The track editor and the buttons it clicks. selectedColor is the colour RecolorAction paints the clicked
     * cell with: a pick in the editor sets it to the other slot's colour, black (forbidden) while that slot is empty.
     */
    AnalysisWindow trackEditor;
    static JButton createTrackButton, recolorCellButton, recolorRandomCellButton, duplicatedCellsButton, lostCellsButton, swapCellsButton, connectTrackButton;
    /**
     * recolorRandomCell sets this to a colour no frame uses just before clicking
     * recolorCellButton.
     */
    Color selectedColor = Color.BLACK;

    /** The rosette rows: a rosette's cells shown in the viewer, exported as a clone mask from its row. */
    JPanel rosettes;

    /** The Correction tab's editor: an image with its handCorrection.tif as the drawing layer, and its undo/redo states. */
    ImageEditorPanel correctionEditor;
    String correctionImage;
    /**
     * Each entry is a snapshot of the whole layer; both lists are emptied when editMask loads
     * another image.
     */
    ArrayList<ImageSnapshot> undoSnapshots = new ArrayList<ImageSnapshot>(), redoSnapshots = new ArrayList<ImageSnapshot>();

    /**
     * The number after "c#" or "b#"; it is set before the search task starts, because the task
     * reads it.
     */
    int searchInput;
    ProgressMonitor progressMonitor;
    /** The preferences' blur, which no code reads. */
    double cvsBlur = 1.7;

    /** The jars of the plugin folder are scanned at start; each PluginTask found gets a button and a menu entry. */
    static String pluginFolder = ImageUtils.getApplicationFolder(TissueAnalyzer.class) + "/plugins";
    /**
     * Filled by loadPlugins during initComponents; runPlugin looks plugin names up here.
     */
    ArrayList<PluginTask> plugins = new ArrayList<PluginTask>();

    /** Command queue: one line per command (see CommandQueueThread). */
    List<String> commandQueue = new ArrayList<String>();
    /**
     * Set by selectComponentByName, which stops at the first match only while this is null, so
     * reset it to null before each search.
     */
    Component commandComponent;
    /**
     * When set, askParameters fills panels from this file instead of showing them, and askFile
     * takes its name from it.
     */
    String parameterFile;
    /**
     * While true, runJob and runSearch work on the calling thread, so the command queue waits for
     * each job to end.
     */
    boolean commandRunning = false;
    /**
     * The target of processAndSave: asked for each time in the window, kept from the last time
     * when the window is hidden.
     */
    File outputFile;
    String deferredArgument;

    Object tabProcessingSource, secondaryPanelSource, selectedPanelSource, currentSelection;
    Object equationView, resultsView, plotView, regionView, sampleInfoView;

    public TissueAnalyzer() {
        // Set before initComponents, because code built there, such as highlight, reaches the
        // window through instance.
        instance = this;
        initComponents();
    }

    static TissueAnalyzer getInstance() {
        // Lazy: later calls return the same window, and the constructor sets instance too, so the
        // window made last is the one returned.
        if (instance == null) instance = new TissueAnalyzer();
        return instance;
    }

    /**
     * No arguments open the window; arguments are a command line (see CommandLineRunner).
     */
    public static void main(String[] args) {
        // A null array counts as no arguments; both paths start on the event thread.
        if (args == null || args.length == 0) EventQueue.invokeLater(new MainWindowLauncher(null));
        else EventQueue.invokeLater(new CommandLineRunner(args));
    }

    private void initComponents() {
        setTitle("Tissue Analyzer");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new AnalyzerWindowCloseListener(this));

        // One FileDropList under four names; giving one name another object would split the list.
        fileList = selectedFileList = slideList = imageList = new FileDropList();
        selectionComponent = fileList;
        // The popup, selection and drop handlers hang on the inner JList, not on the FileDropList
        // around it.
        fileList.list.addMouseListener(new PopupMenuMouseListener(this));
        fileList.list.addListSelectionListener(new ListSelectionHandler(this));
        new DropTarget(fileList.list, new FileDropHandler(this));
        // listPanel and statusComponent are one HighlightPanel wrapping the list; the split pane
        // places it on the left.
        listPanel = statusComponent = new HighlightPanel(fileList);

        correctionEditor = new ImageEditorPanel(); // made before the viewer, which then keeps the one ROI layer
        correctionEditor.addMouseListener(new AnalyzerMousePressAdapter(this)); // the undo state, before the editor draws
        correctionEditor.addMouseListener(correctionEditor);
        correctionEditor.addMouseMotionListener(correctionEditor);
        imageViewer = new MagnifierDialog(this);
        ImageEditorPanel.roiPanel.setVisible(false); // the ROI layer takes the mouse: shown only to edit ROIs
        imageViewer.setMouseEnabled(true);
        imageViewer.startRefreshTimer();
        imageNameCombo = new JComboBox();
        imageNameCombo.setName("imageNameCombo");
        // The "showFile" command sends combo picks through onAction to displayItemStateChanged.
        imageNameCombo.setActionCommand("showFile");
        imageNameCombo.addActionListener(new ForwardingComboBoxListener(this));
        // Zoom runs from 0.1 to 10 in steps of 0.1, starting at 1; the values are Doubles, which
        // onStateChanged casts them to.
        zoomSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.1, 10.0, 0.1));
        zoomSpinner.setName("zoomSpinner");
        zoomSpinner.addChangeListener(new AnalyzerZoomChangeListener(this));
        pixelInfoLabel = new JLabel(" ");
        magnifierView = new ImagePanel();
        JPanel viewerBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        viewerBar.add(imageNameCombo);
        viewerBar.add(new JLabel("zoom"));
        viewerBar.add(zoomSpinner);
        button(viewerBar, "Slideshow", "slideshow", new AnalyzerStartListener(this));
        button(viewerBar, "Stop", "stopSlideshow", new AnalyzerStopListener(this));
        JPanel lowerBar = new JPanel(new FlowLayout(FlowLayout.LEFT)); // below the viewer: the bar above grows with the file names
        editRois = new JCheckBox("Edit ROIs");
        editRois.setName("editRois");
        editRois.setActionCommand("editRois");
        editRois.addActionListener(new ForwardingCheckBoxListener(this));
        lowerBar.add(editRois);
        // Index order matters: roiTool takes indices below 10 as they are, shifts 10 and 11 by
        // one, and turns 12 and 13 into the inspect modes.
        roiTool = new JComboBox(new String[]{"rectangle", "square", "circle", "ellipse", "freehand polygon", "line", "point",
            "polyline", "closed polyline", "text", "arrow", "bracket", "inspect cells", "inspect bonds"});
        roiTool.setName("roiTool");
        roiTool.setActionCommand("roiTool");
        roiTool.addActionListener(new AnalyzerComboListener(this));
        lowerBar.add(roiTool);
        button(lowerBar, "Remove file", "fileRemover", new FileRemoverListener(this));
        button(lowerBar, "File list", "resultFileList", new AnalyzerListAction(this, "File list"));
        JPanel magnifierPanel = new JPanel(new BorderLayout());
        magnifierPanel.add(magnifierView, BorderLayout.NORTH);
        // roiTable sits under the magnifier, and roiTool reuses this same table for the inspection
        // rows.
        magnifierPanel.add(new JScrollPane(roiTable), BorderLayout.CENTER);
        magnifierPanel.add(pixelInfoLabel, BorderLayout.SOUTH);
        JPanel viewerTab = new JPanel(new BorderLayout());
        viewerTab.add(viewerBar, BorderLayout.NORTH);
        viewerTab.add(new JScrollPane(imageViewer), BorderLayout.CENTER);
        viewerTab.add(magnifierPanel, BorderLayout.EAST);
        viewerTab.add(lowerBar, BorderLayout.SOUTH);

        JPanel segmentationTab = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Each button's name is also its action command, the key of onAction's switch and the name
        // selectComponentByName looks for; renaming one changes all three.
        button(segmentationTab, "Watershed segmentation", "watershed", new ForwardingButtonListener(this));
        button(segmentationTab, "Watershed within a mask", "watershedWithMask", new AnalyzerCheckListener(this));
        button(segmentationTab, "Watershed seeded by a mask", "seededWatershed", new AnalyzerPreviewListener(this));
        button(segmentationTab, "Watershed in ROIs", "watershedInRois", new AnalyzerImportListener(this));
        button(segmentationTab, "Progressive segmentation", "progressiveSegmentation", new ProgressiveSegmentationListener(this));
        button(segmentationTab, "Simple progressive segmentation", "simpleProgressiveSegmentation", new SimpleProgressiveSegmentationListener(this));
        button(segmentationTab, "Apply the mask to the next image", "maskToNextImage", new AnalyzerNextListener(this));
        button(segmentationTab, "Re-segment each image from its mask", "propagateAll", new PropagateAllListener(this));
        button(segmentationTab, "Threshold into mask.tif", "threshold", new ApplyThresholdListener(this));
        button(segmentationTab, "Remove small objects from mask.tif", "shrinkMasks", new ShrinkMasksListener(this));

        JPanel correctionTab = new JPanel(new BorderLayout());
        JPanel correctionBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        button(correctionBar, "Edit the selected image's mask", "editMask", new AnalyzerLoadListener(this));
        button(correctionBar, "Undo", "undo", new AnalyzerUndoListener(this));
        button(correctionBar, "Redo", "redo", new AnalyzerRedoListener(this));
        button(correctionBar, "Save the mask", "saveMask", new SaveImageListener(this));
        JPanel cleanUpBar = new JPanel();
        cleanUpBar.setLayout(new BoxLayout(cleanUpBar, BoxLayout.Y_AXIS));
        button(cleanUpBar, "Remove small cells", "removeSmallCells", new RemoveSmallCellsListener(this));
        button(cleanUpBar, "Remove dark cells", "removeDarkCells", new ApplyFilterListener(this));
        button(cleanUpBar, "Masks to PNG", "masksToPng", new ExportListener(this));
        button(cleanUpBar, "Clone masks from mask.tif", "cloneFromMask", new CloneFromMaskListener(this));
        button(cleanUpBar, "Correct the clone mask", "correctCloneMask", new CorrectCloneMaskListener(this));
        correctionTab.add(correctionBar, BorderLayout.NORTH);
        correctionTab.add(new JScrollPane(correctionEditor), BorderLayout.CENTER);
        correctionTab.add(cleanUpBar, BorderLayout.EAST);

        JPanel trackingTab = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Built from an Action rather than through button(), so its name is set by hand for
        // selectComponentByName.
        JButton searchButton = new JButton(new RunSearchAction(this, "Search a cell or bond"));
        searchButton.setName("search");
        trackingTab.add(searchButton);
        button(trackingTab, "Track cells", "trackCells", new TrackCellsListener(this));
        button(trackingTab, "Re-apply tracking, report missing cells", "retrack", new AnalyzerRefreshListener(this));
        button(trackingTab, "Export cell and bond maps", "cellExport", new ForwardToTissueActionTwo(this));
        button(trackingTab, "Frame shifts", "frameShifts", new ForwardToTissueActionThree(this));
        button(trackingTab, "Apoptotic cells", "apoptoticCells", new ForwardToTissueActionOne(this));

        JPanel postProcessingTab = new JPanel(new FlowLayout(FlowLayout.LEFT));
        button(postProcessingTab, "Divisions", "divisions", new ForwardToTissueActionSeven(this));
        button(postProcessingTab, "Bond tracking and fates", "bondFates", new ShowBoundaryListener(this));
        button(postProcessingTab, "Propagate apoptotic fate edit", "apoptoticFate", new RefreshDataListener(this));
        button(postProcessingTab, "Propagate bond fate edit", "bondFate", new RefreshViewListener(this));
        button(postProcessingTab, "T1 transitions", "t1Transitions", new ExportReportListener(this));
        button(postProcessingTab, "Bond kymographs", "bondKymographs", new ForwardToTissueActionFour(this));
        button(postProcessingTab, "Bond pixel values", "bondPixelValues", new ForwardToTissueActionFive(this));
        button(postProcessingTab, "Clonal interfaces", "clonalInterfaces", new ForwardToTissueActionSix(this));
        button(postProcessingTab, "Clone roughness", "cloneRoughness", new ShowMetricsListener(this));
        button(postProcessingTab, "Clone masks", "cloneMasks", new ShowMaskListener(this));
        button(postProcessingTab, "Clone tangents", "cloneTangents", new TissueActionListener(this));
        button(postProcessingTab, "Rosette", "rosette", new RosetteListener(this));
        button(postProcessingTab, "Coarse-grained polarity", "coarsePolarity", new ShowSummaryListener(this));
        button(postProcessingTab, "Bond intensity ratios", "bondRatios", new ShowStatsListener(this));
        // rosette() stacks its rows here, below the PostProcessing buttons.
        rosettes = new JPanel();
        rosettes.setLayout(new BoxLayout(rosettes, BoxLayout.Y_AXIS));
        postProcessingTab.add(rosettes);

        JPanel roiTab = new JPanel(new FlowLayout(FlowLayout.LEFT));
        button(roiTab, "Load ROIs", "loadRois", new AnalyzerOpenListener(this));
        button(roiTab, "Save ROIs", "saveRois", new AnalyzerSaveListener(this));
        button(roiTab, "Export ROIs (SVG or image)", "exportRois", new AnalyzerExportListener(this));
        // These labels are the cases of roiOperation's switch, so they must stay identical to
        // them.
        roiOperations = new JComboBox(new String[]{"process", "flip horizontally", "flip vertically", "reverse", "align",
            "distribute", "center", "split", "nest", "combine two shapes", "rotate", "scale", "order", "transform", "regroup", "ungroup"});
        roiOperations.setName("roiOperations");
        roiTab.add(roiOperations);
        button(roiTab, "Apply to the selected ROIs", "roiOperation", new AnalyzerApplyListener(this));
        button(roiTab, "Mask to ROIs", "maskToRois", new MaskToRoisListener(this));
        button(roiTab, "Merge ROI files", "mergeRois", new MergeRoisListener(this));
        button(roiTab, "ROIs to masks", "roisToMasks", new RoisToMasksListener(this));
        button(roiTab, "Division tensors", "divisionTensors", new DivisionTensorsListener(this));
        button(roiTab, "Filter ROIs by area", "filterRoisByArea", new AnalyzerFilterListener(this));
        button(roiTab, "Match ROIs across slices", "matchRois", new MatchRoisListener(this));
        button(roiTab, "Clone ROIs", "cloneRois", new CloneRoisListener(this));
        button(roiTab, "Divisions to cell image", "divisionsToCells", new DivisionsToCellsListener(this));
        button(roiTab, "Cell identity to ROIs", "cellIdentityRois", new CellIdentityRoisListener(this));
        button(roiTab, "Boundaries to ROIs", "boundaryRois", new BoundaryRoisListener(this));
        button(roiTab, "Quantify ROIs (TA.db)", "quantifyRois", new QuantifyRoisListener(this));
        button(roiTab, "ROI containment (TA.db)", "roiContainment", new RoiContainmentListener(this));

        JPanel exportTab = new JPanel(new FlowLayout(FlowLayout.LEFT));
        button(exportTab, "Overlay", "overlay", new ShowOverlayListener(this));
        button(exportTab, "Colour coding", "colorCoding", new ShowLegendListener(this));
        button(exportTab, "Palette editor", "paletteEditor", new PaletteEditorListener(this));
        button(exportTab, "Movie", "movie", new MovieListener(this));
        button(exportTab, "Histogram and heat map", "histogram", new ShowHistogramListener(this));
        // Built from an Action rather than through button(), so its name is set by hand.
        JButton plotButton = new JButton(new ShowPlotAction(this, "Show plot"));
        plotButton.setName("showPlot");
        exportTab.add(plotButton);

        JPanel toolsTab = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // tabbedPane and tabs name the same pane.
        tabbedPane = tabs = new JTabbedPane();
        tabbedPane.addTab("Viewer", viewerTab);
        tabbedPane.addTab("Segmentation", segmentationTab);
        tabbedPane.addTab("Correction", correctionTab);
        tabbedPane.addTab("Tracking", trackingTab);
        tabbedPane.addTab("PostProcessing", postProcessingTab);
        tabbedPane.addTab("ROI", roiTab);
        tabbedPane.addTab("Export", exportTab);
        tabbedPane.addTab("Tools", toolsTab);

        trackEditor = new AnalysisWindow();
        imageViewer.setButtons(AnalysisWindow.firstColorButton, AnalysisWindow.secondColorButton);
        // The seven track buttons sit on no panel; trackButton gives them a name and a command but
        // no text.
        createTrackButton = trackButton("createTrack", new CreateTrackButtonListener(this));
        recolorCellButton = trackButton("recolorCell", new RecolorAction(this, "Recolor clicked cell"));
        recolorRandomCellButton = trackButton("recolorRandomCell", new AnalyzerButtonListener(this));
        duplicatedCellsButton = trackButton("duplicatedCells", new PrintListener(this));
        lostCellsButton = trackButton("lostCells", new AnalyzerPrintListener(this));
        swapCellsButton = trackButton("swapCells", new AnalyzerSelectListener(this));
        connectTrackButton = trackButton("connectTrack", new ConnectTrackButtonListener(this));

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        item(menu, "Open list...", "openList", new OpenFileListener(this));
        item(menu, "Save list...", "saveList", new SaveFileListener(this));
        item(menu, "Run command file...", "commandFile", new AnalyzerRunListener(this));
        item(menu, "Segment the list and save the mask list...", "processAndSave", new ShowLabelListener(this));
        // Quit goes through QuitAction to formWindowClosed, which ends the JVM.
        menu.add(new JMenuItem(new QuitAction(this, "Quit")));
        menuBar.add(menu);
        menu = new JMenu("Edit");
        item(menu, "Paste images", "paste", new AnalyzerPasteListener(this));
        item(menu, "Copy selected paths", "copy", new CopyListener(this));
        item(menu, "Select all", "selectAll", new SelectAllItemListener(this));
        menu.add(new JMenuItem(new ClearSelectionAction(this, "Deselect all")));
        item(menu, "Clear list", "clear", new ClearListener(this));
        menu.add(new JMenuItem(new FileRenameAction(this, "Rename image...")));
        menuBar.add(menu);
        menu = new JMenu("View");
        item(menu, "Zoom in", "zoomIn", new ZoomInListener(this));
        item(menu, "Zoom out", "zoomOut", new ZoomOutListener(this));
        item(menu, "Reset zoom", "zoomReset", new ResetViewListener(this));
        menuBar.add(menu);
        menu = new JMenu("Tools");
        item(menu, "Track editor", "trackEditor", new AnalyzerWindowListener(this));
        // tool adds a Tools tab button and a Tools menu item that share one listener and one
        // command.
        tool(toolsTab, menu, "Import a results table into TA.db...", "importTable", new ImportListener(this));
        tool(toolsTab, menu, "Preferences...", "preferences", new SettingsListener(this));
        tool(toolsTab, menu, "Screen colour picker", "colorPicker", new ColorPickerListener(this));
        tool(toolsTab, menu, "Comment out the manual tracks outside the wing", "manualTracks", new ManualTracksListener(this));
        tool(toolsTab, menu, "Uncomment the manual tracks", "uncommentManualTracks", new UncommentManualTracksListener(this));
        // The plugins come after the fixed entries of the Tools tab and menu.
        loadPlugins(toolsTab, menu);
        menuBar.add(menu);
        menu = new JMenu("Help");
        item(menu, "About", "about", new AboutListener(this));
        menuBar.add(menu);
        setJMenuBar(menuBar);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, tabbedPane);
        // The list gets 300 pixels; the tabs get the rest of the 1100-pixel width.
        split.setDividerLocation(300);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(1100, 750);
    }

    private void button(JPanel panel, String text, String name, ActionListener listener) {
        // trackButton gives the button its name, command and listener; the text and the panel are
        // added here.
        JButton b = trackButton(name, listener);
        b.setText(text);
        panel.add(b);
    }

    /** A job of the Tools tab that the Tools menu starts too. */
    private void tool(JPanel tab, JMenu menu, String text, String name, ActionListener listener) {
        button(tab, text, name, listener);
        item(menu, text, name, listener);
    }

    /** A named button on no panel: the track editor clicks it. */
    private JButton trackButton(String name, ActionListener listener) {
        JButton b = new JButton();
        b.setName(name);
        // The command equals the name, so onAction's switch and the lookups by name use one
        // string.
        b.setActionCommand(name);
        b.addActionListener(listener);
        return b;
    }

    private void item(JMenu menu, String text, String name, ActionListener listener) {
        JMenuItem m = new JMenuItem(text);
        m.setName(name);
        // The command equals the name, as it does for the buttons, so a menu item and its button
        // run the same case.
        m.setActionCommand(name);
        m.addActionListener(listener);
        menu.add(m);
    }

    /**
     * Showing the window also opens What's New, which stays hidden unless it has news.
     */
    @Override
    public void setVisible(boolean visible) {
        // Read before super.setVisible changes it, so What's New opens only when the window goes
        // from hidden to shown.
        boolean wasVisible = isVisible();
        super.setVisible(visible);
        // Queued on the event thread, where JobTask.run calls work directly: runJob is bypassed,
        // so no progress monitor appears.
        if (visible && !wasVisible) EventQueue.invokeLater(new JobTask(this, "whatsNew", null, null));
    }

    void formWindowClosed(WindowEvent e) {
        // Ends the whole program whatever other windows are open; QuitAction and access$800 reuse
        // it with a null event.
        System.exit(0);
    }

    // ------------------------------------------------------------ dispatch of the listeners

    /**
     * The actions of the window's buttons and menu items, by action command.
     */
    void onAction(ActionEvent e) {
        // The action command picks the case; an unknown command goes to runPlugin, which does
        // nothing when no plugin has that name.
        switch (e.getActionCommand()) {
            case "openList": openList(); break;
            // Saves the full list, not only the selection.
            case "saveList": saveList(fileList.getFullList()); break;
            case "commandFile": chooseCommandFile(); break;
            case "paste": fileList.processDrop(null); break;
            case "copy": fileList.copyToClipboard(); break;
            case "selectAll": selectAll(e); break;
            case "clear": fileList.reset(); break;
            // At the 10.0 maximum getNextValue is null and the zoom stays; from 1.0 it goes to
            // 1.1.
            case "zoomIn": zoomSpinner.setValue(zoomSpinner.getNextValue() == null ? zoomSpinner.getValue() : zoomSpinner.getNextValue()); break;
            // At the 0.1 minimum getPreviousValue is null and the zoom stays.
            case "zoomOut": zoomSpinner.setValue(zoomSpinner.getPreviousValue() == null ? zoomSpinner.getValue() : zoomSpinner.getPreviousValue()); break;
            case "zoomReset": zoomSpinner.setValue(1.0); break;
            // A null timer is not cancelled; the viewer then shows the chosen file of the selected
            // image again.
            case "stopSlideshow": if (slideshowTimer != null) slideshowTimer.cancel(); resetViewerImage(null); break;
            case "trackEditor": trackEditor.setVisible(true); break;
            // The year comes from D, computed when the class loads.
            case "about": JOptionPane.showMessageDialog(this, "Tissue Analyzer 2007-" + D); break;
            case "showFile": displayItemStateChanged(null); break;
            case "fileRemover": fileRemover(); break;
            case "resultFileList": resultFileList(); break;
            case "editRois":
                // back from a panel's preview editor, which takes the one layer (added again, it would lie below the image)
                if (ImageEditorPanel.roiPanel.getParent() != imageViewer) imageViewer.add(ImageEditorPanel.roiPanel, JLayeredPane.PALETTE_LAYER);
                imageViewer.setZoom(ImageEditorPanel.zoom);
                ImageEditorPanel.roiPanel.setVisible(editRois.isSelected());
                break;
            case "roiTool": roiTool(); break;
            case "watershed": watershed(); break;
            // Both commands share watershedWithMask, which passes the command on as the job name.
            case "watershedWithMask": case "seededWatershed": watershedWithMask(e.getActionCommand()); break;
            case "watershedInRois": watershedInRois(); break;
            case "progressiveSegmentation": case "simpleProgressiveSegmentation": progressiveSegmentation(e.getActionCommand()); break;
            case "maskToNextImage": case "propagateAll": applyMask(e.getActionCommand()); break;
            // Threshold asks nothing, so the job's parameters stay null.
            case "threshold": runJob("Threshold", new JobTask(this, "threshold", new ThresholdTask(), null)); break;
            case "shrinkMasks": case "removeSmallCells": removeSmallObjects(e.getActionCommand()); break;
            case "editMask": editMask(); break;
            case "undo": undo(undoSnapshots, redoSnapshots); break;
            case "redo": undo(redoSnapshots, undoSnapshots); break;
            case "saveMask": saveMask(); break;
            case "removeDarkCells": runJob("Remove dark cells", new JobTask(this, "removeDarkCells", new HandCorrectionFilter(), null)); break;
            case "masksToPng": runJob("Masks to PNG", new JobTask(this, "masksToPng", new HandCorrectionConverter(), null)); break;
            // One case for both commands; work tells them apart by the job name.
            case "cloneFromMask": case "correctCloneMask": runJob("Clone masks", new JobTask(this, e.getActionCommand(), new MaskCorrector(), null)); break;
            case "trackCells": runJob("Track cells", new JobTask(this, "trackCells", new CellTracker(), null)); break;
            case "retrack": runJob("Re-apply tracking", new JobTask(this, "retrack", new TrackCorrector(), null)); break;
            case "cellExport": runJob("Export cell and bond maps", new JobTask(this, "cellExport", new CellExportTask(), null)); break;
            case "frameShifts": runJob("Frame shifts", new JobTask(this, "frameShifts", new ShiftTask(), null)); break;
            case "apoptoticCells": runJob("Apoptotic cells", new JobTask(this, "apoptoticCells", new TrackingRunner(), null)); break;
            case "createTrack":
                // A point must have been clicked in the viewer first; without one no job starts.
                if (imageViewer.getSelectedPoint() == null) ImageUtils.Warning("Please click on a cell first");
                else runJob("Create a new track", new JobTask(this, "createTrack", new CellTrackPropagator(), null));
                break;
            case "recolorRandomCell": runJob("Recolor with a new colour", new JobTask(this, "recolorRandomCell", new CellColorCounter(), null)); break;
            // Duplicated and lost cells use the same finder class; work picks its mode from the
            // job name.
            case "duplicatedCells": runJob("Duplicated cells", new JobTask(this, "duplicatedCells", new CellEventFinder(), null)); break;
            case "lostCells": runJob("Lost cells", new JobTask(this, "lostCells", new CellEventFinder(), null)); break;
            case "swapCells": runJob("Swap cells", new JobTask(this, "swapCells", new TrackingTask(), null)); break;
            case "connectTrack": runJob("Connect tracks", new JobTask(this, "connectTrack", new TrackingTask(), null)); break;
            case "divisions": runJob("Divisions", new JobTask(this, "divisions", new DivisionTracker(), null)); break;
            case "bondFates": runJob("Bond tracking and fates", new JobTask(this, "bondFates", new DivisionTracker(), null)); break;
            case "apoptoticFate": runJob("Propagate apoptotic fate edit", new JobTask(this, "apoptoticFate", new ApoptoticFatePropagator(), null)); break;
            case "bondFate": runJob("Propagate bond fate edit", new JobTask(this, "bondFate", new BdFatePropagator(), null)); break;
            // Questions come in pairs of a name and a default; the answers reach postWork in that
            // order as q[0], q[1] and so on.
            case "t1Transitions": postJob("t1Transitions", "T1 transitions", new T1Tracker(), null, "cloneMask", "-1", "events", "report", "frameDiff", "1", "stableTissueOnly", "false", "minBondLength", "0"); break;
            case "bondKymographs": postJob("bondKymographs", "Bond kymographs", new BondKymographer(), null, "align", "0", "minHeight", "-1"); break;
            case "bondPixelValues": postJob("bondPixelValues", "Bond pixel values", new PixelValueExporter(), null, "channel", "1"); break;
            case "clonalInterfaces": postJob("clonalInterfaces", "Clonal interfaces", new ClonalInterfaceBatch(), null, "clone", "0"); break;
            case "cloneRoughness": postJob("cloneRoughness", "Clone roughness", new CloneRoughnessTask(), new CloneRoughnessPanel()); break;
            case "cloneMasks": postJob("cloneMasks", "Clone masks", new PatternGenerator(), null, "clone", "0"); break;
            case "cloneTangents": postJob("cloneTangents", "Clone tangents", new PatternGenerator(), new CloneOptionsPanel()); break;
            case "rosette": rosette(); break;
            case "coarsePolarity": postJob("coarsePolarity", "Coarse-grained polarity", new PolarityTensorCoarseGrainer(), new CoarsePolarityPanel(), "tensor", "polarity_tensor.csv", "arrows", "false", "averages", "false"); break;
            case "bondRatios": postJob("bondRatios", "Bond intensity ratios", new BoundaryBondRatios(), new CytoplasmicIntensityMeasurerPanel(), "clone", "0", "cyan", "0", "green", "1"); break;
            case "loadRois": loadRois(); break;
            case "saveRois": saveRois(); break;
            case "exportRois": exportRois(); break;
            case "roiOperation": roiOperation(); break;
            case "maskToRois": maskToRois(); break;
            case "mergeRois": mergeRois(); break;
            // roiJob puts the chosen ROI file first, then the answers: for roisToMasks p[0] is the
            // file and p[1] the colour.
            case "roisToMasks": roiJob("roisToMasks", "ROIs to masks", "color", "16777215"); break;
            case "divisionTensors": roiJob("divisionTensors", "Division tensors"); break;
            case "filterRoisByArea": roiJob("filterRoisByArea", "Filter ROIs by area", "minArea", "100"); break;
            case "matchRois": roiJob("matchRois", "Match ROIs across slices", "overlap", "false", "areaFilter", "true"); break;
            case "cloneRois": roiJob("cloneRois", "Clone ROIs", "clone", "0"); break;
            case "divisionsToCells": roiJob("divisionsToCells", "Divisions to cell image", "output", "divided_cells.tif"); break;
            // The default is empty, so cellIdentityRois renders with an empty colour list unless
            // colours are typed.
            case "cellIdentityRois": roiJob("cellIdentityRois", "Cell identity to ROIs", "colors", ""); break;
            case "boundaryRois": roiJob("boundaryRois", "Boundaries to ROIs"); break;
            case "quantifyRois": roiJob("quantifyRois", "Quantify ROIs"); break;
            case "roiContainment": roiJob("roiContainment", "ROI containment", "contained", ImageUtils.toRoiName(2)); break;
            case "overlay": overlay(); break;
            case "colorCoding": colorCoding(); break;
            case "paletteEditor": paletteEditor(); break;
            case "movie": movie(); break;
            case "histogram": histogram(); break;
            case "importTable": importTable(null); break;
            case "preferences": preferences(); break;
            // Runs outside runJob: no progress monitor and no reset of the cancel flag.
            case "colorPicker": new PixelColorPickerFrame().startThread(); break;
            case "manualTracks": runJob("Manual tracks", new JobTask(this, "manualTracks", new ManualTrackEditor(), null)); break;
            case "uncommentManualTracks": runJob("Manual tracks", new JobTask(this, "uncommentManualTracks", new ManualTrackEditor(), null)); break;
            // A plugin is only reached after every built-in case, so a plugin named like a
            // built-in command never runs.
            default: runPlugin(e.getActionCommand()); break;
        }
    }

    /**
     * A static way into onAction for listeners that hold the analyzer, with the same effect as
     * calling it.
     */
    static void access$000(TissueAnalyzer analyzer, ActionEvent e) {
        analyzer.onAction(e);
    }

    static void access$1300(TissueAnalyzer analyzer, ActionEvent e) {
        analyzer.onAction(e);
    }

    /**
     * Ignores the event and ends the program through formWindowClosed.
     */
    static void access$800(TissueAnalyzer analyzer, ActionEvent e) {
        analyzer.formWindowClosed(null);
    }

    /**
     * All these handlers are alike: the action command, not the method called, decides what runs.
     */
    void handleAction(ActionEvent e) { onAction(e); }
    void viewActionPerformed(ActionEvent e) { onAction(e); }
    void menuActionPerformed(ActionEvent e) { onAction(e); }
    void controlActionPerformed(ActionEvent e) { onAction(e); }
    void handleButtonAction(ActionEvent e) { onAction(e); }
    void handleCheckBoxAction(ActionEvent e) { onAction(e); }
    void handleComboBoxAction(ActionEvent e) { onAction(e); }
    void handleFieldAction(ActionEvent e) { onAction(e); }
    void handleMenuAction(ActionEvent e) { onAction(e); }
    void tissueActionPerformed(ActionEvent e) { onAction(e); }
    void progressActionPerformed(ActionEvent e) { onAction(e); }
    void refreshActionPerformed(ActionEvent e) { onAction(e); }
    void applyFilterActionPerformed(ActionEvent e) { onAction(e); }
    void applyThresholdActionPerformed(ActionEvent e) { onAction(e); }
    void showBoundaryActionPerformed(ActionEvent e) { onAction(e); }
    void showHistogramActionPerformed(ActionEvent e) { onAction(e); }
    void showLegendActionPerformed(ActionEvent e) { onAction(e); }
    void showMaskActionPerformed(ActionEvent e) { onAction(e); }
    void showMetricsActionPerformed(ActionEvent e) { onAction(e); }
    void showOverlayActionPerformed(ActionEvent e) { onAction(e); }
    void showStatsActionPerformed(ActionEvent e) { onAction(e); }

    /**
     * The changes of the window's spinners and tabs, by source.
     */
    void onStateChanged(ChangeEvent e) {
        // Only the zoom spinner is handled; tab and other change events do nothing here.
        if (e.getSource() == zoomSpinner) {
            // The model was built with Doubles, so the cast holds for every value it gives.
            imageViewer.setZoom((Double) zoomSpinner.getValue());
            correctionEditor.setZoom((Double) zoomSpinner.getValue()); // the editors share one zoom
        }
    }

    static void access$3700(TissueAnalyzer analyzer, ChangeEvent e) {
        analyzer.onStateChanged(e);
    }

    static void access$3800(TissueAnalyzer analyzer, ChangeEvent e) {
        analyzer.onStateChanged(e);
    }

    void nameTabbedPaneStateChanged(ChangeEvent e) { onStateChanged(e); }
    void handleStateChange(ChangeEvent e) { onStateChanged(e); }

    /**
     * Mouse presses of the window's components: a press in the correction editor keeps the mask as it was before
     * the stroke, for undo.
     */
    void handleMouseClick(MouseEvent e) {
        if (e.getSource() == correctionEditor) {
            undoSnapshots.add(snapshotCorrection());
            // A new stroke makes the redo states stale.
            redoSnapshots.clear();
        }
    }

    static void access$3600(TissueAnalyzer analyzer, MouseEvent e) {
        analyzer.handleMouseClick(e);
    }

    /** A shortcut for a control: it is clicked. */
    void handleSource(Object source) {
        // Anything but a button is ignored; doClick runs the listeners on this thread before it
        // returns.
        if (source instanceof AbstractButton) ((AbstractButton) source).doClick();
    }

    void processSelection(Object selection) {
        handleSource(selection);
    }

    void clearSelection(Object list) {
        ((FileDropList) list).clearSelection();
    }

    void display(Object view) {
        if (view instanceof Component) ((Component) view).setVisible(true);
    }

    // ------------------------------------------------------------ command line and command queue

    /**
     * Performs commandComponent for the command queue: a button is clicked and its job ends before this returns.
     */
    @Override
    public void run() {
        // Anything other than a JButton, such as a menu item or a combo, is not performed here.
        if (commandComponent instanceof JButton) ((JButton) commandComponent).doClick();
    }

    /** Sets commandComponent to the first component of this name under the container. */
    void selectComponentByName(Container container, String name) {
        for (Component c : container.getComponents()) {
            // Checked before each child: once a match is found the rest of the tree is skipped,
            // and a non-null value at the start finds nothing.
            if (commandComponent != null) return;
            // Depth first in component order, so a name used twice resolves to the first component
            // met.
            if (name.equals(c.getName())) commandComponent = c;
            else if (c instanceof Container) selectComponentByName((Container) c, name);
        }
    }

    void selectComboItem(JComboBox combo, String item) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // There is no break: with duplicate items the last match ends up selected, and no
            // match leaves the selection as it was.
            if (String.valueOf(combo.getItemAt(i)).equals(item)) combo.setSelectedIndex(i);
        }
    }

    private void chooseCommandFile() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) runCommandFile(chooser.getSelectedFile().getPath());
    }

    /**
     * The lines of the command file go into the command queue, which a CommandQueueThread runs.
     */
    void runCommandFile(String path) {
        // Lines are appended, so a second file queues behind the lines the first one has left.
        commandQueue.addAll(new TextParser().OnlyGetTextNoEscape(path));
        // Set before the thread starts, so every job it triggers runs on that thread, in order.
        commandRunning = true;
        new CommandQueueThread(this, this).start();
    }

    /**
     * Segments the whole list with the stored watershed parameters, then writes to outputFile (asked for each
     * time in the window) a line per image: its path and the mask written.
     */
    void processAndSave(ActionEvent e) {
        if (isVisible()) {
            // Asked for each time in the window; a cancel leaves outputFile null, and then no job
            // runs.
            String path = ImageUtils.save(null, "txt");
            outputFile = path == null ? null : new File(path);
        }
        // When hidden, as under a command, the path set earlier is used again.
        if (outputFile != null) runJob("Watershed segmentation", new JobTask(this, "processAndSave", new HandCorrectionBatch(), new WatershedDialog(true)));
    }

    // ------------------------------------------------------------ jobs

    /**
     * The job's panel gets its values from parameterFile when a command gives one, keeps its stored values when
     * the window is hidden, and is shown to the user otherwise; false when the user cancels.
     */
    boolean askParameters(JPanel panel, String title) {
        // A parameter file wins over the dialog, even when the window is shown.
        if (parameterFile != null) {
            try {
                BasePanel.loadParameterFile(panel, parameterFile);
            } catch (Exception ex) {
                ImageUtils.Warning("Could not read the parameter file " + parameterFile);
                // A file that cannot be read stops the job instead of letting it run on default
                // values.
                return false;
            }
            return true;
        }
        // Hidden with no file: the panel's stored values are used as they are.
        if (!isVisible()) return true;
        // The panel is the dialog's message; only OK returns true, and Cancel or closing the
        // dialog returns false.
        return JOptionPane.showOptionDialog(this, new Object[]{panel}, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION;
    }

    /**
     * Runs a job's work (work, by the job's name) on a worker thread with a progress monitor whose cancel stops
     * the algorithm; on this thread when a command runs or the window is hidden, so that the caller goes on only
     * once the job is done.
     */
    void runJob(String title, JobTask task) {
        // Cleared first, so a cancel of an earlier job does not stop this one.
        GenericFunctionTools.cancel = false;
        if (commandRunning || !isVisible()) {
            // No monitor or watcher on this path; the job is done when run returns.
            task.run();
            return;
        }
        // Progress runs from 0 to 100.
        task.monitor = new ProgressMonitor(this, title, null, 0, 100);
        // The algorithm reports its progress to the monitor; a job without an algorithm shows
        // none.
        if (task.algorithm != null) task.algorithm.addAvancementListener(task.monitor);
        // Ticks every 250 ms to poll the cancel button and the end of the work.
        task.watcher = new javax.swing.Timer(250, task);
        task.watcher.start();
        // Returns at once while the job goes on in the background.
        new Thread(task).start();
    }

    /** The work of the jobs, on the thread runJob gives them. */
    void work(JobTask task) {
        // The job name picks the case; task.parameters is whatever the starting method built (a
        // panel, an Object[] or a String[]), as each case casts it.
        switch (task.job) {
            // Reached on the event thread from setVisible, without a monitor.
            case "whatsNew": new WhatsNewFrame(); break;
            case "watershed": segment((HandCorrectionBatch) task.algorithm, fileList.getFiles(), (WatershedDialog) task.parameters, null, null); break;
            case "processAndSave": segment((HandCorrectionBatch) task.algorithm, fileList.getFiles(), (WatershedDialog) task.parameters, null, outputFile); break;
            // Here parameters is {panel, mask file name}, as watershedWithMask built it.
            case "watershedWithMask": segment((HandCorrectionBatch) task.algorithm, fileList.getFiles(), (WatershedDialog) ((Object[]) task.parameters)[0], (String) ((Object[]) task.parameters)[1], null); break;
            case "seededWatershed": {
                SeededWatershedPanel p = (SeededWatershedPanel) ((Object[]) task.parameters)[0];
                ((HandCorrectionBatch) task.algorithm).processFilesWithMaskFile(fileList.getFiles(), (String) ((Object[]) task.parameters)[1], p.getBlur(), 3, p.getCutOff(), p.isSeedWhite());
                showResult("handCorrection.tif");
                break;
            }
            case "watershedInRois": segmentInRois((HandCorrectionBatch) task.algorithm, fileList.getFiles(), (Object[]) task.parameters); break;
            // simpleProgressiveSegmentation is the only job whose name starts with "simple".
            case "progressiveSegmentation": case "simpleProgressiveSegmentation": segmentProgressive((HoughTransform) task.algorithm, (WatershedDialog) task.parameters, task.job.startsWith("simple")); break;
            case "maskToNextImage": case "propagateAll": propagate((MaskPropagator) task.algorithm, (SeedParametersDialog) task.parameters, task.job); break;
            case "threshold": ((ThresholdTask) task.algorithm).processFolder(fileList.getFiles(), 64, 8, 0xFF, false, "mask.tif", 0); showResult("mask.tif"); break;
            case "shrinkMasks": ((ThresholdTask) task.algorithm).processMaskFolder(fileList.getFiles(), ((RemoveSmallObjectsDialog) task.parameters).getConnectivity(), ((RemoveSmallObjectsDialog) task.parameters).getSizeThreshold()); showResult("mask.tif"); break;
            case "removeSmallCells": ((BatchMaskProcessor) task.algorithm).processMasks(fileList.getFiles(), ((RemoveSmallObjectsDialog) task.parameters).getSizeThreshold()); showResult("handCorrection.tif"); break;
            case "removeDarkCells": ((HandCorrectionFilter) task.algorithm).processFileList(fileList.getFiles(), 3, 0.35, 3, HandCorrectionFilter.MODE_MEDIAN, 3, 0.05); showResult("handCorrection.tif"); break;
            case "masksToPng": ((HandCorrectionConverter) task.algorithm).convertHandCorrections(fileList.getFiles()); showResult("handCorrection.png"); break;
            case "cloneFromMask": case "correctCloneMask": cloneMasks((MaskCorrector) task.algorithm, task.job.equals("cloneFromMask")); break;
            case "trackCells": trackCells((CellTracker) task.algorithm, fileList.getFiles()); break;
            case "retrack": retrack((TrackCorrector) task.algorithm, fileList.getFiles()); break;
            case "cellExport": ((CellExportTask) task.algorithm).runForFiles(fileList.getFiles().toArray(new String[0])); showResult("boundaryPlotter.tif"); break;
            case "frameShifts": frameShifts((ShiftTask) task.algorithm, fileList.getFiles()); break;
            case "apoptoticCells": apoptoticCells((TrackingRunner) task.algorithm, fileList.getFiles()); break;
            case "createTrack": createTrack((CellTrackPropagator) task.algorithm, fileList.getFiles()); break;
            case "recolorRandomCell":
                // Set before the click, so the recolour uses this new colour.
                selectedColor = new Color(((CellColorCounter) task.algorithm).pickUniqueColor(fileList.getFiles()));
                recolorCellButton.doClick();
                break;
            case "duplicatedCells": cellEvents((CellEventFinder) task.algorithm, CellEventFinder.DUPLICATION_MODE); break;
            case "lostCells": cellEvents((CellEventFinder) task.algorithm, CellEventFinder.BLACK_MODE); break;
            case "swapCells": case "connectTrack": editTracks((TrackingTask) task.algorithm, task.job, fileList.getFiles()); break;
            case "divisions": divisions((DivisionTracker) task.algorithm, fileList.getFiles()); break;
            case "bondFates": bondFates((DivisionTracker) task.algorithm, fileList.getFiles()); break;
            case "apoptoticFate":
                ((ApoptoticFatePropagator) task.algorithm).propagateApoptoticFate(fileList.getFiles(), imageViewer.createWhiteMask(), fileList.getSelectionIndex());
                showResult("apoptotic_cells.tif");
                break;
            case "bondFate": bondFate((BdFatePropagator) task.algorithm, fileList.getFiles(), fileList.getSelectionIndex()); break;
            // For these jobs parameters is {panel, answers}, as postJob built it.
            case "t1Transitions": case "bondKymographs": case "bondPixelValues": case "clonalInterfaces": case "cloneRoughness":
            case "cloneMasks": case "cloneTangents": case "coarsePolarity": case "bondRatios":
                postWork(task.algorithm, task.job, (Object[]) task.parameters); break;
            case "maskToRois": {
                MaskToRoiPanel p = (MaskToRoiPanel) task.parameters;
                ((RoiExtractor) task.algorithm).extractRois(fileList.getFiles(), p.getSelectedMask(), p.getRoiName(), p.isAppendSelected());
                showResult(p.getRoiName());
                break;
            }
            case "mergeRois": {
                RoiMergeDialog p = (RoiMergeDialog) task.parameters;
                ((RoiMergeTask) task.algorithm).processList(fileList.getFiles(), p.getRoiFileName(), p.isAppendToExisting(), p.getSelectedRois());
                showResult(p.getRoiFileName());
                break;
            }
            case "roisToMasks": case "divisionTensors": case "filterRoisByArea": case "matchRois": case "cloneRois":
            case "divisionsToCells": case "cellIdentityRois": case "boundaryRois": case "quantifyRois": case "roiContainment":
                // For these jobs parameters is {ROI file, answers...}, as roiJob built it.
                roiWork((RoiProcessor) task.algorithm, task.job, (String[]) task.parameters); break;
            case "overlay": blendOverlays((ImageBlender) task.algorithm, fileList.getFiles(), (OverlayOptionsPanel) task.parameters); break;
            case "colorCoding": colorCodeImages(fileList.getFiles(), (ColorCodingPanel) task.parameters); break;
            case "movie": exportMovies((SequenceExportTask) task.algorithm, fileList.getFiles(), (ListEditorPanel) task.parameters); break;
            // Here parameters is {plugin, arguments}, as runPlugin built it; the plugin receives
            // the arguments array.
            case "plugin": ((PluginTask) ((Object[]) task.parameters)[0]).execute((Object[]) ((Object[]) task.parameters)[1]); break;
            case "manualTracks": editManualTracks((ManualTrackEditor) task.algorithm, fileList.getFiles(), true); break;
            case "uncommentManualTracks": editManualTracks((ManualTrackEditor) task.algorithm, fileList.getFiles(), false); break;
            // An unknown job does nothing.
            default: break;
        }
    }

    /** Shows the file of this name from the selected image's folder. */
    void showResult(String name) {
        // The combo is rebuilt first so that a file the job has just written is in it; a name that
        // is not in the folder leaves the earlier choice selected.
        listValueChanged(null);
        imageNameCombo.setSelectedItem(name);
    }

    /** The result folder of the selected image, else of the list's first image ("" for an empty list). */
    String selectedFolder() {
        return ImageUtils.getName(selectedImage());
    }

    /** The selected image, else the list's first image ("" for an empty list). */
    String selectedImage() {
        String path = fileList.getSelectedValue();
        if (path == null) path = fileList.isEmpty() ? "" : fileList.getFiles().get(0);
        return path;
    }

    /**
     * The plain questions of a job, a named text field per name and default value, under its first-commit panel
     * (none: null), asked as askParameters asks a panel: the answers, null when the user cancels.
     */
    String[] ask(String title, JPanel panel, String... questions) {
        JPanel all = new JPanel();
        all.setLayout(new BoxLayout(all, BoxLayout.Y_AXIS));
        if (panel != null) all.add(panel);
        // Questions are pairs of a name and a default, and an odd last entry is dropped: ("angle",
        // "90") gives one field, angle, holding 90.
        JTextField[] fields = new JTextField[questions.length / 2];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new JTextField(questions[2 * i + 1]);
            // The field carries the question's name.
            fields[i].setName(questions[2 * i]);
            all.add(new JLabel(questions[2 * i]));
            all.add(fields[i]);
        }
        // Asked together with the panel; null on cancel, and also when a parameter file cannot be
        // read.
        if (!askParameters(all, title)) return null;
        String[] answers = new String[fields.length];
        for (int i = 0; i < fields.length; i++) answers[i] = fields[i].getText();
        return answers;
    }

    // ------------------------------------------------------------ segmentation

    /** Watershed segmentation of the list's images. */
    void watershed() {
        WatershedDialog panel = new WatershedDialog(true);
        if (askParameters(panel, "Watershed segmentation")) runJob("Watershed segmentation", new JobTask(this, "watershed", new HandCorrectionBatch(), panel));
    }

    /**
     * Segments the images into their folders' handCorrection.tif (seeds from the strong blur, membranes from the
     * weak blur), cut by the folder's mask file when one is named, writes the mask list when output is given, and
     * shows the selected image's mask.
     */
    void segment(HandCorrectionBatch batch, ArrayList<String> files, WatershedDialog p, String maskTag, File output) {
        // Without a mask tag the whole image is segmented; basin merging gets -1 when its box is
        // unchecked.
        if (maskTag == null) batch.processFiles(files, p.getStrongBlur(), p.getWeakBlur(), 3, true, false, p.isMergeBassin() ? p.getMergeBassin() : -1,
                p.isRmSmallCell(), p.getRmSmallCellSize(), p.getKuwaKernelDiameter(), p.getMaxKernelDiameter(), p.isFinalizeMask(), p.isNoisy());
        else batch.processFilesWithMask(files, p.getStrongBlur(), p.getWeakBlur(), 3, true, false, p.isMergeBassin() ? p.getMergeBassin() : -1,
                p.isRmSmallCell(), p.getRmSmallCellSize(), maskTag, p.getKuwaKernelDiameter(), p.getMaxKernelDiameter(), p.isFinalizeMask(), p.isNoisy());
        if (output != null) {
            ArrayList<String> lines = new ArrayList<String>();
            for (String f : files) {
                // One line per image: its path, a tab and its mask path; an image with no mask
                // written gets its path alone.
                String mask = ImageUtils.getName(f) + "/handCorrection.tif";
                lines.add(new File(mask).exists() ? f + "\t" + mask : f);
            }
            // The list is written only once the whole batch is done.
            new MyWriter().apply(output.getPath(), lines);
        }
        showResult("handCorrection.tif");
    }

    /**
     * The watershed with a mask file of each folder (asked by name): the watershed cut by it, or seeded by its regions
     * (SeededWatershedPanel: its black or white regions, of at least the cut-off size, after the blur).
     */
    void watershedWithMask(String job) {
        JPanel panel = job.equals("seededWatershed") ? new SeededWatershedPanel() : new WatershedDialog(true);
        String[] mask = ask("Watershed with a mask", panel, "mask", "mask.tif");
        // The panel and the mask name travel together as {panel, name}.
        if (mask != null) runJob("Watershed segmentation", new JobTask(this, job, new HandCorrectionBatch(), new Object[]{panel, mask[0]}));
    }

    /** The watershed in the ROIs of a ROI file of each folder: RoiSelectionPanel's blurs inside them, WatershedDialog's outside. */
    void watershedInRois() {
        WatershedDialog panel = new WatershedDialog(true);
        // Only the .roi files of the selected image's folder are listed; the chosen name is then
        // read in every folder.
        RoiSelectionPanel rois = new RoiSelectionPanel(ImageUtils.listFilesWithExtension(selectedFolder(), ".roi"), true, true);
        JPanel both = new JPanel();
        both.add(panel);
        both.add(rois);
        if (askParameters(both, "Watershed in ROIs")) runJob("Watershed segmentation", new JobTask(this, "watershedInRois", new HandCorrectionBatch(), new Object[]{panel, rois}));
    }

    /** The ROIs' colours of every folder get the ROI blurs; the segmentation is kept inside the ROIs. */
    void segmentInRois(HandCorrectionBatch batch, ArrayList<String> files, Object[] parameters) {
        WatershedDialog p = (WatershedDialog) parameters[0];
        RoiSelectionPanel r = (RoiSelectionPanel) parameters[1];
        // Keyed by ROI draw colour. Every colour gets the same two blurs, so a colour met again in
        // another folder just writes the same values.
        HashMap<Integer, Double> centers = new HashMap<Integer, Double>(), edges = new HashMap<Integer, Double>();
        for (String f : files) {
            Object shapes = new ImageLoader().loadObject(ImageUtils.getName(f) + "/" + r.getRoiName());
            // A folder without the ROI file gives null and is skipped.
            for (int i = 0; shapes != null && i < ((ArrayList) shapes).size(); i++) {
                centers.put(((Contourable) ((ArrayList) shapes).get(i)).getDrawColor(), r.getStrongBlur());
                edges.put(((Contourable) ((ArrayList) shapes).get(i)).getDrawColor(), r.getWeakBlur());
            }
        }
        batch.processFilesWithRois(files, 3, true, false, p.isMergeBassin() ? p.getMergeBassin() : -1, p.isRmSmallCell(), p.getRmSmallCellSize(),
                r.getRoiName(), centers, edges, p.getStrongBlur(), p.getWeakBlur(), true);
        showResult("handCorrection.tif");
    }

    /** Progressive segmentation of the list's images, or its simple form. */
    void progressiveSegmentation(String job) {
        WatershedDialog panel = new WatershedDialog(true);
        if (askParameters(panel, "Progressive segmentation")) runJob("Progressive segmentation", new JobTask(this, job, new HoughTransform(), panel));
    }

    /**
     * The panel's strong blur down to its weak blur, in 30 passes that also use the image blurred by 1, as
     * segmentProgressiveAlt blurs its second image (segmentFiles), or in 20 passes merging basins when the panel says
     * so (segmentFilesSimple); the grey channel as the watershed; the other values are those of HoughTransform.main.
     */
    void segmentProgressive(HoughTransform ht, WatershedDialog p, boolean simple) {
        if (simple) ht.segmentFilesSimple(fileList.getFiles(), 3, p.getStrongBlur(), p.getWeakBlur(), 20, false, p.isMergeBassin() ? p.getMergeBassin() : -1);
        else ht.segmentFiles(fileList.getFiles(), 3, p.getStrongBlur(), p.getWeakBlur(), 0, 30, 1, true);
        showResult("handCorrection.tif");
    }

    /** A mask applied to the next image, or each image's mask to itself. */
    void applyMask(String job) {
        SeedParametersDialog panel = new SeedParametersDialog(true);
        if (askParameters(panel, "Apply a mask")) runJob("Apply a mask", new JobTask(this, job, new MaskPropagator(), panel));
    }

    /**
     * The selected image's mask seeds the segmentation of the next image (the seeds follow the shifts of the
     * panel's blocks), which becomes that image's mask; or each image is segmented again from its own mask.
     */
    void propagate(MaskPropagator mp, SeedParametersDialog p, String job) {
        ArrayList<String> files = fileList.getFiles();
        if (job.equals("propagateAll")) mp.propagateAll(files, p.getBlurValue(), 3, p.getBassinFusionCriterion());
        else {
            int i = fileList.getSelectionIndex();
            // The mask of frame i seeds the segmentation of frame i + 1.
            BufferedImage mask = mp.propagateMask(p.getLocalBlockSize(), files, i, p.getBlurValue(), p.getSeedFreedom(), 3, p.getBassinFusionCriterion(), 1, p.getScanSize());
            // With no mask nothing is written and the viewer stays as it was.
            if (mask == null) return;
            // Overwrites the next image's handCorrection.tif.
            ImageSaver.save(mask, ImageUtils.getName(files.get(i + 1)) + "/handCorrection.tif");
            // Moving the selection forward lets the next click go one more frame.
            fileList.setSelectedIndex(i + 1);
        }
        showResult("handCorrection.tif");
    }

    /** Small objects removed from the masks of the list (mask.tif, or cells from handCorrection.tif). */
    void removeSmallObjects(String job) {
        RemoveSmallObjectsDialog panel = new RemoveSmallObjectsDialog(fileList.getSelectedValue());
        // shrinkMasks uses ThresholdTask and removeSmallCells uses BatchMaskProcessor, the classes
        // work casts them to.
        if (askParameters(panel, "Remove small objects")) runJob("Remove small objects", new JobTask(this, job, job.equals("shrinkMasks") ? new ThresholdTask() : new BatchMaskProcessor(), panel));
    }

    // ------------------------------------------------------------ manual correction and mask clean-up

    /**
     * The selected image goes into the correction editor with its handCorrection.tif (an empty mask when there is
     * none) as the drawing layer: left drag draws membranes, right (or Ctrl) drag erases, a double click fills or
     * deletes a region.
     */
    void editMask() {
        String path = fileList.getSelectedValue();
        // With no selection, or an image that cannot be read, nothing changes.
        BufferedImage image = path == null ? null : new ImageLoader().load(path);
        if (image == null) return;
        BufferedImage mask = new ImageLoader().load(ImageUtils.getName(path) + "/handCorrection.tif");
        // No mask yet: a black layer of the image's size, that is, nothing drawn.
        if (mask == null) mask = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        correctionEditor.setBaseImage(image);
        correctionEditor.setProcessedImage(mask, true);
        // saveMask writes beside this path, so it is set only after a successful load.
        correctionImage = path;
        // The states of the previous image do not fit this one.
        undoSnapshots.clear();
        redoSnapshots.clear();
    }

    /** The whole drawing layer of the correction editor. */
    ImageSnapshot snapshotCorrection() {
        // Covers the whole layer, so one entry restores everything; a layer must first have been
        // loaded by editMask.
        return correctionEditor.snapshotProcessed(new Rectangle(0, 0, correctionEditor.processedImage.getWidth(), correctionEditor.processedImage.getHeight()));
    }

    /** Undo, or redo with the lists swapped: the drawing layer goes back to the last state kept in from. */
    void undo(ArrayList<ImageSnapshot> from, ArrayList<ImageSnapshot> to) {
        // An empty history does nothing.
        if (from.isEmpty()) return;
        // The current state goes to the other list first, so the step can be reversed: an undo
        // with 3 states kept leaves 2 undo states and 1 redo state.
        to.add(snapshotCorrection());
        correctionEditor.restoreSnapshot(from.remove(from.size() - 1), false);
    }

    /** The drawing layer saved as the folder's handCorrection.tif: drawn pixels white (membranes), the rest black. */
    void saveMask() {
        // Nothing is saved before editMask has loaded an image.
        if (correctionImage == null) return;
        ImageSaver.save(correctionEditor.createWhiteMask(), ImageUtils.getName(correctionImage) + "/handCorrection.tif");
        showResult("handCorrection.tif");
    }

    /**
     * The clone masks of MaskCorrector.main: cells of handCorrection.tif under mask.tif (mask2.tif) as clone
     * 15 (16), or clone 0 without the clone cells under mask.tif (clone 10), filled under mask2.tif (clone 11).
     */
    void cloneMasks(MaskCorrector mc, boolean fromHandCorrection) {
        if (fromHandCorrection) {
            mc.applyHandCorrection(fileList.getFiles(), "mask.tif", 15);
            mc.applyHandCorrection(fileList.getFiles(), "mask2.tif", 16);
            showResult(ImageUtils.channelFileName(15));
        } else {
            mc.applyMaskOperations(fileList.getFiles(), "mask.tif", 0, 10, MaskCorrector.MODE_ERODE);
            mc.applyMaskOperations(fileList.getFiles(), "mask2.tif", 0, 11, MaskCorrector.MODE_FILL);
            showResult(ImageUtils.channelFileName(10));
        }
    }

    // ------------------------------------------------------------ tracking

    /**
     * The cells of the images' masks get one colour each, kept from frame to frame, in tracked_cells_resized.tif.
     * The frames are registered on each other; the tile alignment, the unlinking of the largest cell and the limits
     * on area change and displacement stay off (0), as no panel of the program gives their values.
     */
    void trackCells(CellTracker tracker, ArrayList<String> files) {
        tracker.trackCells(files, 0, 0, 0, 0, "", 0, 0, false, 0, 0, 0);
        showResult("tracked_cells_resized.tif");
    }

    /**
     * The tracked colours put back on the (corrected) masks, the mask cells left without a colour reported,
     * then the same for every cell label image of the folders (tracked cells and clone masks).
     */
    void retrack(TrackCorrector tracker, ArrayList<String> files) {
        tracker.trackFolder(files, "tracked_cells_resized.tif", true);
        tracker.trackAllFrames(files);
        showResult("tracked_cells_resized.tif");
    }

    /** The shift of each image from the one before it (green channel, as ImageShiftFinder's main), shown. */
    void frameShifts(ShiftTask task, ArrayList<String> files) {
        if (files.isEmpty()) return; // computeShifts gives the first image's (0,0) even then
        ArrayList<Point> shifts = task.computeShifts(files, 1);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shifts.size(); i++) {
            // One line per image, tab separated: path, x shift, y shift, for example a.tif, 3, -2.
            text.append(files.get(i)).append('\t').append(shifts.get(i).x).append('\t').append(shifts.get(i).y).append('\n');
        }
        // Always printed, so a command run still gets the table on the console.
        System.out.print(text);
        // The dialog shows only in the window and outside a command.
        if (isVisible() && !commandRunning) JOptionPane.showMessageDialog(this, new JTextArea(text.toString()), "Frame shifts", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * The tracked cells of at most 156 pixels (TrackingRunner's main) that vanish from one frame to the next,
     * out of wing_mask.tif and epac_mask.tif where a folder has them, painted in every frame's apoptotic_cells.tif;
     * then writeDyingCells.
     */
    void apoptoticCells(TrackingRunner runner, ArrayList<String> files) {
        runner.runPairwiseTracking(files, 156, true, true);
        runner.writeDyingCells(files);
        showResult("apoptotic_cells.tif");
    }

    /**
     * Looks for a cell ("c#" and its colour) or a bond ("b#") over the list's frames, or for an image whose
     * path contains the text; null asks for the text.
     */
    void runSearch(String query) {
        if (query == null) {
            SearchPanel panel = new SearchPanel();
            if (!askParameters(panel, "Search")) return;
            query = panel.getSearchText();
        }
        // Spaces at either end are dropped before matching.
        query = query.trim();
        if (query.startsWith("c#") || query.startsWith("b#")) {
            // "c#42" gives 42; set before the task starts, because the task reads it.
            searchInput = ImageUtils.String2Int(query.substring(2));
            GenericFunctionTools.cancel = false;
            Runnable task = query.startsWith("c#") ? new CellSearchTask(this, this) : new BondSearchTask(this, this);
            // The same threading rule as runJob: the caller's thread under a command or when
            // hidden, a new thread otherwise.
            if (commandRunning || !isVisible()) task.run();
            else new Thread(task).start();
            return;
        }
        ArrayList<String> files = fileList.getFiles();
        for (int i = 0; i < files.size(); i++) {
            // Plain text: the first path containing it becomes the selection, and no match changes
            // nothing.
            if (files.get(i).contains(query)) {
                fileList.setSelectedIndex(i);
                return;
            }
        }
    }

    // ------------------------------------------------------------ track editor, divisions and fates

    /**
     * The cell clicked in the viewer gets a colour no frame uses (CellColorCounter), in the selected frame and in
     * each later frame where its colour is found.
     */
    void createTrack(CellTrackPropagator propagator, ArrayList<String> files) {
        // The track starts from the selected frame and the point clicked in the viewer.
        propagator.trackCellsFromPoint(files, fileList.getSelectionIndex(), imageViewer.getSelectedPoint(), new CellColorCounter().pickUniqueColor(files));
        showResult("tracked_cells_resized.tif");
    }

    /** The duplicated (a colour in two regions) or lost (black) cells of the frames, printed; the first one's frame shown. */
    void cellEvents(CellEventFinder finder, int mode) {
        finder.processFrames(fileList.getFiles(), mode);
        // Each output is a list of rows whose first field is a frame index; only the first
        // non-empty list moves the selection.
        for (Object rows : finder.getCallableOutputs()) {
            if (!((ArrayList) rows).isEmpty()) {
                fileList.setSelectedIndex(ImageUtils.String2Int(((String) ((ArrayList) rows).get(0)).split("\t")[0]));
                break;
            }
        }
        showResult("tracked_cells_resized.tif");
    }

    /**
     * The two cells picked in the track editor. Picked in one frame, their colours are swapped from that frame on
     * (dispatchRecolor); picked in two frames, the later pick's colour becomes the earlier one's from the later frame
     * on (dispatchSwap), unless ContactDetector finds the two tracks side by side in one of the two frames.
     */
    void editTracks(TrackingTask task, String job, ArrayList<String> files) {
        // The two track ids are used as frame indices into files; the colours are the two picks of
        // the editor.
        int first = AnalysisWindow.getFirstTrackId(), second = AnalysisWindow.getSecondTrackId();
        int a = trackEditor.getFirstColor(), b = trackEditor.getSecondColor();
        if (job.equals("swapCells")) task.dispatchRecolor(files, a, b, first);
        else if (new ContactDetector().checkContact(files.get(first), files.get(second), a, b)) ImageUtils.Warning("The two tracks exist side by side: they cannot be connected");
        else task.dispatchSwap(files, a, b, first, second);
        showResult("tracked_cells_resized.tif");
    }

    /**
     * The new cells next to the cell they come from, in dividing_cells.tif (0xFF) and
     * dividing_cells_computer_mode.tif (the division's number); the numbers not in exactly two cells removed; the
     * cells coloured by their lineage's first cell in tracked_cell_divisions.tif.
     */
    void divisions(DivisionTracker tracker, ArrayList<String> files) {
        tracker.computeDivisions(files);
        new DividingCellsCleaner().processFolders(files);
        new CellDivisionTracker().trackDivisions(files);
        showResult("dividing_cells.tif");
    }

    /**
     * After the cell export and the division search: the bonds coloured by their pair of cells over the frames (tracked_bd.tif); their fates
     * (assignFates: division_bd.tif by computeBoundaries, then bd_fate.tif); the division bonds numbered
     * (tracked_bd_including_divisions.tif); their lineages' fates added to bd_fate.tif.
     */
    void bondFates(DivisionTracker tracker, ArrayList<String> files) {
        tracker.trackBoundaries(files);
        tracker.assignFates(files);
        tracker.indexDivisions(files);
        tracker.linkLineages(files);
        showResult("bd_fate.tif");
    }

    /**
     * The frame's bd_fate.tif with what is painted over it in the viewer, in the pen's colour: each painted bond
     * gets that fate in the bd_fate.tif of every frame.
     */
    void bondFate(BdFatePropagator propagator, ArrayList<String> files, int frame) {
        BufferedImage fates = new ImageLoader().load(ImageUtils.getName(files.get(frame)) + "/bd_fate.tif");
        // The viewer's current processed image is the paint, blended over the frame's bd_fate.tif
        // before it is propagated.
        propagator.propagateBdFate(files, new ImageBlender().blendOverlay(fates, imageViewer.processedImage, true, false, 1f), frame);
        showResult("bd_fate.tif");
    }

    // ------------------------------------------------------------ post-processing

    /** A PostProcessing job: its first-commit panel (none: null) and the plain questions its other parameters need. */
    void postJob(String job, String title, GenericFunctionTools algorithm, JPanel panel, String... questions) {
        String[] answers = ask(title, panel, questions);
        // Parameters are {panel, answers}; a cancel starts no job.
        if (answers != null) runJob(title, new JobTask(this, job, algorithm, new Object[]{panel, answers}));
    }

    /**
     * The PostProcessing jobs on the list's images, p[0] the panel, p[1] the answers; the viewer shows the image a
     * job wrote for the selected image (the kymographs go to the list's folder, some CSV files to the first image's).
     */
    void postWork(GenericFunctionTools algorithm, String job, Object[] p) {
        ArrayList<String> files = fileList.getFiles();
        // q holds the answers in the order of postJob's question pairs.
        String[] q = (String[]) p[1];
        switch (job) {
            case "t1Transitions": {
                T1Tracker t1 = (T1Tracker) algorithm;
                // q is cloneMask, events, frameDiff, stableTissueOnly, minBondLength.
                int mask = ImageUtils.String2Int(q[0]);
                // An events value of "swaps" or "stable" picks that mode; any other value, the
                // default "report" among them, exports the bond events.
                if (q[1].equals("swaps")) t1.collectBondEvents(files, mask);
                else if (q[1].equals("stable")) t1.buildStableT1s(files, mask);
                else t1.exportBondEvents(files, ImageUtils.String2Int(q[2]), mask, ImageUtils.String2Boolean(q[3]), ImageUtils.String2Int(q[4]));
                // Runs after whichever mode ran.
                t1.trackStableT1s(files);
                showResult("stable_T1s.tif");
                break;
            }
            case "bondKymographs": ((BondKymographer) algorithm).buildKymographs(files, ImageUtils.String2Int(q[0]), ImageUtils.String2Int(q[1])); break;
            case "bondPixelValues": ((PixelValueExporter) algorithm).exportPixelValues(files, ImageUtils.String2Int(q[0])); break;
            case "clonalInterfaces": {
                int clone = ImageUtils.String2Int(q[0]);
                ((ClonalInterfaceBatch) algorithm).processAll(files, clone);
                // Clone 0 has no suffix and shows clonal_interface.tif.
                showResult("clonal_interface" + (clone == 0 ? "" : "_" + ImageUtils.create_number_of_the_appropriate_size(clone, 3)) + ".tif");
                break;
            }
            case "cloneRoughness": {
                Object[] v = ((CloneRoughnessPanel) p[0]).getParameters();
                ((CloneRoughnessTask) algorithm).execute(files, v[0], v[1], v[2]);
                showResult("cloneRoughnessPreview.tif");
                break;
            }
            case "cloneMasks": {
                String path = selectedImage();
                BufferedImage[] masks = ((PatternGenerator) algorithm).extractCloneMasks(path, new PixelTracer(), ImageUtils.String2Int(q[0]));
                // With masks[1] null there is no image to show, and the warning names the files
                // looked for.
                if (masks[1] == null) ImageUtils.Warning("No clone mask " + ImageUtils.getMaskFileName(ImageUtils.String2Int(q[0])) + " or vertices.tif for " + path);
                else imageViewer.setImage(masks[1]);
                break;
            }
            case "cloneTangents": {
                CloneOptionsPanel o = (CloneOptionsPanel) p[0];
                ((PatternGenerator) algorithm).analyzeCloneTangents(files, o.getCloneCount(), o.getPolarityFactor(), o.isPlotNormals(), o.getCloneStretch(),
                        o.getCellStretch(), o.getMinCloneSize(), o.getMaxCloneSize(), o.isInvertVector());
                break;
            }
            case "coarsePolarity": {
                CoarsePolarityPanel c = (CoarsePolarityPanel) p[0];
                ((PolarityTensorCoarseGrainer) algorithm).coarseGrain(files, ImageUtils.String2Boolean(q[1]), ImageUtils.String2Boolean(q[2]), c.getRescalingFactor(), q[0], c.getBinSize());
                break;
            }
            case "bondRatios":
                for (String f : files) {
                    // Cancel is checked between images; a cancelled run skips the rest and shows
                    // nothing.
                    if (GenericFunctionTools.cancel) return;
                    ((BoundaryBondRatios) algorithm).analyseBonds(f, ImageUtils.String2Int(q[0]), ImageUtils.String2Int(q[1]), ImageUtils.String2Int(q[2]),
                            ((CytoplasmicIntensityMeasurerPanel) p[0]).getDilationCount());
                }
                break;
            default: break;
        }
    }

    /**
     * A RosettePanel row for the rosette's cells (track colours joined by '#') of the selected image, under
     * the PostProcessing buttons; the viewer shows its overlay; its own button exports it as a clone mask.
     */
    void rosette() {
        String[] r = ask("Rosette", null, "cells", "", "color", "16711680");
        // Cancel, an empty cell list or an empty image list adds no row.
        if (r == null || r[0].isEmpty() || fileList.isEmpty()) return;
        // r[1] is the colour as an integer; r[0] is the cell list as typed.
        RosettePanel row = new RosettePanel(ImageUtils.String2Int(r[1]), r[0], true, selectedImage());
        rosettes.add(row);
        // Revalidated so the new row is laid out at once.
        rosettes.revalidate();
        if (row.isOverlayShown()) imageViewer.setImage(row.renderOverlay());
    }

    // ------------------------------------------------------------ ROIs

    /**
     * A file for the ROI editor: chosen from the selected image's folder in the window; for a command, the name in
     * that folder given by the parameter file's "file" line.
     */
    String askFile(boolean save, String name) {
        // A chooser only in the window and without a parameter file; otherwise the name goes
        // through ask.
        if (parameterFile == null && isVisible()) {
            JFileChooser chooser = new JFileChooser(selectedFolder());
            int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
            return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
        }
        String[] answer = ask("File", null, "file", name);
        // The answer is a name inside the selected image's folder.
        return answer == null ? null : new File(selectedFolder(), answer[0]).getPath();
    }

    /** Loads a .roi file into the ROI layer. */
    void loadRois() {
        String path = askFile(false, ImageUtils.toRoiName(1));
        if (path != null) ImageEditorPanel.roiPanel.loadROIs(path);
    }

    /** Saves the shapes of the ROI layer to a .roi file, which then shows up in imageNameCombo. */
    void saveRois() {
        String path = askFile(true, ImageUtils.toRoiName(1));
        if (path == null) return;
        ImageEditorPanel.roiPanel.save(path);
        // Rebuilds the combo so the new file shows up.
        listValueChanged(null);
    }

    /** The ROI layer over the viewer's image, as SVG to a .svg file, else as an image. */
    void exportRois() {
        String path = askFile(true, "ROIs.svg");
        if (path == null) return;
        // The .svg test ignores case.
        if (path.toLowerCase().endsWith(".svg")) ImageEditorPanel.roiPanel.exportSVGWithImage(path, imageViewer.getBaseImage());
        else ImageEditorPanel.roiPanel.saveImageWithROIs(path, imageViewer.getBaseImage());
    }

    /**
     * The shape the ROI layer draws, or its inspection of the cells or bonds of the image's id map: a click
     * shows the rows of that id from the folder's TA.db in roiTable.
     */
    void roiTool() {
        ROIpanel roi = ImageEditorPanel.roiPanel;
        int tool = roiTool.getSelectedIndex();
        // Leaves any inspect mode first, so a drawing tool starts clean.
        roi.setEditMode(0);
        // From index 10 on, indices shift by one: primitive 10 is never chosen, and "arrow" (10)
        // becomes 11.
        roi.DRAWING_PRIMITIVE = tool < 10 ? tool : tool + 1;
        // The drawing tools stop here; 12 and 13 are the inspect modes.
        if (tool < 12) return;
        // Cells read tracked_cells_resized.tif and bonds read tracked_bd.tif, both from the
        // selected image's folder.
        String idMap = selectedFolder() + (tool == 12 ? "/tracked_cells_resized.tif" : "/tracked_bd.tif");
        BufferedImage map = new ImageLoader().load(idMap);
        if (map == null) {
            ImageUtils.Warning("No " + idMap);
            return;
        }
        // Emptied first, so ids of an earlier map do not linger.
        roi.id_n_shape.clear();
        // Each shape is keyed by its colour, which is its id; the extraction gets a copy, and the
        // map itself goes to setIdMapImage.
        for (Object shape : new RoiProcessor().extractPolygonsByColor(ImageUtils.copyImg(map), null)) roi.id_n_shape.put(((Contourable) shape).getDrawColor(), shape);
        roi.setIdMapImage(map);
        roi.setDatabaseName(selectedFolder() + "/TA.db");
        roi.setTable(roiTable);
        roi.setEditMode(tool == 12 ? ROIpanel.MODE_CELL : ROIpanel.MODE_BOND);
    }

    /** The group operation chosen in roiOperations, on the shapes selected in the ROI layer. */
    void roiOperation() {
        ROIpanel roi = ImageEditorPanel.roiPanel;
        String[] n;
        // The cases match the labels of roiOperations exactly; a label not listed does nothing.
        switch (roiOperations.getSelectedItem().toString()) {
            case "process": roi.processSelectedGroup(); break;
            case "flip horizontally": roi.flipSelectedHorizontally(); break;
            case "flip vertically": roi.flipSelectedVertically(); break;
            case "reverse": roi.reverseSelectedGroup(); break;
            case "align": roi.alignSelectedGroup(); break;
            case "distribute": roi.distributeSelectedGroup(); break;
            case "center": roi.centerSelectedGroup(); break;
            case "split": roi.splitSelectedGroup(); break;
            case "nest": roi.nestSelectedGroup(); break;
            case "combine two shapes": roi.combineTwoShapes(); break;
            case "order": roi.orderSelectedGroup(); break;
            case "regroup": roi.regroupSelected(); break;
            case "ungroup": roi.ungroupSelected(); break;
            case "rotate":
                n = ask("Rotate", null, "angle", "90");
                if (n != null) roi.rotateSelectedBy(ImageUtils.String2Double(n[0]));
                break;
            case "scale":
                n = ask("Scale", null, "percent", "100");
                if (n != null) roi.scaleSelectedBy(ImageUtils.String2Double(n[0]));
                break;
            case "transform":
                n = ask("Transform", null, "x", "0", "y", "0", "angle", "0", "percent", "100");
                // x, y and percent are parsed as ints, the angle as a double.
                if (n != null) roi.transformSelectedGroup(ImageUtils.String2Int(n[0]), ImageUtils.String2Int(n[1]), ImageUtils.String2Double(n[2]), ImageUtils.String2Int(n[3]));
                break;
            default: break;
        }
    }

    /** RoiExtractor.extractRois, the mask chosen in MaskToRoiPanel to a .roi file in each image's folder. */
    void maskToRois() {
        MaskToRoiPanel panel = new MaskToRoiPanel(selectedFolder());
        if (askParameters(panel, "convert mask 2 ROIs")) runJob("Mask to ROIs", new JobTask(this, "maskToRois", new RoiExtractor(), panel));
    }

    /** RoiMergeTask.processList, the .roi files chosen in RoiMergeDialog merged into one in each folder. */
    void mergeRois() {
        RoiMergeDialog panel = new RoiMergeDialog(selectedFolder());
        if (!askParameters(panel, "Merge multiple ROIS")) return;
        // Without a ROI file nothing is picked, and the merge would empty the output file of every folder.
        if (panel.getSelectedRois()[0] == null) ImageUtils.Warning("No ROI file in " + selectedFolder());
        else runJob("Merge ROI files", new JobTask(this, "mergeRois", new RoiMergeTask(), panel));
    }

    /**
     * A RoiProcessor batch job: its ROI file (RoiSelectionPanel over the .roi files of the selected image's
     * folder) and the plain questions its other parameters need, then roiWork on the list.
     */
    void roiJob(String job, String title, String... questions) {
        // The panel lists the .roi files of the selected folder; the chosen name is then used in
        // every folder.
        RoiSelectionPanel roi = new RoiSelectionPanel(ImageUtils.listFilesWithExtension(selectedFolder(), ".roi"));
        String[] answers = ask(title, roi, questions);
        if (answers == null) return;
        // One more slot for the file name: answers {"100"} become {file, "100"}.
        String[] parameters = new String[answers.length + 1];
        parameters[0] = roi.getRoiName();
        System.arraycopy(answers, 0, parameters, 1, answers.length);
        runJob(title, new JobTask(this, job, new RoiProcessor(), parameters));
    }

    /**
     * The RoiProcessor batch jobs on the list's images, p[0] the ROI file name, then the answers; each shows what it
     * wrote for the selected image (the TA.db jobs write tables).
     */
    void roiWork(RoiProcessor rp, String job, String[] p) {
        ArrayList<String> files = fileList.getFiles();
        switch (job) {
            case "roisToMasks": rp.batchRenderMasks(files, p[0], ImageUtils.String2Int(p[1])); showResult("mask.tif"); break;
            case "divisionTensors": rp.batchWriteDivisionTensors(files, p[0], 0); break; // the distance is not used
            case "filterRoisByArea": rp.batchFilterByArea(files, p[0], ImageUtils.String2Int(p[1])); showResult(p[0]); break;
            case "matchRois":
                // p[1] true matches by overlap, otherwise by nearest; p[2] turns the area filter
                // on.
                rp.matchRoisAcrossSlices(files, p[0], ImageUtils.String2Boolean(p[1]) ? RoiProcessor.MATCH_OVERLAP : RoiProcessor.MATCH_NEAREST, ImageUtils.String2Boolean(p[2]));
                showResult(p[0]);
                break;
            case "cloneRois": rp.batchExtractRois(files, p[0], ImageUtils.String2Int(p[1])); showResult(p[0]); break;
            // p[1] is the name of the output image.
            case "divisionsToCells": rp.batchRenderHandCorrection(files, p[0], p[1]); showResult(p[1]); break;
            case "cellIdentityRois": {
                ArrayList<Integer> colors = new ArrayList<Integer>();
                // Spaces, commas or semicolons separate the values: "1, 2;3" gives 1, 2 and 3, and
                // an empty answer gives no colour.
                for (String c : p[1].split("[ ,;]+")) if (!c.isEmpty()) colors.add(ImageUtils.String2Int(c));
                rp.batchRenderCellIdentity(files, p[0], colors);
                showResult(p[0]);
                break;
            }
            case "boundaryRois": rp.batchExtractBoundaries(files, p[0]); showResult(p[0]); break;
            // The TA.db jobs write tables only, so nothing is shown.
            case "quantifyRois": rp.batchQuantifyRois(files, p[0]); break;
            case "roiContainment": rp.batchQuantifyContainment(files, p[0], p[1]); break;
            default: break;
        }
    }

    // ------------------------------------------------------------ display and export

    /** Overlays of a file of each image's folder on another one, raster or SVG as the panel chooses. */
    void overlay() {
        String folder = selectedFolder();
        ArrayList<String> names = ImageUtils.listFilesWithExtension(folder, ".tif");
        // Without a .tif in the folder there is nothing to overlay: the panel's combos stay empty.
        if (names.isEmpty()) {
            ImageUtils.Warning("No .tif file in " + folder);
            return;
        }
        // The panel starts on the file chosen in the viewer.
        OverlayOptionsPanel panel = new OverlayOptionsPanel(names, folder, (String) imageNameCombo.getSelectedItem());
        if (askParameters(panel, "Overlay")) runJob("Overlay", new JobTask(this, "overlay", new ImageBlender(), panel));
    }

    /** Blends as the panel's preview does (the clone mask of its clone number first), into its output name. */
    void blendOverlays(ImageBlender blender, ArrayList<String> files, OverlayOptionsPanel p) {
        blender.runBatch(files, p.getBgImageName(), p.getFgImageName(), p.isIgnoreBlack(), p.isIgnoreWhite(), p.getOpacity(), p.getDilate(),
                p.isExcludeBorder(), p.isRecolor(), p.getFromColors(), p.getToColors(), p.isNegateFg(), p.isNegateBg(), p.isUsePalette(),
                p.getPalette(), p.isPlotDots(), p.getDotSize(), p.isFourConnected(), p.isCompositeOnly(), p.isVectorize(), p.getMode(), false,
                p.getOutputName(), p.getCloneNb(), p.getModeIndex());
        showResult(p.getOutputName());
    }

    /** Colour codes a file of each image's folder with the panel's palette and value range. */
    void colorCoding() {
        String folder = selectedFolder();
        ColorCodingPanel panel = new ColorCodingPanel(ImageUtils.listFilesWithExtension(folder, ".tif"), folder, (String) imageNameCombo.getSelectedItem());
        // No algorithm object: work calls colorCodeImages directly, so the monitor shows no
        // progress.
        if (askParameters(panel, "Colour coding")) runJob("Colour coding", new JobTask(this, "colorCoding", null, panel));
    }

    /**
     * Colour codes as the panel's preview does (cells counted once through cell_identity.tif, bonds through
     * boundaryPlotter.tif), relative or not as the panel says, and saves it under the panel's output name.
     */
    void colorCodeImages(ArrayList<String> files, ColorCodingPanel p) {
        for (String f : files) {
            String folder = ImageUtils.getName(f);
            BufferedImage values = new ImageLoader().openImage(null, folder + "/" + p.getSelectedItem());
            // A folder without the chosen file is reported and skipped; the other folders still
            // run.
            if (values == null) {
                System.err.println("colour coding: no " + p.getSelectedItem() + " in " + folder);
                continue;
            }
            ImageSaver.save(new ColorCoder().colorCode(BorderImageFactory.createBorder(folder, true, false),
                    new ImageLoader().load(folder + "/border_bonds.tif"), values, p.isIgnoreBlack(), p.isIgnoreWhite(),
                    p.isBorderCellsExcluded(), p.getPalette(), p.getChannel(), p.isRelativeColorCoding(), p.isExcludeBorderBonds(),
                    p.getIgnoreColorValues(), p.getBitDepth(), p.isRedChannel(), p.isGreenChannel(), p.isBlueChannel(), p.getMinValue(),
                    p.getMaxValue(), p.getLowPercent(), p.getUpperPercent(),
                    p.isCellsSelected() ? new ImageLoader().load(folder + "/cell_identity.tif") : null,
                    p.isBondsSelected() ? new ImageLoader().load(folder + "/boundaryPlotter.tif") : null), folder + "/" + p.getOutputFileName());
        }
        showResult(p.getOutputFileName());
    }

    /** The palette editor, whose own buttons import, export, compute and store palettes (in the folder's TA.db). */
    void paletteEditor() {
        // The answer is ignored, because the editor acts through its own buttons.
        askParameters(new PaletteEditor(selectedFolder() + "/TA.db", ImageUtils.getApplicationFolder(getClass()) + "/TA_additions"), "Palette editor");
    }

    /** Movies of a file of the images' folders. */
    void movie() {
        ListEditorPanel panel = new ListEditorPanel(null, fileList.getFiles(), (String) imageNameCombo.getSelectedItem());
        if (askParameters(panel, "Movie")) runJob("Movie", new JobTask(this, "movie", new SequenceExportTask(), panel));
    }

    /**
     * One .avi beside the images per line of the panel's batch (its current settings when it has none: frame image,
     * add time, recenter, recenter on clone, clone, scale bar, flip, rotation, zoom, frame rate), named after its
     * frame image.
     */
    void exportMovies(SequenceExportTask task, ArrayList<String> files, ListEditorPanel p) {
        for (Object line : p.getBatchList()) {
            // Each line needs at least ten ';'-separated fields; the movie goes to the folder
            // holding the first image.
            String[] s = line.toString().split(";");
            task.exportSequence(files, s[6], ImageUtils.String2Int(s[7]), s[0], ImageUtils.String2Double(s[8]), ImageUtils.String2Int(s[9]),
                    new File(files.get(0)).getParent() + "/" + ImageUtils.strCutLeftLast(s[0], ".") + ".avi",
                    ImageUtils.String2Boolean(s[2]), ImageUtils.String2Boolean(s[3]), ImageUtils.String2Int(s[4]));
        }
    }

    /**
     * The histogram of the viewer's image (8-bit, as shown) as a plot of counts (plotView, shown again by Show
     * plot), and its heat map over its range in the viewer.
     */
    void histogram() {
        BufferedImage image = imageViewer.getBaseImage();
        PlotRenderer renderer = new PlotRenderer();
        double[] counts = renderer.computeHistogram(image, null, PlotRenderer.BIT_DEPTH_8, false, false, false, null, null);
        double[] values = new double[counts.length];
        for (int i = 0; i < counts.length; i++) {
            values[i] = i;
            // Multiplying by width × height turns a bin's share into a count: a share of 0.25 in a
            // 100 × 100 image gives 2500.
            counts[i] *= image.getWidth() * image.getHeight();
        }
        Plot plot = new Plot("Histogram", "value", "count");
        plot.add("bar", values, counts);
        // Kept so that Show plot can show it again.
        plotView = plot.show();
        Point range = renderer.findNonZeroRange(counts);
        // findNonZeroRange ends at the histogram's length, one past the largest value
        imageViewer.setImage(renderer.renderImageWithOptions(image, null, null, range.y - 1, range.x, PlotRenderer.BIT_DEPTH_8, false, false, false));
    }

    // ------------------------------------------------------------ tools

    /**
     * Imports a results table (a text file, tab or comma separated, its first line the column names) into the
     * TA.db of the selected image's folder (the first image's when none is selected); null asks for the file.
     */
    void importTable(String table) {
        // The chooser opens only in the window; when hidden, the table path must be given.
        if (table == null && isVisible()) {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) table = chooser.getSelectedFile().getPath();
        }
        if (table == null) return; // no table: the panel, which opens TA.db, is not made
        // No selection (-1) means frame 0.
        int frame = Math.max(0, fileList.getListSelectedIndex());
        // An empty list gives the panel no database path.
        DatabaseImportDialog panel = new DatabaseImportDialog(fileList.isEmpty() ? null : ImageUtils.getName(fileList.getFiles().get(frame)) + "/TA.db");
        if (askParameters(panel, "Import a results table")) writeTable(panel, table, frame);
        // Closed whether or not the import ran.
        panel.closeDatabase();
    }

    /**
     * Writes the table's rows, with the frame number as first column when the panel says so; a line with another
     * number of cells than the first line is reported and left out.
     */
    void writeTable(DatabaseImportDialog p, String table, int frame) {
        // Insertion order is kept, so the columns line up with the cells of each row.
        LinkedHashMap columns = new LinkedHashMap();
        ArrayList<String> rows = new ArrayList<String>();
        String[] names = null;
        String malformed = "";
        for (String line : new TextParser().OnlyGetTextNoEscape(table)) {
            // Tab when the line has one, else comma; the -1 keeps trailing empty cells, so "a,b,"
            // has three.
            String[] cells = line.split(line.contains("\t") ? "\t" : ",", -1);
            // Blank lines are skipped everywhere, including before the header.
            if (line.trim().isEmpty()) continue;
            // The first non-blank line names the columns.
            if (names == null) names = cells;
            else if (cells.length != names.length) malformed += "\n" + line;
            else {
                // Column types come from the first well-formed row: a cell holding a number makes
                // a numeric column (0.0), any other cell a text column ("").
                if (columns.isEmpty()) {
                    // frame_nb comes first, matching the frame number put in front of each row.
                    if (p.isFirstColumnFrameNb()) columns.put("frame_nb", 0);
                    for (int i = 0; i < cells.length; i++) columns.put(names[i], ImageUtils.parseDoubles(ImageUtils.tokenize(cells[i])).isEmpty() ? "" : (Object) 0.0);
                }
                // Rows are stored tab-joined, whatever separator the input used.
                rows.add((p.isFirstColumnFrameNb() ? frame + "\t" : "") + String.join("\t", cells));
            }
        }
        try {
            MySQLDatabseHandler db = new MySQLDatabseHandler(p.getSanitizedPath());
            db.csv2sql(columns, rows, p.getTableName(), p.isAppendSelected());
            db.closeDb();
        } catch (Exception e) {
            // A failed import is reported; the lines left out are reported after it either way.
            ImageUtils.Warning("Could not import " + table + " into " + p.getSanitizedPath() + ":\n" + e.getMessage());
        }
        if (!malformed.isEmpty()) ImageUtils.Warning("Lines left out of " + table + ":" + malformed);
    }

    /**
     * The look and feel (applied to the open windows) and the number of processors the algorithms use; the
     * dialog starts from the settings in force.
     */
    void preferences() {
        LookAndFeelParametersPanel panel = new LookAndFeelParametersPanel(cvsBlur, UIManager.getLookAndFeel().getClass().getName(), this);
        // Shows the processor count in force, found by the spinner's name in the panel's first
        // container.
        for (Component c : ((Container) panel.getComponent(0)).getComponents()) {
            if ("nb_of_processors".equals(c.getName())) ((JSpinner) c).setValue(ImageUtils.nb_of_processors_to_use);
        }
        if (!askParameters(panel, "Preferences")) return;
        cvsBlur = panel.getBlur();
        ImageUtils.nb_of_processors_to_use = panel.getNbProcessors();
        panel.applyLookAndFeel(panel.getLookAndFeelName());
        // Applies the new look and feel to every open window.
        for (Window w : Window.getWindows()) SwingUtilities.updateComponentTreeUI(w);
    }

    /** A button on the tab and a menu entry per PluginTask in the jars of the plugin folder. */
    private void loadPlugins(JPanel tab, JMenu menu) {
        ArrayList classes = new JarPluginScanner().loadPluginsFromDirectory(pluginFolder);
        // Without a scan result, no plugin buttons are made.
        for (int i = 0; classes != null && i < classes.size(); i++) {
            try {
                // A class needs a public no-argument constructor; one that fails is logged and
                // skipped.
                Object plugin = ((Class) classes.get(i)).newInstance();
                if (plugin instanceof PluginTask) {
                    plugins.add((PluginTask) plugin);
                    // The name serves as label, component name and action command, so onAction's
                    // default case reaches runPlugin.
                    tool(tab, menu, ((PluginTask) plugin).getName(), ((PluginTask) plugin).getName(), new AnalyzerToolListener(this));
                }
            } catch (Exception e) {
                System.err.println("plugin " + classes.get(i) + ": " + e);
            }
        }
    }

    /**
     * Runs the plugin of this name, if any, on the list: its result type, when a ProgressTask panel, gives the
     * parameters that follow the list.
     */
    void runPlugin(String name) {
        for (PluginTask plugin : plugins) {
            if (!plugin.getName().equals(name)) continue;
            Object panel = null;
            try {
                // A plugin without a result type, or whose type cannot be made, leaves panel null
                // and runs with the list alone.
                panel = plugin.getResultType().newInstance();
            } catch (Exception e) {
                // no parameter panel
            }
            ArrayList arguments = new ArrayList();
            // The list always comes first in the arguments.
            arguments.add(fileList.getFiles());
            if (panel instanceof ProgressTask && panel instanceof JPanel) {
                // Cancel runs nothing.
                if (!askParameters((JPanel) panel, name)) return;
                arguments.addAll(Arrays.asList(((ProgressTask) panel).getParameters()));
            }
            runJob(name, new JobTask(this, "plugin", null, new Object[]{plugin, arguments.toArray()}));
        }
    }

    /**
     * Comments out, in the first folder's manual_tracking_fixed_* files and manual_tracking.csv, the manual
     * tracks lying outside the wing (0 in a folder's wing_mask.tif); or uncomments the fixed files' rows again.
     */
    void editManualTracks(ManualTrackEditor editor, ArrayList<String> files, boolean comment) {
        // The wing masks are inverted once, before the pass over the frames.
        if (comment) editor.invertWingMasks(files);
        for (int i = 0; i < files.size(); i++) {
            if (comment) editor.collectTrackIds(files, BorderImageFactory.createBorderImage(ImageUtils.getName(files.get(i)), true, false), i);
            else editor.uncommentTrackFile(files, i);
        }
    }

    // ------------------------------------------------------------ image list

    private void openList() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) loadData(chooser.getSelectedFile().getPath());
    }

    /** Adds an image, a folder's images or a list file's images to the list. */
    void loadData(String path) {
        fileList.acceptdata(path);
        fileList.addAllToList();
    }

    private void saveList(ArrayList paths) {
        String path = ImageUtils.save(null, "lst");
        // A cancel writes nothing.
        if (path != null) new MyWriter().apply(path, paths);
    }

    /** Flashes the list panel to show where to pick. */
    static void highlight(JComponent component) {
        ((HighlightPanel) component).setActive(false);
        // While a reset is pending no further timer is made; the FlagResetTask already scheduled
        // covers it.
        if (!instance.timerScheduled) {
            instance.timerScheduled = true;
            // A daemon timer, so a pending reset does not keep the program alive; it fires after
            // 1.5 s.
            new java.util.Timer(true).schedule(new FlagResetTask(instance), 1500);
        }
    }

    void selectAll(ActionEvent e) {
        // An empty list has nothing to select.
        if (!fileList.isEmpty()) fileList.list.setSelectionInterval(0, fileList.listModel.size() - 1);
    }

    /** Reverse the list. */
    void secondItemActionPerformed(ActionEvent e) {
        ArrayList<String> paths = fileList.getFullList();
        Collections.reverse(paths);
        // loadList replaces the list with the reversed paths.
        fileList.loadList(paths);
    }

    /** Save the selection as a list. */
    void thirdItemActionPerformed(ActionEvent e) {
        saveList(fileList.getListForMode(FileDropList.MODE_SELECTED));
    }

    /** Invert the selection. */
    void sixthItemActionPerformed(ActionEvent e) {
        selectIndices("invert", 1);
    }

    /** Select every n images: one image, then n skipped, and so on. */
    void seventhItemActionPerformed(ActionEvent e) {
        SkipFramesPanel panel = new SkipFramesPanel();
        if (askParameters(panel, "Select every n images")) {
            // A skip of 2 gives a step of 3, so images 0, 3, 6 and so on are selected.
            selectIndices("every", panel.getSkipEvery() + 1);
        }
    }

    void shiftSelectionDown(ActionEvent e) {
        selectIndices("down", 1);
    }

    void shiftSelectionUp(ActionEvent e) {
        selectIndices("up", 1);
    }

    /** Selects, by rule, the images of the list: "invert", "every" step-th, shifted "down" or "up" by one. */
    private void selectIndices(String rule, int step) {
        int size = fileList.listModel.size();
        boolean[] selected = new boolean[size];
        int count = 0;
        // Down: selected {1, 4} becomes {2, 5}, and a selected last image drops out. Up: {1, 4}
        // becomes {0, 3}, and a selected first image drops out.
        for (int i = 0; i < size; i++) {
            if (rule.equals("invert")) selected[i] = !fileList.list.isSelectedIndex(i);
            else if (rule.equals("every")) selected[i] = i % step == 0;
            else if (rule.equals("down")) selected[i] = i > 0 && fileList.list.isSelectedIndex(i - 1);
            else selected[i] = fileList.list.isSelectedIndex(i + 1);
            if (selected[i]) count++;
        }
        // Two passes: the first counts to size the array, the second fills it.
        int[] indices = new int[count];
        count = 0;
        for (int i = 0; i < size; i++) if (selected[i]) indices[count++] = i;
        // Replaces the whole selection.
        fileList.list.setSelectedIndices(indices);
    }

    /**
     * FileRemoverPanel deletes or renames, with its own buttons, a result file of the selected image's folder or
     * of every image's folder.
     */
    void fileRemover() {
        askParameters(new FileRemoverPanel(fileList.getFullList(), Math.max(0, fileList.getSelectionIndex()), (String) imageNameCombo.getSelectedItem()), "Remove or rename a result file");
        // The panel may have deleted or renamed files, so the combo is rebuilt.
        listValueChanged(null);
    }

    /** The list becomes, image after image, the image (if asked) and the result files picked in FileListPanel. */
    void resultFileList() {
        ArrayList<String> images = fileList.getFullList();
        FileListPanel panel = new FileListPanel(images, Math.max(0, fileList.getSelectionIndex()), (String) imageNameCombo.getSelectedItem());
        if (!askParameters(panel, "List of result files")) return;
        ArrayList<String> paths = new ArrayList<String>();
        for (String image : images) {
            if (panel.isIncludeSourceFiles()) paths.add(image);
            // For each image: the image itself when asked for, then each picked name inside its
            // folder.
            for (Object name : panel.getListItems()) paths.add(ImageUtils.getName(image) + "/" + name);
        }
        // Replaces the whole list.
        fileList.loadList(paths);
    }

    // ------------------------------------------------------------ viewer

    /**
     * The selected image and the files of its folder go into imageNameCombo (the chosen name is kept), then the
     * viewer shows the chosen one.
     */
    void listValueChanged(ListSelectionEvent e) {
        // Skipped while the selection is still being dragged; a null event, as from a direct call,
        // always runs.
        if (e != null && e.getValueIsAdjusting()) return;
        String path = fileList.getSelectedValue();
        Object chosen = imageNameCombo.getSelectedItem();
        DefaultComboBoxModel names = new DefaultComboBoxModel();
        if (path != null) {
            // The image's own name comes first; the new model selects it when the old choice is
            // not found.
            names.addElement(new File(path).getName());
            String[] files = new File(ImageUtils.getName(path)).list();
            if (files != null) {
                // Sorted by name, so the combo's order does not depend on the file system.
                Arrays.sort(files);
                for (String f : files) names.addElement(f);
            }
            // The previous choice stays selected when the new folder has a file of that name, such
            // as mask.tif from frame to frame.
            if (names.getIndexOf(chosen) >= 0) names.setSelectedItem(chosen);
        }
        // With no selection the combo is emptied, and displayItemStateChanged then shows nothing
        // new.
        imageNameCombo.setModel(names);
        displayItemStateChanged(null);
    }

    /** Shows the selected image's file chosen in imageNameCombo (the image itself when it is not in the folder). */
    void displayItemStateChanged(ItemEvent e) {
        String path = fileList.getSelectedValue();
        // With nothing selected the viewer keeps its image.
        if (path == null || imageNameCombo.getSelectedItem() == null) return;
        File file = new File(ImageUtils.getName(path), imageNameCombo.getSelectedItem().toString());
        BufferedImage image;
        // A .roi file is drawn through RoiProcessor rather than read as an image.
        if (file.getName().toLowerCase().endsWith(".roi")) image = new RoiProcessor().loadRoiImage(file.getPath());
        else image = new ImageLoader().load(file.exists() ? file.getPath() : path);
        // A file that cannot be read leaves the previous image in the viewer.
        if (image != null) imageViewer.setImage(image);
    }

    void resetViewerImage(ItemEvent e) {
        displayItemStateChanged(e);
    }

    /** Slideshow: the file chosen in imageNameCombo, image after image. */
    void start(ActionEvent e) {
        // An earlier slideshow is stopped first.
        if (slideshowTimer != null) slideshowTimer.cancel();
        slideshowTimer = new java.util.Timer();
        // The first tick comes at once, then one every 500 ms on the timer's own thread.
        slideshowTimer.schedule(new ImageSlideshowTask(this), 0, 500);
    }
}
