package GUIs;

import Commons.GenericFunctionTools;
import Commons.MyWriter;
import Commons.TextParser;
import Dialogs.FileDropList;
import Dialogs.FileListPanel;
import Dialogs.FileRemoverPanel;
import Dialogs.ImageEditorPanel;
import Dialogs.RemoveSmallObjectsDialog;
import Dialogs.SearchPanel;
import Dialogs.SeedParametersDialog;
import Dialogs.SkipFramesPanel;
import Dialogs.WatershedDialog;
import MyShapes.RoiProcessor;
import obfuscated.BasePanel;
import obfuscated.BatchMaskProcessor;
import obfuscated.HandCorrectionBatch;
import obfuscated.HandCorrectionConverter;
import obfuscated.HandCorrectionFilter;
import obfuscated.HoughTransform;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.ImageSnapshot;
import obfuscated.ImageUtils;
import obfuscated.MaskCorrector;
import obfuscated.MaskPropagator;
import obfuscated.ThresholdTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Rectangle;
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
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ProgressMonitor;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * The main window: the image list on the left, the viewer and the job tabs in the centre, the menus on top. A job
 * runs on the list's images, from its button or menu item, from a command file or from the command line.
 */
public class TissueAnalyzer extends JFrame implements Runnable {

    /** Year of the copyright line. */
    public static final String D = String.valueOf(java.time.Year.now().getValue());

    static TissueAnalyzer instance;
    static boolean skipCentering = false;

    /** The image list; the four names are one list. */
    static FileDropList fileList, selectedFileList, slideList, imageList;
    static HighlightPanel statusComponent;
    JComponent listPanel;
    Object selectionComponent;

    static MagnifierDialog imageViewer;
    JComboBox imageNameCombo;
    JLabel pixelInfoLabel;
    ImagePanel magnifierView;
    JSpinner zoomSpinner;
    JTabbedPane tabbedPane, tabs;
    java.util.Timer slideshowTimer;
    String lastImageName;
    boolean timerScheduled = false;

    /** The track editor and the buttons it clicks (their jobs come with the tracking jobs). */
    AnalysisWindow trackEditor;
    static JButton createTrackButton, recolorCellButton, recolorRandomCellButton, duplicatedCellsButton, lostCellsButton, swapCellsButton, connectTrackButton;
    Color selectedColor;

    /** The Correction tab's editor: an image with its handCorrection.tif as the drawing layer, and its undo/redo states. */
    ImageEditorPanel correctionEditor;
    String correctionImage;
    ArrayList<ImageSnapshot> undoSnapshots = new ArrayList<ImageSnapshot>(), redoSnapshots = new ArrayList<ImageSnapshot>();

    int searchInput;
    ProgressMonitor progressMonitor;

    /** Command queue: one line per command (see CommandQueueThread). */
    List<String> commandQueue = new ArrayList<String>();
    Component commandComponent;
    String parameterFile;
    boolean commandRunning = false;
    File outputFile;
    String deferredArgument;

    Object tabProcessingSource, secondaryPanelSource, selectedPanelSource, currentSelection;
    Object equationView, resultsView, plotView, regionView, sampleInfoView;

    public TissueAnalyzer() {
        instance = this;
        initComponents();
    }

    static TissueAnalyzer getInstance() {
        if (instance == null) instance = new TissueAnalyzer();
        return instance;
    }

    /**
     * No arguments open the window; arguments are a command line (see CommandLineRunner).
     */
    public static void main(String[] args) {
        if (args == null || args.length == 0) EventQueue.invokeLater(new MainWindowLauncher(null));
        else EventQueue.invokeLater(new CommandLineRunner(args));
    }

    private void initComponents() {
        setTitle("Tissue Analyzer");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new AnalyzerWindowCloseListener(this));

        fileList = selectedFileList = slideList = imageList = new FileDropList();
        selectionComponent = fileList;
        fileList.list.addMouseListener(new PopupMenuMouseListener(this));
        fileList.list.addListSelectionListener(new ListSelectionHandler(this));
        new DropTarget(fileList.list, new FileDropHandler(this));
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
        imageNameCombo.setActionCommand("showFile");
        imageNameCombo.addActionListener(new ForwardingComboBoxListener(this));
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
        button(viewerBar, "Remove file", "fileRemover", new AnalyzerActionListener01(this));
        button(viewerBar, "File list", "resultFileList", new AnalyzerListAction(this, "File list"));
        JPanel magnifierPanel = new JPanel(new BorderLayout());
        magnifierPanel.add(magnifierView, BorderLayout.NORTH);
        magnifierPanel.add(pixelInfoLabel, BorderLayout.SOUTH);
        JPanel viewerTab = new JPanel(new BorderLayout());
        viewerTab.add(viewerBar, BorderLayout.NORTH);
        viewerTab.add(new JScrollPane(imageViewer), BorderLayout.CENTER);
        viewerTab.add(magnifierPanel, BorderLayout.EAST);

        JPanel segmentationTab = new JPanel(new FlowLayout(FlowLayout.LEFT));
        button(segmentationTab, "Watershed segmentation", "watershed", new ForwardingButtonListener(this));
        button(segmentationTab, "Progressive segmentation", "progressiveSegmentation", new AnalyzerActionListener02(this));
        button(segmentationTab, "Simple progressive segmentation", "simpleProgressiveSegmentation", new AnalyzerActionListener03(this));
        button(segmentationTab, "Apply the mask to the next image", "maskToNextImage", new AnalyzerNextListener(this));
        button(segmentationTab, "Re-segment each image from its mask", "propagateAll", new AnalyzerActionListener04(this));
        button(segmentationTab, "Threshold into mask.tif", "threshold", new ApplyThresholdListener(this));
        button(segmentationTab, "Remove small objects from mask.tif", "shrinkMasks", new AnalyzerActionListener05(this));

        JPanel correctionTab = new JPanel(new BorderLayout());
        JPanel correctionBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        button(correctionBar, "Edit the selected image's mask", "editMask", new AnalyzerLoadListener(this));
        button(correctionBar, "Undo", "undo", new AnalyzerUndoListener(this));
        button(correctionBar, "Redo", "redo", new AnalyzerRedoListener(this));
        button(correctionBar, "Save the mask", "saveMask", new SaveImageListener(this));
        JPanel cleanUpBar = new JPanel();
        cleanUpBar.setLayout(new BoxLayout(cleanUpBar, BoxLayout.Y_AXIS));
        button(cleanUpBar, "Remove small cells", "removeSmallCells", new AnalyzerActionListener06(this));
        button(cleanUpBar, "Remove dark cells", "removeDarkCells", new ApplyFilterListener(this));
        button(cleanUpBar, "Masks to PNG", "masksToPng", new ExportListener(this));
        button(cleanUpBar, "Clone masks from mask.tif", "cloneFromMask", new AnalyzerActionListener07(this));
        button(cleanUpBar, "Correct the clone mask", "correctCloneMask", new AnalyzerActionListener08(this));
        correctionTab.add(correctionBar, BorderLayout.NORTH);
        correctionTab.add(new JScrollPane(correctionEditor), BorderLayout.CENTER);
        correctionTab.add(cleanUpBar, BorderLayout.EAST);

        JPanel trackingTab = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton searchButton = new JButton(new RunSearchAction(this, "Search a cell or bond"));
        searchButton.setName("search");
        trackingTab.add(searchButton);

        JPanel postProcessingTab = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JPanel roiTab = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JPanel exportTab = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JPanel toolsTab = new JPanel(new FlowLayout(FlowLayout.LEFT));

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
        createTrackButton = trackButton("createTrack");
        recolorCellButton = trackButton("recolorCell");
        recolorRandomCellButton = trackButton("recolorRandomCell");
        duplicatedCellsButton = trackButton("duplicatedCells");
        lostCellsButton = trackButton("lostCells");
        swapCellsButton = trackButton("swapCells");
        connectTrackButton = trackButton("connectTrack");

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        item(menu, "Open list...", "openList", new OpenFileListener(this));
        item(menu, "Save list...", "saveList", new SaveFileListener(this));
        item(menu, "Run command file...", "commandFile", new AnalyzerRunListener(this));
        item(menu, "Segment the list and save the mask list...", "processAndSave", new ShowLabelListener(this));
        menu.add(new JMenuItem(new AnalyzerAction01(this, "Quit")));
        menuBar.add(menu);
        menu = new JMenu("Edit");
        item(menu, "Paste images", "paste", new AnalyzerPasteListener(this));
        item(menu, "Copy selected paths", "copy", new CopyListener(this));
        item(menu, "Select all", "selectAll", new SelectAllListener2(this));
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
        menuBar.add(menu);
        menu = new JMenu("Help");
        item(menu, "About", "about", new AboutListener(this));
        menuBar.add(menu);
        setJMenuBar(menuBar);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, tabbedPane);
        split.setDividerLocation(300);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(1100, 750);
    }

    private void button(JPanel panel, String text, String name, ActionListener listener) {
        JButton b = new JButton(text);
        b.setName(name);
        b.setActionCommand(name);
        b.addActionListener(listener);
        panel.add(b);
    }

    private JButton trackButton(String name) {
        JButton b = new JButton();
        b.setName(name);
        return b;
    }

    private void item(JMenu menu, String text, String name, ActionListener listener) {
        JMenuItem m = new JMenuItem(text);
        m.setName(name);
        m.setActionCommand(name);
        m.addActionListener(listener);
        menu.add(m);
    }

    /**
     * Showing the window also opens What's New, which stays hidden unless it has news (J1).
     */
    @Override
    public void setVisible(boolean visible) {
        boolean wasVisible = isVisible();
        super.setVisible(visible);
        if (visible && !wasVisible) EventQueue.invokeLater(new JobTask(this, "whatsNew", null, null));
    }

    void formWindowClosed(WindowEvent e) {
        System.exit(0);
    }

    // ------------------------------------------------------------ dispatch of the listeners

    /**
     * The actions of the window's buttons and menu items, by action command.
     */
    void onAction(ActionEvent e) {
        switch (e.getActionCommand()) {
            case "openList": openList(); break;
            case "saveList": saveList(fileList.getFullList()); break;
            case "commandFile": chooseCommandFile(); break;
            case "watershed": watershed(); break;
            case "fileRemover": fileRemover(); break;
            case "resultFileList": resultFileList(); break;
            case "progressiveSegmentation": case "simpleProgressiveSegmentation": progressiveSegmentation(e.getActionCommand()); break;
            case "maskToNextImage": case "propagateAll": applyMask(e.getActionCommand()); break;
            case "threshold": runJob("Threshold", new JobTask(this, "threshold", new ThresholdTask(), null)); break;
            case "shrinkMasks": case "removeSmallCells": removeSmallObjects(e.getActionCommand()); break;
            case "editMask": editMask(); break;
            case "undo": undo(undoSnapshots, redoSnapshots); break;
            case "redo": undo(redoSnapshots, undoSnapshots); break;
            case "saveMask": saveMask(); break;
            case "removeDarkCells": runJob("Remove dark cells", new JobTask(this, "removeDarkCells", new HandCorrectionFilter(), null)); break;
            case "masksToPng": runJob("Masks to PNG", new JobTask(this, "masksToPng", new HandCorrectionConverter(), null)); break;
            case "cloneFromMask": case "correctCloneMask": runJob("Clone masks", new JobTask(this, e.getActionCommand(), new MaskCorrector(), null)); break;
            case "paste": fileList.processDrop(null); break;
            case "copy": fileList.copyToClipboard(); break;
            case "selectAll": selectAll(e); break;
            case "clear": fileList.reset(); break;
            case "zoomIn": zoomSpinner.setValue(zoomSpinner.getNextValue() == null ? zoomSpinner.getValue() : zoomSpinner.getNextValue()); break;
            case "zoomOut": zoomSpinner.setValue(zoomSpinner.getPreviousValue() == null ? zoomSpinner.getValue() : zoomSpinner.getPreviousValue()); break;
            case "zoomReset": zoomSpinner.setValue(1.0); break;
            case "stopSlideshow": if (slideshowTimer != null) slideshowTimer.cancel(); resetViewerImage(null); break;
            case "trackEditor": trackEditor.setVisible(true); break;
            case "about": JOptionPane.showMessageDialog(this, "Tissue Analyzer 2007-" + D); break;
            case "showFile": displayItemStateChanged(null); break;
            default: break;
        }
    }

    static void access$000(TissueAnalyzer analyzer, ActionEvent e) {
        analyzer.onAction(e);
    }

    static void access$1300(TissueAnalyzer analyzer, ActionEvent e) {
        analyzer.onAction(e);
    }

    static void access$800(TissueAnalyzer analyzer, ActionEvent e) {
        analyzer.formWindowClosed(null);
    }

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
        if (e.getSource() == zoomSpinner) {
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
            redoSnapshots.clear();
        }
    }

    static void access$3600(TissueAnalyzer analyzer, MouseEvent e) {
        analyzer.handleMouseClick(e);
    }

    /** A shortcut for a control: it is clicked. */
    void handleSource(Object source) {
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
        if (commandComponent instanceof JButton) ((JButton) commandComponent).doClick();
    }

    /** Sets commandComponent to the first component of this name under the container. */
    void selectComponentByName(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (commandComponent != null) return;
            if (name.equals(c.getName())) commandComponent = c;
            else if (c instanceof Container) selectComponentByName((Container) c, name);
        }
    }

    void selectComboItem(JComboBox combo, String item) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (String.valueOf(combo.getItemAt(i)).equals(item)) combo.setSelectedIndex(i);
        }
    }

    private void chooseCommandFile() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) runCommandFile(chooser.getSelectedFile().getPath());
    }

    /**
     * J5: the lines of the command file go into the command queue, which a CommandQueueThread runs.
     */
    void runCommandFile(String path) {
        commandQueue.addAll(new TextParser().OnlyGetTextNoEscape(path));
        commandRunning = true;
        new CommandQueueThread(this, this).start();
    }

    /**
     * J3: segments the whole list with the stored watershed parameters, then writes to outputFile a line per
     * image: its path and the mask written.
     */
    void processAndSave(ActionEvent e) {
        if (outputFile == null && isVisible()) {
            String path = ImageUtils.save(null, "txt");
            if (path != null) outputFile = new File(path);
        }
        if (outputFile != null) runJob("Watershed segmentation", new JobTask(this, "processAndSave", new HandCorrectionBatch(), new WatershedDialog(true)));
    }

    // ------------------------------------------------------------ jobs

    /**
     * The job's panel gets its values from parameterFile when a command gives one, keeps its stored values when
     * the window is hidden, and is shown to the user otherwise; false when the user cancels.
     */
    boolean askParameters(JPanel panel, String title) {
        if (parameterFile != null) {
            try {
                BasePanel.loadParameterFile(panel, parameterFile);
            } catch (Exception ex) {
                ImageUtils.Warning("Could not read the parameter file " + parameterFile);
                return false;
            }
            return true;
        }
        if (!isVisible()) return true;
        return JOptionPane.showOptionDialog(this, new Object[]{panel}, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION;
    }

    /**
     * Runs a job's work (work, by the job's name) on a worker thread with a progress monitor whose cancel stops
     * the algorithm; on this thread when a command runs or the window is hidden, so that the caller goes on only
     * once the job is done.
     */
    void runJob(String title, JobTask task) {
        GenericFunctionTools.cancel = false;
        if (commandRunning || !isVisible()) {
            task.run();
            return;
        }
        task.monitor = new ProgressMonitor(this, title, null, 0, 100);
        if (task.algorithm != null) task.algorithm.addAvancementListener(task.monitor);
        task.watcher = new javax.swing.Timer(250, task);
        task.watcher.start();
        new Thread(task).start();
    }

    /** The work of the jobs, on the thread runJob gives them. */
    void work(JobTask task) {
        switch (task.job) {
            case "whatsNew": new WhatsNewFrame(); break;
            case "watershed": segment((HandCorrectionBatch) task.algorithm, fileList.getFiles(), (WatershedDialog) task.parameters, null); break;
            case "processAndSave": segment((HandCorrectionBatch) task.algorithm, fileList.getFiles(), (WatershedDialog) task.parameters, outputFile); break;
            case "progressiveSegmentation": case "simpleProgressiveSegmentation": segmentProgressive((HoughTransform) task.algorithm, (WatershedDialog) task.parameters, task.job.startsWith("simple")); break;
            case "maskToNextImage": case "propagateAll": propagate((MaskPropagator) task.algorithm, (SeedParametersDialog) task.parameters, task.job); break;
            case "threshold": ((ThresholdTask) task.algorithm).processFolder(fileList.getFiles(), 64, 8, 0xFF, false, "mask.tif", 0); showResult("mask.tif"); break;
            case "shrinkMasks": ((ThresholdTask) task.algorithm).processMaskFolder(fileList.getFiles(), ((RemoveSmallObjectsDialog) task.parameters).getConnectivity(), ((RemoveSmallObjectsDialog) task.parameters).getSizeThreshold()); showResult("mask.tif"); break;
            case "removeSmallCells": ((BatchMaskProcessor) task.algorithm).processMasks(fileList.getFiles(), ((RemoveSmallObjectsDialog) task.parameters).getSizeThreshold()); showResult("handCorrection.tif"); break;
            case "removeDarkCells": ((HandCorrectionFilter) task.algorithm).processFileList(fileList.getFiles(), 3, 0.35, 3, HandCorrectionFilter.MODE_MEDIAN, 3, 0.05); showResult("handCorrection.tif"); break;
            case "masksToPng": ((HandCorrectionConverter) task.algorithm).convertHandCorrections(fileList.getFiles()); showResult("handCorrection.png"); break;
            case "cloneFromMask": case "correctCloneMask": cloneMasks((MaskCorrector) task.algorithm, task.job.equals("cloneFromMask")); break;
            default: break;
        }
    }

    /** J11: progressive segmentation of the list's images, or its simple form. */
    void progressiveSegmentation(String job) {
        WatershedDialog panel = new WatershedDialog(true);
        if (askParameters(panel, "Progressive segmentation")) runJob("Progressive segmentation", new JobTask(this, job, new HoughTransform(), panel));
    }

    /** J12: a mask applied to the next image, or each image's mask to itself. */
    void applyMask(String job) {
        SeedParametersDialog panel = new SeedParametersDialog(true);
        if (askParameters(panel, "Apply a mask")) runJob("Apply a mask", new JobTask(this, job, new MaskPropagator(), panel));
    }

    /** J13, J14: small objects removed from the masks of the list (mask.tif, or cells from handCorrection.tif). */
    void removeSmallObjects(String job) {
        RemoveSmallObjectsDialog panel = new RemoveSmallObjectsDialog(fileList.getSelectedValue());
        if (askParameters(panel, "Remove small objects")) runJob("Remove small objects", new JobTask(this, job, job.equals("shrinkMasks") ? new ThresholdTask() : new BatchMaskProcessor(), panel));
    }

    /** J10: watershed segmentation of the list's images. */
    void watershed() {
        WatershedDialog panel = new WatershedDialog(true);
        if (askParameters(panel, "Watershed segmentation")) runJob("Watershed segmentation", new JobTask(this, "watershed", new HandCorrectionBatch(), panel));
    }

    /**
     * Segments the images into their folders' handCorrection.tif (seeds from the strong blur, membranes from the
     * weak blur), writes the mask list when output is given, and shows the selected image's mask.
     */
    void segment(HandCorrectionBatch batch, ArrayList<String> files, WatershedDialog p, File output) {
        batch.processFiles(files, p.getStrongBlur(), p.getWeakBlur(), 3, true, false, p.isMergeBassin() ? p.getMergeBassin() : -1,
                p.isRmSmallCell(), p.getRmSmallCellSize(), p.getKuwaKernelDiameter(), p.getMaxKernelDiameter(), p.isFinalizeMask(), p.isNoisy());
        if (output != null) {
            ArrayList<String> lines = new ArrayList<String>();
            for (String f : files) {
                String mask = ImageUtils.getName(f) + "/handCorrection.tif";
                lines.add(new File(mask).exists() ? f + "\t" + mask : f);
            }
            new MyWriter().apply(output.getPath(), lines);
        }
        showResult("handCorrection.tif");
    }

    /**
     * J11: the panel's strong blur down to its weak blur, in 30 passes that also use the image blurred by 12
     * (segmentFiles), or in 20 passes merging basins when the panel says so (segmentFilesSimple); the grey channel
     * as the watershed; the other values are those of HoughTransform.main.
     */
    void segmentProgressive(HoughTransform ht, WatershedDialog p, boolean simple) {
        if (simple) ht.segmentFilesSimple(fileList.getFiles(), 3, p.getStrongBlur(), p.getWeakBlur(), 20, false, p.isMergeBassin() ? p.getMergeBassin() : -1);
        else ht.segmentFiles(fileList.getFiles(), 3, p.getStrongBlur(), p.getWeakBlur(), 0, 30, 12, true);
        showResult("handCorrection.tif");
    }

    /**
     * J12: the selected image's mask seeds the segmentation of the next image (the seeds follow the shifts of the
     * panel's blocks), which becomes that image's mask; or each image is segmented again from its own mask.
     */
    void propagate(MaskPropagator mp, SeedParametersDialog p, String job) {
        ArrayList<String> files = fileList.getFiles();
        if (job.equals("propagateAll")) mp.propagateAll(files, p.getBlurValue(), 3, p.getBassinFusionCriterion());
        else {
            int i = fileList.getSelectionIndex();
            BufferedImage mask = mp.propagateMask(p.getLocalBlockSize(), files, i, p.getBlurValue(), p.getSeedFreedom(), 3, p.getBassinFusionCriterion(), 1, p.getScanSize());
            if (mask == null) return;
            ImageSaver.save(mask, ImageUtils.getName(files.get(i + 1)) + "/handCorrection.tif");
            fileList.setSelectedIndex(i + 1);
        }
        showResult("handCorrection.tif");
    }

    /**
     * J14: the clone masks of MaskCorrector.main: cells of handCorrection.tif under mask.tif (mask2.tif) as clone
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

    /** Shows the file of this name from the selected image's folder. */
    void showResult(String name) {
        listValueChanged(null);
        imageNameCombo.setSelectedItem(name);
    }

    /**
     * J19: looks for a cell ("c#" and its colour) or a bond ("b#") over the list's frames, or for an image whose
     * path contains the text; null asks for the text.
     */
    void runSearch(String query) {
        if (query == null) {
            SearchPanel panel = new SearchPanel();
            if (!askParameters(panel, "Search")) return;
            query = panel.getSearchText();
        }
        query = query.trim();
        if (query.startsWith("c#") || query.startsWith("b#")) {
            searchInput = ImageUtils.String2Int(query.substring(2));
            GenericFunctionTools.cancel = false;
            Runnable task = query.startsWith("c#") ? new CellSearchTask(this, this) : new BondSearchTask(this, this);
            if (commandRunning || !isVisible()) task.run();
            else new Thread(task).start();
            return;
        }
        ArrayList<String> files = fileList.getFiles();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).contains(query)) {
                fileList.setSelectedIndex(i);
                return;
            }
        }
    }

    // ------------------------------------------------------------ image list (J6)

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
        if (path != null) new MyWriter().apply(path, paths);
    }

    /** Flashes the list panel to show where to pick. */
    static void highlight(JComponent component) {
        ((HighlightPanel) component).setActive(false);
        if (!instance.timerScheduled) {
            instance.timerScheduled = true;
            new java.util.Timer(true).schedule(new FlagResetTask(instance), 1500);
        }
    }

    void selectAll(ActionEvent e) {
        if (!fileList.isEmpty()) fileList.list.setSelectionInterval(0, fileList.listModel.size() - 1);
    }

    /** Reverse the list. */
    void secondItemActionPerformed(ActionEvent e) {
        ArrayList<String> paths = fileList.getFullList();
        Collections.reverse(paths);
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
        for (int i = 0; i < size; i++) {
            if (rule.equals("invert")) selected[i] = !fileList.list.isSelectedIndex(i);
            else if (rule.equals("every")) selected[i] = i % step == 0;
            else if (rule.equals("down")) selected[i] = i > 0 && fileList.list.isSelectedIndex(i - 1);
            else selected[i] = fileList.list.isSelectedIndex(i + 1);
            if (selected[i]) count++;
        }
        int[] indices = new int[count];
        count = 0;
        for (int i = 0; i < size; i++) if (selected[i]) indices[count++] = i;
        fileList.list.setSelectedIndices(indices);
    }

    // ------------------------------------------------------------ viewer (J8)

    /**
     * The selected image and the files of its folder go into imageNameCombo (the chosen name is kept), then the
     * viewer shows the chosen one.
     */
    void listValueChanged(ListSelectionEvent e) {
        if (e != null && e.getValueIsAdjusting()) return;
        String path = fileList.getSelectedValue();
        Object chosen = imageNameCombo.getSelectedItem();
        DefaultComboBoxModel names = new DefaultComboBoxModel();
        if (path != null) {
            names.addElement(new File(path).getName());
            String[] files = new File(ImageUtils.getName(path)).list();
            if (files != null) {
                Arrays.sort(files);
                for (String f : files) names.addElement(f);
            }
            if (names.getIndexOf(chosen) >= 0) names.setSelectedItem(chosen);
        }
        imageNameCombo.setModel(names);
        displayItemStateChanged(null);
    }

    /** Shows the selected image's file chosen in imageNameCombo (the image itself when it is not in the folder). */
    void displayItemStateChanged(ItemEvent e) {
        String path = fileList.getSelectedValue();
        if (path == null || imageNameCombo.getSelectedItem() == null) return;
        File file = new File(ImageUtils.getName(path), imageNameCombo.getSelectedItem().toString());
        BufferedImage image;
        if (file.getName().toLowerCase().endsWith(".roi")) image = new RoiProcessor().loadRoiImage(file.getPath());
        else image = new ImageLoader().load(file.exists() ? file.getPath() : path);
        if (image != null) imageViewer.setImage(image);
    }

    void resetViewerImage(ItemEvent e) {
        displayItemStateChanged(e);
    }

    /** Slideshow: the file chosen in imageNameCombo, image after image. */
    void start(ActionEvent e) {
        if (slideshowTimer != null) slideshowTimer.cancel();
        slideshowTimer = new java.util.Timer();
        slideshowTimer.schedule(new ImageSlideshowTask(this), 0, 500);
    }

    /**
     * J7: FileRemoverPanel deletes or renames, with its own buttons, a result file of the selected image's folder or
     * of every image's folder.
     */
    void fileRemover() {
        askParameters(new FileRemoverPanel(fileList.getFullList(), Math.max(0, fileList.getSelectionIndex()), (String) imageNameCombo.getSelectedItem()), "Remove or rename a result file");
        listValueChanged(null);
    }

    /** J7: the list becomes, image after image, the image (if asked) and the result files picked in FileListPanel. */
    void resultFileList() {
        ArrayList<String> images = fileList.getFullList();
        FileListPanel panel = new FileListPanel(images, Math.max(0, fileList.getSelectionIndex()), (String) imageNameCombo.getSelectedItem());
        if (!askParameters(panel, "List of result files")) return;
        ArrayList<String> paths = new ArrayList<String>();
        for (String image : images) {
            if (panel.isIncludeSourceFiles()) paths.add(image);
            for (Object name : panel.getListItems()) paths.add(ImageUtils.getName(image) + "/" + name);
        }
        fileList.loadList(paths);
    }

    // ------------------------------------------------------------ manual correction (J9)

    /**
     * The selected image goes into the correction editor with its handCorrection.tif (an empty mask when there is
     * none) as the drawing layer: left drag draws membranes, right (or Ctrl) drag erases, a double click fills or
     * deletes a region.
     */
    void editMask() {
        String path = fileList.getSelectedValue();
        BufferedImage image = path == null ? null : new ImageLoader().load(path);
        if (image == null) return;
        BufferedImage mask = new ImageLoader().load(ImageUtils.getName(path) + "/handCorrection.tif");
        if (mask == null) mask = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        correctionEditor.setBaseImage(image);
        correctionEditor.setProcessedImage(mask, true);
        correctionImage = path;
        undoSnapshots.clear();
        redoSnapshots.clear();
    }

    /** The whole drawing layer of the correction editor. */
    ImageSnapshot snapshotCorrection() {
        return correctionEditor.snapshotProcessed(new Rectangle(0, 0, correctionEditor.processedImage.getWidth(), correctionEditor.processedImage.getHeight()));
    }

    /** Undo, or redo with the lists swapped: the drawing layer goes back to the last state kept in from. */
    void undo(ArrayList<ImageSnapshot> from, ArrayList<ImageSnapshot> to) {
        if (from.isEmpty()) return;
        to.add(snapshotCorrection());
        correctionEditor.restoreSnapshot(from.remove(from.size() - 1), false);
    }

    /** The drawing layer saved as the folder's handCorrection.tif: drawn pixels white (membranes), the rest black. */
    void saveMask() {
        if (correctionImage == null) return;
        ImageSaver.save(correctionEditor.createWhiteMask(), ImageUtils.getName(correctionImage) + "/handCorrection.tif");
        showResult("handCorrection.tif");
    }
}
