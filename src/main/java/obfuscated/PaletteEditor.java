/*
 * Provides a Swing panel for viewing and editing a color palette: a 16 by 16 grid of swatch
 * buttons, a preview strip, a selector of stored palettes and buttons that import, export,
 * compute, negate, reverse, save or store it. The int array palette is the working state; each
 * action replaces it through the model and then calls setPalette, which repaints the swatches from
 * the normalized values and the preview from the raw array. readPalette goes the other way,
 * encoding the swatch colors back into palette. currentPalette holds the entry shown under the
 * CURRENT name, so the user can return to it after browsing others. Small listener classes route
 * each button and selector event to the matching package-private handler here.
 */
package obfuscated;

import Commons.PaintedButton;

import Dialogs.ImagePaneLight;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PaletteEditor extends JPanel {

	static final long VERSION_STAMP = -7149587895626445493L;

	/**
	 * Holds the swatch buttons in palette order; buildLayout fills it, and readPalette and
	 * setPalette index it in step with the palette arrays.
	 */
	ArrayList swatches;
	/**
	 * Computed during field initialization, before any constructor body runs, and used as the
	 * starting directory for import and export.
	 */
	String lutsFolder = new ExportUtils().getFolder(getClass(), "lib") + "/" + "luts";

	/**
	 * Loads, converts, renders and stores palettes; it must be set before buildLayout, which
	 * normalizes the palette through it.
	 */
	LutStore model;
	/**
	 * Shows the rendered palette; setPalette and pickColor repaint it, so it must exist before any
	 * selection event fires.
	 */
	ImagePaneLight preview;

	public boolean modified = false;
	/**
	 * Target store for addToDb; only the first constructor sets it, and while it is null addToDb
	 * does nothing.
	 */
	String dbName;
	JTextField textField;
	public String label = "";

	/** The palette being edited */
	int[] palette = null;

	/** The palette shown when the CURRENT entry is selected */
	int[] currentPalette = null;

	/**
	 * Opens the editor with the database controls shown. The order matters: model and palette feed
	 * the swatches built in buildLayout, buildLayout creates previewPanel and the selector, and
	 * preview must exist before populatePaletteList selects CURRENT, because that selection fires
	 * onPaletteSelected, which repaints the preview.
	 */
	public PaletteEditor(String dbName, String existingPalettes) {

		model = new LutStore(existingPalettes);
		// Generates the default palette from a second store on the same source; currentPalette
		// then shares this same array instance.
		palette = new LutStore(existingPalettes).generatePalette(LutStore.DEFAULT_SIZE);
		currentPalette = palette;

		buildLayout();
		preview = new ImagePaneLight(model.renderImage(palette, true));
		previewPanel.add(preview);

		populatePaletteList();
		this.dbName = dbName;

		setDbControlsVisible(true);
	}

	/**
	 * Opens the editor on a given palette with the database controls hidden; when pal is null,
	 * palette and currentPalette get two separately generated default palettes rather than one
	 * shared array.
	 */
	public PaletteEditor(String existingPalettes, int[] pal) {

		model = new LutStore(existingPalettes);
		if (pal != null) {
			palette = pal;
			currentPalette = pal;
		} else {
			palette = model.generatePalette(LutStore.DEFAULT_SIZE);
			currentPalette = model.generatePalette(LutStore.DEFAULT_SIZE);
		}

		buildLayout();
		// The preview is rendered from palette, so a null pal still shows the generated
		// palette.
		preview = new ImagePaneLight(model.renderImage(palette, true));
		previewPanel.add(preview);

		populatePaletteList();

		setDbControlsVisible(false);
	}

	/**
	 * Same start-up as the database constructor, but with dbName left null and the database
	 * controls hidden.
	 */
	public PaletteEditor(String existingPalettes) {

		model = new LutStore(existingPalettes);
		palette = new LutStore(existingPalettes).generatePalette(LutStore.DEFAULT_SIZE);
		currentPalette = palette;

		buildLayout();
		preview = new ImagePaneLight(model.renderImage(palette, true));
		previewPanel.add(preview);

		populatePaletteList();

		setDbControlsVisible(false);
	}

	/**
	 * Shows or hides the palette name field and the Add To DB button together.
	 */
	public void setDbControlsVisible(boolean isVisible) {
		paletteNameField.setVisible(isVisible);
		addToDbButton.setVisible(isVisible);
	}

	/**
	 * Fills the selector with the model's palette names in sorted order and preselects CURRENT
	 * when it is present; that selection fires onPaletteSelected, which loads it into the swatches
	 * and preview.
	 */
	public void populatePaletteList() {
		ArrayList luts = model.listLuts();

		Vector data = new Vector(luts);
		// Sorts the new Vector rather than the model's list, so the model's order is untouched;
		// the raw sort needs names that compare with one another.
		Collections.sort(data);
		paletteSelector.setModel(new javax.swing.DefaultComboBoxModel(data));

		// The match here is exact, although onPaletteSelected ignores case, so an entry named
		// "current" is listed but not preselected.
		int i = data.indexOf("CURRENT");
		if (i != -1) {
			paletteSelector.setSelectedIndex(i);
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Build the layout">
	/** This method is called from within the constructor to initialize the form. */
	private void buildLayout() {//  <editor-fold defaultstate="collapsed" desc="Graphic layout specs...">

		paletteGrid = new javax.swing.JPanel();
		previewPanel = new javax.swing.JPanel();
		optionsPanel = new javax.swing.JPanel();
		exportButton = new javax.swing.JButton();
		importButton = new javax.swing.JButton();
		calculateButton = new javax.swing.JButton();
		addToDbButton = new javax.swing.JButton();
		paletteNameField = new javax.swing.JTextField();
		saveRampButton = new javax.swing.JButton();
		negativeButton = new javax.swing.JButton();
		reverseButton = new javax.swing.JButton();
		selectPanel = new javax.swing.JPanel();
		paletteNameLabel = new javax.swing.JLabel();
		paletteSelector = new javax.swing.JComboBox();

		paletteGrid.setBorder(javax.swing.BorderFactory.createTitledBorder("Palette"));
		// Sixteen rows of sixteen cells give room for 256 swatches, the same count readPalette
		// copies.
		paletteGrid.setLayout(new java.awt.GridLayout(16, 16));

		previewPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Preview"));
		previewPanel.setLayout(new javax.swing.BoxLayout(previewPanel, javax.swing.BoxLayout.Y_AXIS));

		optionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Options"));

		exportButton.setText("Export LUT");
		// Each button gets a small listener that forwards to a handler method below, so those
		// handlers must stay reachable from the package.
		exportButton.addActionListener(new ExportLutListener(this));

		importButton.setText("Import LUT");
		importButton.addActionListener(new ImportLutListener(this));

		calculateButton.setText("Calculate A Palette");
		calculateButton.addActionListener(new CreateFormulaListener(this));

		addToDbButton.setText("Add To DB");
		addToDbButton.addActionListener(new AddToDbListener(this));

		// addToDb rejects this placeholder text as a table name.
		paletteNameField.setText("name of palette in the db");

		saveRampButton.setText("Save Ramp");
		saveRampButton.addActionListener(new SaveRampListener(this));

		negativeButton.setText("Negative");
		negativeButton.addActionListener(new NegateListener(this));

		reverseButton.setText("Reverse");
		reverseButton.addActionListener(new ReverseListener(this));

		javax.swing.GroupLayout optionsPanelLayout = new javax.swing.GroupLayout(optionsPanel);
		optionsPanel.setLayout(optionsPanelLayout);
		optionsPanelLayout.setHorizontalGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(optionsPanelLayout.createSequentialGroup().addContainerGap().addComponent(exportButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(importButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(calculateButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(negativeButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(reverseButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(saveRampButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(addToDbButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(paletteNameField, javax.swing.GroupLayout.PREFERRED_SIZE, 213, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(17, Short.MAX_VALUE)));
		optionsPanelLayout.setVerticalGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(optionsPanelLayout.createSequentialGroup().addContainerGap().addGroup(optionsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(exportButton).addComponent(importButton).addComponent(calculateButton).addComponent(addToDbButton).addComponent(paletteNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(saveRampButton).addComponent(negativeButton).addComponent(reverseButton)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		selectPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Select a palette"));

		paletteNameLabel.setText("Palette name:");

		// Every selector change, including the programmatic selection in populatePaletteList,
		// reaches onPaletteSelected.
		paletteSelector.addActionListener(new PaletteSelectListener(this));

		javax.swing.GroupLayout selectPanelLayout = new javax.swing.GroupLayout(selectPanel);
		selectPanel.setLayout(selectPanelLayout);
		selectPanelLayout.setHorizontalGroup(selectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(selectPanelLayout.createSequentialGroup().addContainerGap().addComponent(paletteNameLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(paletteSelector, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
		selectPanelLayout.setVerticalGroup(selectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(selectPanelLayout.createSequentialGroup().addContainerGap().addGroup(selectPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(paletteNameLabel).addComponent(paletteSelector, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(14, Short.MAX_VALUE)));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(selectPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(previewPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(paletteGrid, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(optionsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(selectPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(previewPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(paletteGrid, javax.swing.GroupLayout.PREFERRED_SIZE, 243, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(optionsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));// </editor-fold>

		// Creates one swatch per normalized palette entry; each button also receives its index i,
		// and its click opens the color picker via pickColor.
		swatches = new ArrayList();
		final int[] normed = model.normalizePalette(palette);
		for (int i = 0; i < normed.length; i++) {
			swatches.add(new PaintedButton(normed[i], i));
			((PaintedButton) swatches.get(swatches.size() - 1)).addActionListener(new SwatchListener(this));
			paletteGrid.add((java.awt.Component) swatches.get(swatches.size() - 1));
		}
	}


	private javax.swing.JPanel paletteGrid;

	private javax.swing.JPanel previewPanel;

	private javax.swing.JPanel optionsPanel;

	private javax.swing.JButton exportButton;

	private javax.swing.JButton importButton;

	private javax.swing.JButton addToDbButton;

	private javax.swing.JButton calculateButton;

	private javax.swing.JButton saveRampButton;

	private javax.swing.JButton negativeButton;

	private javax.swing.JButton reverseButton;

	private javax.swing.JComboBox paletteSelector;

	private javax.swing.JLabel paletteNameLabel;

	private javax.swing.JPanel selectPanel;

	private javax.swing.JTextField paletteNameField; // </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Listeners">
	void exportLut(java.awt.event.ActionEvent e) {

		// When save returns null, nothing is written.
		final String fileName = ExportUtils.save(lutsFolder, "lut");

		if (fileName != null) {
			//ensure extension
			String fName = fileName;
			// Appends .lut only when none of the three accepted extensions ends the name, so
			// "warm" becomes "warm.lut" while "warm.pal" stays; the check is case-sensitive, so
			// "warm.PAL" becomes "warm.PAL.lut".
			if (!fName.endsWith(".pal") && !fName.endsWith(".lut") && !fName.endsWith(".txt")) {
				fName += ".lut";
			}

			model.saveLut(palette, fName);
		}
	}

	final void importLut(java.awt.event.ActionEvent e) {
		// Opens in the luts folder and accepts a single file that passes LutFileFilter.
		final JFileChooser chooser = new JFileChooser(lutsFolder);
		{
			chooser.setFileFilter(new LutFileFilter(this));
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);
		}

		int returnVal = chooser.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// An unknown format skips loading and leaves the previous palette in place; a null
			// load falls back to a generated default palette.
			int format = model.detectFormat(file.toString());
			if (format != LutStore.UNKNOWN_FORMAT) {
				palette = model.loadLut(file.toString(), format);
			}

			if (palette == null) {
				palette = model.generatePalette(LutStore.DEFAULT_SIZE);
			}

			// currentPalette is left untouched, so choosing CURRENT still restores the palette
			// held before the import.
			setPalette(palette);
		}
	}

	final void createFromFormula(java.awt.event.ActionEvent e) {

		// Shown in an OK/Cancel option dialog, where choice 0 is OK; Cancel gives 1 and closing
		// the dialog gives -1, and both leave the palette unchanged.
		final RgbFormulaPanel formulaPanel = new RgbFormulaPanel(null);

		final int choice = javax.swing.JOptionPane.showOptionDialog(ExportUtils.getGUIComponent(), new Object[]
		{ formulaPanel }, "Create a Palette from an RGB Formula", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE, null, null, null);

		if (choice == 0) {
			palette = formulaPanel.getPalette();
			setPalette(palette);
		}
	}

	/**
	 * Needs a selected item: with none, getSelectedItem returns null and the toString call throws.
	 */
	public String getSelectedName() {
		return paletteSelector.getSelectedItem().toString();
	}

	/**
	 * Loads the palette named in the selector into palette and shows it. CURRENT, in any letter
	 * case, restores currentPalette; names starting with import load a LUT file from the resolved
	 * key in its detected format; every other name loads from the model.
	 */
	final void onPaletteSelected(java.awt.event.ActionEvent evt) {
		/** Name of the palette selected from the drop down box */
		final String name = this.getSelectedName();

		if (name.equalsIgnoreCase("CURRENT")) {
			setPalette(currentPalette);
			// setPalette does not assign the field, so this handler makes CURRENT the working
			// palette itself.
			palette = currentPalette;
			return;
		}

		/** Key for the selected palette */
		String key = model.resolveName(name);

		// The prefix check is case-insensitive, so "Import_ramp" and "IMPORT x" both take the file
		// path.
		if (name.toLowerCase().startsWith("import")) {
			int lutFormat = model.detectFormat(key);
			palette = model.loadLut(key, lutFormat);
		} else {
			palette = model.loadPalette(key);
		}
		setPalette(palette);
	}

	final void saveToDb(java.awt.event.ActionEvent evt) {
		addToDb();
	}

	/**
	 * Saves the preview strip's current image as PNG; when no file name comes back, nothing is
	 * saved.
	 */
	final void saveRampImage(java.awt.event.ActionEvent evt) {
		final String fileName = ExportUtils.save(null, "png");
		if (fileName != null) {
			ImageSaver.save(preview.getBufferedImage(), fileName);
		}
	}

	/**
	 * Negate and reverse both replace the working palette with the model's transformed result and
	 * then repaint; currentPalette keeps its old value.
	 */
	final void negate(java.awt.event.ActionEvent evt) {
		palette = model.negateLut(palette);
		setPalette(palette);
	}

	final void reverse(java.awt.event.ActionEvent evt) {
		palette = model.reverseLut(palette);
		setPalette(palette);
	}// </editor-fold>

	/**
	 * Stores the swatch colors under the typed table name. An empty field falls back to the
	 * component name from getName, and a name that is empty, null or the placeholder only shows a
	 * warning.
	 */
	public void addToDb() {
		if (dbName != null) {
			String tName = paletteNameField.getText();

			if (tName.equals("")) {
				tName = getName();
			}
			if (tName != null && !tName.equals("") && !tName.equals("name of palette in the db")) {
				// readPalette also refreshes palette, and currentPalette when CURRENT is selected,
				// before the write.
				ImageSaver.savePalette(dbName, tName, readPalette());
			} else {
				ExportUtils.Warning("Please Provide A Table Name");
			}
		}
	}

	/**
	 * Encodes the swatch colors into the working palette and returns it. As a side effect it
	 * replaces palette and, when CURRENT is selected, currentPalette too, so the edits remain when
	 * CURRENT is picked again.
	 */
	public int[] readPalette() {
		/** The colors of the swatches */
		final int[] gaPalette = new int[256];
		/** The encoded palette */
		int[] total;

		for (int i = 0; i < swatches.size(); i++) {
			// Fills from index 0 in swatch order; with fewer than 256 swatches, the remaining
			// entries stay 0, the int default.
			gaPalette[i] = ((PaintedButton) swatches.get(i)).getColor();
		}

		total = model.encodePalette(gaPalette);
		this.palette = total;

		if (getSelectedName().equalsIgnoreCase("CURRENT")) {
			currentPalette = this.palette;
		}
		return total;
	}

	/**
	 * Shows p without storing it: swatch i takes normalized entry i, and the preview is rendered
	 * from the raw array. A null normalized result leaves the swatches as they were but still
	 * re-renders the preview; callers assign palette themselves.
	 */
	public void setPalette(int[] p) {
		final int[] normed = model.normalizePalette(p);
		if (normed != null) {
			for (int i = 0; i < swatches.size(); i++) {
				((PaintedButton) swatches.get(i)).setColor(normed[i]);
			}
		}
		preview.setImage(model.renderImage(p, true));
	}

	/**
	 * Opens a color chooser seeded with the clicked swatch's background; the event source is a
	 * PaintedButton because buildLayout attaches SwatchListener only to swatches. Cancelling
	 * returns null and changes nothing; otherwise readPalette syncs palette with the new swatch
	 * before the preview redraws.
	 */
	final void pickColor(java.awt.event.ActionEvent evt) {
		PaintedButton thing = (PaintedButton) evt.getSource();
		Color starter = thing.getBackground();
		Color result = JColorChooser.showDialog(this, "Pick a Color", starter);
		if (result != null) {
			thing.setColor(result);
			preview.setImage(model.renderImage(readPalette(), true));
		}
	}

	//the main

	public static void main(String[] args) {
		// Runs the editor standalone in an OK/Cancel dialog against a fixed palette source.
		PaletteEditor editor = new PaletteEditor("/C/mon_prog/Tissue_Analyzer/dist/TA_additions");
		final int choice = javax.swing.JOptionPane.showOptionDialog(ExportUtils.getGUIComponent(), new Object[]
		{ editor }, "Edit Palette", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE, null, null, null);

		// On OK, the swatch colors are written through a fresh store for the same source.
		if (choice == 0) {
			int[] newP = editor.readPalette();
			new LutStore("/C/mon_prog/Tissue_Analyzer/dist/TA_additions").writeToDb(newP, true);
		}
		// Ends the JVM, since the Swing event thread could otherwise keep it running after the
		// dialog closes.
		System.exit(0);
	}
}
