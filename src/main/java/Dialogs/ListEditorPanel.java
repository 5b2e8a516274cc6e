/*
 * Builds a Swing panel where the user picks one frame name from a list, sets movie options
 * (framerate, zoom, rotation, flip, recentering, clone number, time stamp, scale bar), previews
 * the result and collects option sets into a batch file. The second constructor derives the source
 * path and frame list, builds the components through initComponents, fills the frame combo and
 * draws a first preview; both constructors then register the panel with the base panel. The
 * getters read live component state, and the preview methods either scale one image loaded from
 * the source path or render one through SequenceExportTask.buildImage from those getters, fitting
 * it into a 197x145 box. Batch entries are ';'-joined option lines appended to a temporary file or
 * to the file named in the batch path field, and the field wins wherever both exist.
 */
package Dialogs;

import Commons.MyWriter;
import Commons.TextParser;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import obfuscated.FileCopier;
import obfuscated.ImageLoader;
import obfuscated.ImageUtils;
import obfuscated.ParameterPanel;
import obfuscated.SequenceExportTask;

public class ListEditorPanel extends ParameterPanel {

	public static final long serialVersionUID = -7156450361649273431L;

	/**
	 * Base location of the frames: showStaticPreview treats it as a directory, showMoviePreview
	 * appends ".tif" to it and getMovieOutputPath uses its parent; it stays null after the
	 * no-argument constructor.
	 */
	String sourcePath;
	/**
	 * Image component placed inside previewHolder; every preview path ends by handing it a copied,
	 * scaled image.
	 */
	ImagePaneLight imagePreview;
	/**
	 * Raw list of frame names that becomes the frameCombo model; it is filled only by the second
	 * constructor and only when frame paths are given.
	 */
	ArrayList frameNames;
	/**
	 * Temporary batch list used while batchPathField is empty; it is null until onAddToBatch or
	 * onResetBatch creates it, and a reset replaces it with a new file.
	 */
	File batchFile;

	/**
	 * Holds four buttons, the two Center 2D recenter buttons and the two clone recenter buttons,
	 * so exactly one of the four is selected and isRecenter and isCloneRecenter can never both be
	 * true.
	 */
	private ButtonGroup recenterGroup;
	private ButtonGroup addTimeGroup;
	private ButtonGroup spareGroup;
	private ButtonGroup scaleBarGroup;
	private JSpinner framerateSpinner;
	private JButton addBatchButton;
	private JButton resetBatchButton;
	private JButton saveBatchButton;
	private JButton loadBatchButton;
	private JComboBox flipCombo;
	private JComboBox frameCombo;
	private JLabel framerateLabel;
	private JLabel cloneCenterLabel;
	private JLabel scaleBarLabel;
	private JLabel cloneLabel;
	private JLabel currentBatchLabel;
	private JLabel imagesPerSecondLabel;
	private JLabel rotateLabel;
	private JLabel degreesLabel;
	private JLabel flipLabel;
	private JLabel recenterLabel;
	private JLabel addTimeLabel;
	private JLabel zoomLabel;
	private JLabel zoomUnitLabel;
	private JPanel movieOptionsPanel;
	private JPanel batchPanel;
	private JPanel rotationPanel;
	private JPanel frameratePanel;
	private JPanel miscPanel;
	private JPanel magnificationPanel;
	private JPanel framesPanel;
	private JPanel previewPanel;
	private JPanel previewHolder;
	private JRadioButton recenterYesButton;
	private JRadioButton recenterNoButton;
	private JRadioButton addTimeYesButton;
	private JRadioButton addTimeNoButton;
	private JRadioButton cloneRecenterYesButton;
	private JRadioButton cloneRecenterNoButton;
	private JRadioButton scaleBarYesButton;
	private JRadioButton scaleBarNoButton;
	private JSpinner cloneSpinner;
	private JToggleButton livePreviewToggle;
	private JtextFieldDND batchPathField;
	private JSpinner rotationSpinner;
	private JSpinner zoomSpinner;

	/**
	 * Produces an empty panel: no source path and no frame names, so the frame combo has no items
	 * and getters that read the selected frame need an item to be present first.
	 */
	public ListEditorPanel() {
		frameNames = new ArrayList();
		imagePreview = new ImagePaneLight();
		// The components must exist before registerParameters receives this panel, hence this
		// order.
		initComponents();
		// hands the named components of this panel to the parameter handling of the base panel
		registerParameters(serialVersionUID, this);
	}

	/**
	 * Source path selection: a non-empty sourcePath is used as given; otherwise it is derived from
	 * the first of framePaths with ImageUtils.strCutLeftLast on "."; if both are empty, sourcePath
	 * stays null.
	 */
	public ListEditorPanel(String sourcePath, ArrayList framePaths, String mon_movie_name) {
		if ((sourcePath == null) || (sourcePath.equals("")))
		{
			if (!framePaths.isEmpty())
			{
				this.sourcePath = ImageUtils.strCutLeftLast((String)framePaths.get(0), ".");
			}
			
		}
		else {
			this.sourcePath = sourcePath;
		}
		frameNames = new ArrayList();
		// The frame list is built only when framePaths is non-empty: names from
		// ImageLoader.loadFrameNames first, then the file names of the ".tif" entries that
		// ImageUtils lists under this.sourcePath.
		if (!framePaths.isEmpty())
		{
			frameNames.addAll(ImageLoader.loadFrameNames());
			frameNames.addAll(ImageUtils.getFileNames(ImageUtils.list_whatever_full_path(this.sourcePath, false, new String[] { ".tif" })));
		}
		imagePreview = new ImagePaneLight();
		// initComponents must run before the combo model is set and before any preview, because
		// both use the components it creates.
		initComponents();

		if (!frameNames.isEmpty())
		{
			// A DefaultComboBoxModel built from a non-empty Vector selects its first element, so a
			// frame is always selected here even when mon_movie_name is not found.
			this.frameCombo.setModel(new DefaultComboBoxModel(new Vector(frameNames)));
			int index = frameNames.indexOf(mon_movie_name);
			// indexOf returns -1 when mon_movie_name is absent or null, and the first frame then
			// stays selected.
			if (index != -1)
			{
				this.frameCombo.setSelectedIndex(index);
			}
			// The toggle is new and unselected at this point, so in practice this first preview
			// takes the static branch.
			if (this.livePreviewToggle.isSelected())
			{
				showMoviePreview();
			} else {
				showStaticPreview();
			}
		}
		registerParameters(serialVersionUID, this);
	}

	public int getFramerate()
	{
		// The cast holds because the framerate model was built from int values, so the spinner
		// value is an Integer (default 5, range 1 to 40).
		return (Integer) this.framerateSpinner.getValue();
	}

	public double getZoom() {
		// The zoom model was built from double values, so the spinner value is a Double between
		// 0.1 and 10 with a default of 1.0.
		return (Double) this.zoomSpinner.getValue();
	}

	public int getRotation()
	{
		// Rotation in whole degrees from -359 to 359, default 0.
		return (Integer) this.rotationSpinner.getValue();
	}

	public boolean isRecenter()
	{
		// True only when the Center 2D Yes button holds the single selection of recenterGroup.
		return this.recenterYesButton.isSelected();
	}

	public boolean isCloneRecenter() {
		// Shares recenterGroup with the Center 2D buttons, so selecting this Yes button clears any
		// Center 2D choice.
		return this.cloneRecenterYesButton.isSelected();
	}

	public int getCloneNumber()
	{
		// Clone number from a model with minimum 0 and no maximum, default 0.
		return (Integer) this.cloneSpinner.getValue();
	}

	public boolean isAddTime()
	{
		return this.addTimeYesButton.isSelected();
	}

	public boolean isScaleBar()
	{
		return this.scaleBarYesButton.isSelected();
	}

	public String getMovieOutputPath()
	{
		// Output path is the parent directory of sourcePath, a slash and the selected frame name
		// run through ImageUtils.strCutLeftLast on "."; a frame must be selected, since a null
		// item would fail on toString.
		String outpath = new File(this.sourcePath).getParent() + "/" + ImageUtils.strCutLeftLast(this.frameCombo.getSelectedItem().toString(), ".");
		// The suffix is added only when missing, so a base of "dir/clip" becomes "dir/clip.avi"
		// while "dir/clip.avi" is returned unchanged.
		if (!outpath.endsWith(".avi"))
			outpath = outpath + ".avi";
		return outpath;
	}

	public String getSelectedFrameName() {
		return this.frameCombo.getSelectedItem().toString();
	}

	public String getFlipMode()
	{
		// Returns one of the four flip labels set in initComponents, "No", "Vertically",
		// "Horizontally" or "Vertically + Horizontally", exactly as displayed.
		return this.flipCombo.getSelectedItem().toString();
	}

	/**
	 * Creates every component, sets its texts, models, names and listeners, then builds a nested
	 * GroupLayout for each titled sub-panel and finally for this panel. In the GroupLayout calls,
	 * -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 (Short.MAX_VALUE) lets a component grow
	 * without limit.
	 */
	private void initComponents()
	{
		this.recenterGroup = new ButtonGroup();
		this.addTimeGroup = new ButtonGroup();
		this.scaleBarGroup = new ButtonGroup();
		this.spareGroup = new ButtonGroup();
		this.movieOptionsPanel = new JPanel();
		this.rotationPanel = new JPanel();
		this.rotateLabel = new JLabel();
		this.rotationSpinner = new JSpinner();
		this.degreesLabel = new JLabel();
		this.flipLabel = new JLabel();
		this.flipCombo = new JComboBox();
		this.frameratePanel = new JPanel();
		this.framerateSpinner = new JSpinner();
		this.framerateLabel = new JLabel();
		this.imagesPerSecondLabel = new JLabel();
		this.miscPanel = new JPanel();
		this.recenterLabel = new JLabel();
		this.recenterYesButton = new JRadioButton();
		this.recenterNoButton = new JRadioButton();
		this.addTimeLabel = new JLabel();
		this.addTimeYesButton = new JRadioButton();
		this.addTimeNoButton = new JRadioButton();
		this.scaleBarLabel = new JLabel();
		this.scaleBarYesButton = new JRadioButton();
		this.scaleBarNoButton = new JRadioButton();
		this.cloneCenterLabel = new JLabel();
		this.cloneRecenterYesButton = new JRadioButton();
		this.cloneRecenterNoButton = new JRadioButton();
		this.cloneLabel = new JLabel();
		this.cloneSpinner = new JSpinner();
		this.magnificationPanel = new JPanel();
		this.zoomLabel = new JLabel();
		this.zoomSpinner = new JSpinner();
		this.zoomUnitLabel = new JLabel();
		this.framesPanel = new JPanel();
		this.frameCombo = new JComboBox();
		this.previewPanel = new JPanel();
		this.previewHolder = new JPanel();
		this.livePreviewToggle = new JToggleButton();
		this.batchPanel = new JPanel();
		this.addBatchButton = new JButton();
		this.saveBatchButton = new JButton();
		this.loadBatchButton = new JButton();
		this.currentBatchLabel = new JLabel();
		this.resetBatchButton = new JButton();
		this.batchPathField = new JtextFieldDND();
		this.movieOptionsPanel.setBorder(BorderFactory.createTitledBorder("Movie Options"));
		this.rotationPanel.setBorder(BorderFactory.createTitledBorder("Rotation"));
		this.rotateLabel.setText("Rotate frames by: ");
		// Initial value 0, allowed range -359 to 359, step 1; getRotation depends on these int
		// values.
		this.rotationSpinner.setModel(new SpinnerNumberModel(0, -359, 359, 1));
		this.rotationSpinner.setName("rota");
		// Unlike the framerate, zoom and clone spinners, the rotation spinner gets a change
		// listener here.
		this.rotationSpinner.addChangeListener(new OwnerChangeListener(this));
		this.degreesLabel.setText("Degrees");
		this.flipLabel.setText("Flip frames:");
		// These exact strings are what getFlipMode returns and what goes into batch lines and
		// SequenceExportTask.buildImage.
		this.flipCombo.setModel(new DefaultComboBoxModel(new String[] { "No", "Vertically", "Horizontally", "Vertically + Horizontally" }));
		this.flipCombo.setName("cbflip");
		this.flipCombo.addActionListener(new OwnerCommandListener(this));

		GroupLayout rotationPanelLayout = new GroupLayout(this.rotationPanel);
		this.rotationPanel.setLayout(rotationPanelLayout);
		rotationPanelLayout.setHorizontalGroup(rotationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(rotationPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(rotationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(rotationPanelLayout.createSequentialGroup()
										.addComponent(this.rotateLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.rotationSpinner, -2, 72, -2)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.degreesLabel))
								.addGroup(rotationPanelLayout.createSequentialGroup()
										.addComponent(this.flipLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.flipCombo, 0, 369, 32767)))
						.addContainerGap()));

		rotationPanelLayout.setVerticalGroup(rotationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(rotationPanelLayout.createSequentialGroup()
						.addGroup(rotationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.rotateLabel)
								.addComponent(this.degreesLabel)
								.addComponent(this.rotationSpinner, -2, -1, -2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(rotationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.flipLabel)
								.addComponent(this.flipCombo, -2, -1, -2))
						.addContainerGap(-1, 32767)));

		this.frameratePanel.setBorder(BorderFactory.createTitledBorder("Framerate"));
		// Initial value 5 images per second, clamped to 1 through 40.
		this.framerateSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		this.framerateSpinner.setName("framerate");
		this.framerateLabel.setText("Framerate: ");
		this.imagesPerSecondLabel.setText("images per second");

		GroupLayout frameratePanelLayout = new GroupLayout(this.frameratePanel);
		this.frameratePanel.setLayout(frameratePanelLayout);
		frameratePanelLayout.setHorizontalGroup(frameratePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(frameratePanelLayout.createSequentialGroup()
						.addComponent(this.framerateLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.framerateSpinner, -2, 182, -2)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.imagesPerSecondLabel)
						.addGap(350, 350, 350)));

		frameratePanelLayout.setVerticalGroup(frameratePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(frameratePanelLayout.createSequentialGroup()
						.addGroup(frameratePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.framerateLabel)
								.addComponent(this.framerateSpinner, -2, -1, -2)
								.addComponent(this.imagesPerSecondLabel))
						.addContainerGap(-1, 32767)));

		this.miscPanel.setBorder(BorderFactory.createTitledBorder("Misc..."));
		this.recenterLabel.setText("Recenter frames on Center 2D:");
		this.recenterGroup.add(this.recenterYesButton);
		this.recenterYesButton.setText("Yes");
		this.recenterYesButton.setName("jrd1");

		this.recenterGroup.add(this.recenterNoButton);
		// Preselecting No gives recenterGroup one selected button out of its four, so both
		// recenter getters start out false.
		this.recenterNoButton.setSelected(true);
		this.recenterNoButton.setText("No");
		this.recenterNoButton.setName("jrd2");

		this.addTimeLabel.setText("Add Time:");
		this.addTimeGroup.add(this.addTimeYesButton);
		this.addTimeYesButton.setText("Yes");
		this.addTimeYesButton.setName("jrd3");
		// Only the Yes button of the Add Time pair gets a listener; selecting No through the group
		// fires nothing on this button.
		this.addTimeYesButton.addActionListener(new EditorRemoveSelectedListener(this));

		this.addTimeGroup.add(this.addTimeNoButton);
		this.addTimeNoButton.setSelected(true);
		this.addTimeNoButton.setText("No");
		this.addTimeNoButton.setName("jrd4");

		this.scaleBarLabel.setText("Add ScaleBar:");
		this.scaleBarGroup.add(this.scaleBarYesButton);
		this.scaleBarYesButton.setText("Yes");
		this.scaleBarYesButton.setName("jrd5");
		// As with Add Time, only the Yes button of the scale bar pair has a listener.
		this.scaleBarYesButton.addActionListener(new EditorClearListListener(this));

		this.scaleBarGroup.add(this.scaleBarNoButton);
		this.scaleBarNoButton.setSelected(true);
		this.scaleBarNoButton.setText("No");
		this.scaleBarNoButton.setName("jrd6");

		this.cloneCenterLabel.setText("Recenter frames on clone center#:");
		// The clone recenter buttons join recenterGroup rather than a group of their own, which
		// makes the two recenter modes mutually exclusive.
		this.recenterGroup.add(this.cloneRecenterYesButton);
		this.cloneRecenterYesButton.setText("Yes");
		this.cloneRecenterYesButton.setName("jrd7");

		this.recenterGroup.add(this.cloneRecenterNoButton);
		this.cloneRecenterNoButton.setText("No");
		this.cloneRecenterNoButton.setName("jrd8");

		this.cloneLabel.setText("Clone#:");
		// Integer values with a minimum of 0 and a null (unbounded) maximum, step 1.
		this.cloneSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
		this.cloneSpinner.setName("clon_nb_spin");

		GroupLayout miscPanelLayout = new GroupLayout(this.miscPanel);
		this.miscPanel.setLayout(miscPanelLayout);
		miscPanelLayout.setHorizontalGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(miscPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(this.cloneCenterLabel, -1, 265, 32767)
										.addComponent(this.recenterLabel, -1, -1, 32767)
										.addComponent(this.addTimeLabel, -1, -1, 32767)
										.addComponent(this.scaleBarLabel, -1, -1, 32767))
								.addGroup(miscPanelLayout.createSequentialGroup()
										.addComponent(this.cloneLabel, -2, 66, -2)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
						.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(miscPanelLayout.createSequentialGroup()
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(this.recenterYesButton, -2, 43, -2)
												.addComponent(this.cloneRecenterYesButton, -2, 55, -2)
												.addComponent(this.addTimeYesButton)
												.addComponent(this.scaleBarYesButton))
										.addGap(72, 72, 72)
										.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addComponent(this.cloneRecenterNoButton, -2, 51, -2)
												.addComponent(this.addTimeNoButton)
												.addComponent(this.scaleBarNoButton)
												.addComponent(this.recenterNoButton, -2, 51, -2)))
								.addGroup(GroupLayout.Alignment.TRAILING, miscPanelLayout.createSequentialGroup()
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.cloneSpinner, -2, 178, -2)))
						.addGap(30, 30, 30)));

		// Axis 0 is SwingConstants.HORIZONTAL, so these five radio buttons are forced to share one
		// width and their columns line up.
		miscPanelLayout.linkSize(0, new Component[] { this.recenterYesButton, this.addTimeYesButton, this.addTimeNoButton, this.scaleBarYesButton, this.scaleBarNoButton });

		miscPanelLayout.setVerticalGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(miscPanelLayout.createSequentialGroup()
						.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.recenterLabel, -2, 21, -2)
								.addComponent(this.recenterYesButton)
								.addComponent(this.recenterNoButton))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.cloneCenterLabel, -2, 15, -2)
								.addComponent(this.cloneRecenterYesButton)
								.addComponent(this.cloneRecenterNoButton))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.cloneSpinner, -2, -1, -2)
								.addComponent(this.cloneLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.addTimeLabel)
								.addComponent(this.addTimeYesButton)
								.addComponent(this.addTimeNoButton))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(miscPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.scaleBarLabel)
								.addComponent(this.scaleBarYesButton)
								.addComponent(this.scaleBarNoButton))
						.addContainerGap(-1, 32767)));

		this.magnificationPanel.setBorder(BorderFactory.createTitledBorder("Magnification"));
		this.zoomLabel.setText("Zoom: ");
		// Double model: default 1.0, range 0.1 to 10, step 0.1, so the spinner value is always a
		// Double.
		this.zoomSpinner.setModel(new SpinnerNumberModel(1.0D, 0.10000000149011612D, 10.0D, 0.10000000149011612D));
		this.zoomSpinner.setName("zooom");
		this.zoomUnitLabel.setText("X");

		GroupLayout magnificationPanelLayout = new GroupLayout(this.magnificationPanel);
		this.magnificationPanel.setLayout(magnificationPanelLayout);
		magnificationPanelLayout.setHorizontalGroup(magnificationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(magnificationPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(this.zoomLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(this.zoomSpinner, -1, 251, 32767)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.zoomUnitLabel)
						.addContainerGap()));

		magnificationPanelLayout.setVerticalGroup(magnificationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(magnificationPanelLayout.createSequentialGroup()
						.addGroup(magnificationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.zoomLabel)
								.addComponent(this.zoomSpinner, -2, -1, -2)
								.addComponent(this.zoomUnitLabel))
						.addContainerGap(12, 32767)));

		this.framesPanel.setBorder(BorderFactory.createTitledBorder("Movie Frames"));
		this.frameCombo.setName("imgname");
		// Changing the selected frame fires this action listener.
		this.frameCombo.addActionListener(new ValueChangeRelayOrEditor(this));

		GroupLayout framesPanelLayout = new GroupLayout(this.framesPanel);
		this.framesPanel.setLayout(framesPanelLayout);
		framesPanelLayout.setHorizontalGroup(framesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(this.frameCombo, GroupLayout.Alignment.TRAILING, 0, 858, 32767));

		framesPanelLayout.setVerticalGroup(framesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(framesPanelLayout.createSequentialGroup()
						.addComponent(this.frameCombo, -2, -1, -2)
						.addContainerGap(-1, 32767)));

		this.previewPanel.setBorder(BorderFactory.createTitledBorder("Preview"));

		GroupLayout previewHolderLayout = new GroupLayout(this.previewHolder);
		this.previewHolder.setLayout(previewHolderLayout);
		// The holder has no components in its groups; gaps alone give it a preferred area of 337
		// by 231 that can stretch to 32767.
		previewHolderLayout.setHorizontalGroup(previewHolderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 337, 32767));

		previewHolderLayout.setVerticalGroup(previewHolderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 231, 32767));

		this.livePreviewToggle.setText("Live Preview");
		this.livePreviewToggle.addActionListener(new OwnerCommandListener(this));

		GroupLayout previewPanelLayout = new GroupLayout(this.previewPanel);
		this.previewPanel.setLayout(previewPanelLayout);
		previewPanelLayout.setHorizontalGroup(previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(previewPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(this.previewHolder, -2, -1, -2)
						.addContainerGap(-1, 32767))
				.addGroup(GroupLayout.Alignment.TRAILING, previewPanelLayout.createSequentialGroup()
						.addContainerGap(251, 32767)
						.addComponent(this.livePreviewToggle)
						.addContainerGap()));

		previewPanelLayout.setVerticalGroup(previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, previewPanelLayout.createSequentialGroup()
						.addComponent(this.previewHolder, -1, -1, 32767)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.livePreviewToggle)
						.addContainerGap()));

		// The preview image component is placed in the holder once here; later previews replace
		// only its image.
		this.previewHolder.add(this.imagePreview);
		this.batchPanel.setBorder(BorderFactory.createTitledBorder("Batch Mode"));
		this.addBatchButton.setText("add to batch");
		this.addBatchButton.addActionListener(new EditorAddAllListener(this));

		this.saveBatchButton.setText("save batch");
		this.saveBatchButton.addActionListener(new EditorSaveListener(this));

		this.loadBatchButton.setText("load batch");
		this.loadBatchButton.addActionListener(new EditorLoadListener(this));

		this.currentBatchLabel.setText("Current Batch:");

		this.resetBatchButton.setText("reset batch");
		this.resetBatchButton.addActionListener(new OwnerActionListener(this));

		GroupLayout batchPanelLayout = new GroupLayout(this.batchPanel);
		this.batchPanel.setLayout(batchPanelLayout);
		batchPanelLayout.setHorizontalGroup(batchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(batchPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(batchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(batchPanelLayout.createSequentialGroup()
										.addComponent(this.addBatchButton, -2, 129, -2)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.saveBatchButton, -2, 114, -2)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.loadBatchButton, -2, 129, -2)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.resetBatchButton, -1, 456, 32767))
								.addGroup(batchPanelLayout.createSequentialGroup()
										.addComponent(this.currentBatchLabel, -2, 81, -2)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.batchPathField, -1, 753, 32767)))));
		batchPanelLayout.setVerticalGroup(batchPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(batchPanelLayout.createSequentialGroup()
						.addGroup(batchPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.addBatchButton)
								.addComponent(this.resetBatchButton)
								.addComponent(this.loadBatchButton)
								.addComponent(this.saveBatchButton))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(batchPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
								.addComponent(this.batchPathField, -2, -1, -2)
								.addComponent(this.currentBatchLabel))
						.addContainerGap(-1, 32767)));

		// Axis 1 is SwingConstants.VERTICAL, so the label and the path field get the same height.
		batchPanelLayout.linkSize(1, new Component[] { this.currentBatchLabel, this.batchPathField });

		GroupLayout movieOptionsPanelLayout = new GroupLayout(this.movieOptionsPanel);
		this.movieOptionsPanel.setLayout(movieOptionsPanelLayout);
		movieOptionsPanelLayout.setHorizontalGroup(movieOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(movieOptionsPanelLayout.createSequentialGroup()
						.addComponent(this.frameratePanel, -2, 498, -2)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.magnificationPanel, -1, -1, 32767))
				.addComponent(this.framesPanel, -1, -1, 32767)
				.addGroup(movieOptionsPanelLayout.createSequentialGroup()
						.addGroup(movieOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(this.miscPanel, -1, -1, 32767)
								.addComponent(this.rotationPanel, -2, -1, -2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.previewPanel, -2, 367, -2))
				.addComponent(this.batchPanel, -1, -1, 32767));

		movieOptionsPanelLayout.setVerticalGroup(movieOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(movieOptionsPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(movieOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(this.frameratePanel, -1, -1, 32767)
								.addComponent(this.magnificationPanel, -2, -1, -2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(this.framesPanel, -2, -1, -2)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(movieOptionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(movieOptionsPanelLayout.createSequentialGroup()
										.addComponent(this.rotationPanel, -2, -1, -2)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.miscPanel, -1, -1, 32767))
								.addComponent(this.previewPanel, -2, -1, -2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.batchPanel, -2, -1, -2)));

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(this.movieOptionsPanel, -2, -1, -2));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(this.movieOptionsPanel, -2, -1, -2));
	}

	/**
	 * Refreshes the preview from the toggle state: a rendered frame when Live Preview is on,
	 * otherwise the plain scaled image of the selected frame.
	 */
	void updatePreview(ActionEvent evt)
	{
		if (this.livePreviewToggle.isSelected())
			showMoviePreview();
		else
			showStaticPreview();
	}

	private void showStaticPreview()
	{
		// Loads the file sourcePath + "/" + selected frame name, so sourcePath is used as a
		// directory here and a frame must be selected.
		Image origimg = new ImageLoader().load(null, this.sourcePath + "/" + this.frameCombo.getSelectedItem().toString());

		int img_w = origimg.getWidth(null);
		int img_h = origimg.getHeight(null);

		int imageDrawPanelWidth = 197;
		int imageDrawPanelHeight = 145;

		// Fit-to-box scaling: for a 394x200 image, 197/394 = 0.5 and 145/200 = 0.725, so the width
		// factor is the smaller one.
		double scaleFactorW = (double) imageDrawPanelWidth / img_w;
		double scaleFactorH = (double) imageDrawPanelHeight / img_h;

		double scaleFactor = Math.min(scaleFactorH, scaleFactorW);

		Image dres;
		// When the width factor is the smaller, width is fixed at 197 and -1 keeps the aspect
		// ratio (394x200 becomes 197x100); otherwise height is fixed at 145, so a 200x580 image
		// becomes 50x145.
		if (scaleFactor == scaleFactorW)
			dres = origimg.getScaledInstance(imageDrawPanelWidth, -1, 2);
		else
			dres = origimg.getScaledInstance(-1, imageDrawPanelHeight, 2);

		// A copy made by ImageUtils.copyImg from the scaled image is handed to the preview
		// component.
		this.imagePreview.setImage(ImageUtils.copyImg(dres));
	}

	/**
	 * Renders one image through SequenceExportTask.buildImage using the single path sourcePath +
	 * ".tif" and every current option getter, passing an empty string in the slot between
	 * framerate and isRecenter, then shows it scaled.
	 */
	private void showMoviePreview()
	{
		ArrayList paths = new ArrayList();
		paths.add(this.sourcePath + ".tif");
		SequenceExportTask task = new SequenceExportTask();
		// Every option is read from the components at call time, so the preview always follows the
		// current controls.
		BufferedImage buildImage = task.buildImage(paths, getFlipMode(), getRotation(), getSelectedFrameName(), getZoom(), getFramerate(), "", isRecenter(), isCloneRecenter(), getCloneNumber(), isScaleBar(), isAddTime());

		showPreviewImage(buildImage);
	}

	/**
	 * Scales the rendered image into the same 197x145 box as showStaticPreview; the size is read
	 * through an ImageIcon, which waits for the image dimensions.
	 */
	private void showPreviewImage(BufferedImage buildImage)
	{
		ImageIcon theImageIcon = new ImageIcon(buildImage);

		int img_w = theImageIcon.getIconWidth();
		int img_h = theImageIcon.getIconHeight();

		int imageDrawPanelWidth = 197;
		int imageDrawPanelHeight = 145;

		double scaleFactorW = (double) imageDrawPanelWidth / img_w;
		double scaleFactorH = (double) imageDrawPanelHeight / img_h;

		double scaleFactor = Math.min(scaleFactorH, scaleFactorW);

		Image dres;
		// Same choice as in showStaticPreview: the smaller of the two factors decides which side
		// is fixed, and -1 keeps the aspect ratio for the other side.
		if (scaleFactor == scaleFactorW)
			dres = theImageIcon.getImage().getScaledInstance(imageDrawPanelWidth, -1, 4);
		else
			dres = theImageIcon.getImage().getScaledInstance(-1, imageDrawPanelHeight, 4);

		this.imagePreview.setImage(ImageUtils.copyImg(dres));
	}

	/**
	 * Repeats the showMoviePreview render only while Live Preview is on; unlike updatePreview it
	 * has no static fallback, so with the toggle off the current preview stays as it is.
	 */
	void renderMovieIfLive(java.awt.event.ActionEvent evt)
	{
		if (this.livePreviewToggle.isSelected())
		{
			ArrayList paths = new ArrayList();
			paths.add(this.sourcePath + ".tif");

			SequenceExportTask task = new SequenceExportTask();
			BufferedImage buildImage = task.buildImage(paths, getFlipMode(), getRotation(), getSelectedFrameName(), getZoom(), getFramerate(), "", isRecenter(), isCloneRecenter(), getCloneNumber(), isScaleBar(), isAddTime());

			showPreviewImage(buildImage);
		}
	}

	/**
	 * Same branching as updatePreview, taking a ChangeEvent so that change events such as spinner
	 * edits can use it.
	 */
	void updatePreviewOnChange(ChangeEvent evt) {
		if (this.livePreviewToggle.isSelected())
			showMoviePreview();
		else
			showStaticPreview();
	}

	/**
	 * Renders a frame only when Live Preview and Add Time Yes are both selected; in every other
	 * case, including live mode with Add Time off, the static image is shown.
	 */
	final void onAddTimeChanged(ActionEvent e)
	{
		if ((this.livePreviewToggle.isSelected()) && (this.addTimeYesButton.isSelected()))
			showMoviePreview();
		else {
			showStaticPreview();
		}

	}

	/**
	 * Deliberately empty action handler.
	 */
	final void onNoOp(ActionEvent e)
	{
	}

	// one batch entry: the current settings separated by ';'
	private String buildBatchLine()
	{
		// Field order: frame name, add time, recenter, clone recenter, clone number, scale bar,
		// flip mode, rotation, zoom, framerate. With the defaults and a frame "f1.tif" this gives
		// "f1.tif;false;false;false;0;false;No;0;1.0;5".
		return getSelectedFrameName() + ";" + isAddTime() + ";" + isRecenter() + ";" + isCloneRecenter() + ";" + getCloneNumber() + ";" + isScaleBar() + ";" + getFlipMode() + ";" + getRotation() + ";" + getZoom() + ";" + getFramerate();
	}

	/**
	 * Looks only at batchFile, not at batchPathField: true when no temporary batch exists yet or
	 * TextParser returns an empty list for it.
	 */
	public boolean isBatchEmpty()
	{
		return (this.batchFile == null) || (new TextParser().OnlyGetText(this.batchFile.toString()).isEmpty());
	}

	/**
	 * The batch path field overrides batchFile because it is checked second; when neither source
	 * yields a list, the result is a single entry built from the current settings, so callers
	 * never receive null.
	 */
	public ArrayList getBatchList()
	{
		ArrayList result = null;

		if (this.batchFile != null)
			result = new TextParser().OnlyGetText(this.batchFile.toString());
		if (!this.batchPathField.getText().equals(""))
			result = new TextParser().OnlyGetText(this.batchPathField.getText());
		if (result == null)
		{
			result = new ArrayList();
			result.add(buildBatchLine());
		}
		return result;
	}

	/**
	 * Returns the field text when it is non-empty, else the temporary batch path if that batch has
	 * entries, else null.
	 */
	public String getBatchPath()
	{
		String result = null;
		if ((this.batchFile != null) && (!isBatchEmpty()))
			result = this.batchFile.toString();
		if (!this.batchPathField.getText().equals(""))
			result = this.batchPathField.getText();
		return result;
	}

	final void onAddToBatch(ActionEvent e)
	{
		// With no path typed, lines go to a temporary file that is created once, on first use, and
		// marked for deletion when the JVM exits.
		if (this.batchPathField.isEmpty())
		{
			if (this.batchFile == null)
			{
				try
				{
					this.batchFile = File.createTempFile("batch_movie", ".lst");
					this.batchFile.deleteOnExit();
				}
				catch (Exception eex)
				{
					StringWriter sw = new StringWriter();
					eex.printStackTrace(new PrintWriter(sw));
					String stacktrace = sw.toString();
					System.err.println(stacktrace);
				}

			}

			// The third argument is true here and false in onResetBatch, where an empty string is
			// written; each call adds one newline-terminated entry.
			new MyWriter().apply(this.batchFile.toString(), buildBatchLine() + "\n", true);
		}
		else {
			// A non-empty path field redirects every new entry to the file it names.
			new MyWriter().apply(this.batchPathField.getText(), buildBatchLine() + "\n", true);
		}

	}

	/**
	 * Reset never edits the old temporary file: it switches batchFile to a new empty one, so later
	 * reads and appends use the new file. With a path in the field, empty text is written to that
	 * file instead.
	 */
	final void onResetBatch(ActionEvent e)
	{
		if (this.batchPathField.isEmpty())
		{
			try
			{
				this.batchFile = File.createTempFile("batch_movie", ".lst");
				this.batchFile.deleteOnExit();
			}
			catch (Exception eex)
			{
				StringWriter sw = new StringWriter();
				eex.printStackTrace(new PrintWriter(sw));
				String stacktrace = sw.toString();
				System.err.println(stacktrace);
			}

		}
		else
			new MyWriter().apply(this.batchPathField.getText(), "", false);
	}

	final void onSaveBatch(ActionEvent e)
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new TxtFileFilter(this));
		// Mode 0 is JFileChooser.FILES_ONLY.
		fc.setFileSelectionMode(0);
		fc.setMultiSelectionEnabled(false);
		int result = fc.showSaveDialog(ImageUtils.getGUIComponent());

		// 0 is JFileChooser.APPROVE_OPTION; cancelling the dialog does nothing.
		if (result == 0)
		{
			File selectedFile = fc.getSelectedFile();
			// A name typed without ".txt" gets it appended, so "batch1" is saved as "batch1.txt".
			if (!selectedFile.toString().endsWith(".txt")) {
				selectedFile = new File(selectedFile.toString().concat(".txt"));
			}
			if (selectedFile.toString().endsWith(".txt")) {
				try {
					FileCopier copier = new FileCopier();
					// Copies the current temporary batch to the chosen file, then puts that path
					// in the field, so later adds, resets and reads use the saved file instead of
					// the temporary one.
					FileCopier.copy(this.batchFile, new File(selectedFile.toString()));
					this.batchPathField.setText(selectedFile.toString());
				}
				catch (Exception ex) {
					// Copy failures are only printed to standard output, and the field then keeps
					// its old value.
					System.out.println(ex.toString());
				}
			}
		}
	}

	/**
	 * Loading reads nothing at this point: it only puts the chosen path into the batch path field,
	 * which getBatchList and getBatchPath then prefer over the temporary file.
	 */
	final void onLoadBatch(ActionEvent e) {
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new TxtFileFilterCopy(this));
		fc.setFileSelectionMode(0);
		fc.setMultiSelectionEnabled(false);
		int result = fc.showOpenDialog(this);

		if (result == 0)
		{
			File selectedFile = fc.getSelectedFile();
			// The same ".txt" completion as in onSaveBatch applies, so the field may name a file
			// that does not exist yet.
			if (!selectedFile.toString().endsWith(".txt")) {
				selectedFile = new File(selectedFile.toString().concat(".txt"));
			}
			if (selectedFile.toString().endsWith(".txt"))
				try {
					this.batchPathField.setText(selectedFile.toString());
				}
				catch (Exception eex) {
					StringWriter sw = new StringWriter();
					eex.printStackTrace(new PrintWriter(sw));
					String stacktrace = sw.toString();
					System.err.println(stacktrace);
				}
		}
	}

	/**
	 * Re-renders only in live mode; with Live Preview off, changing the frame leaves the preview
	 * as it was.
	 */
	final void onFrameChanged(ActionEvent e)
	{
		if (this.livePreviewToggle.isSelected()) {
			showMoviePreview();
		}
	}

	/**
	 * Standalone launcher: shows an empty panel in an OK/Cancel option dialog (option type 2,
	 * message type -1 for plain), ignores the answer and exits the JVM.
	 */
	public static void main(String[] args)
	{
		ListEditorPanel frPan = new ListEditorPanel();
		int answer = JOptionPane.showOptionDialog(ImageUtils.getGUIComponent(), new Object[] { frPan }, "Movie tets", 2, -1, null, null, null);

		// 0 is JOptionPane.OK_OPTION; no action is taken for it.
		if (answer == 0)
		{
		}

		System.exit(0);
	}
}
