/*
 * A Swing options panel that collects settings for color-coding an image chosen from a folder and
 * shows a live preview of the result. The controls are built once in initComponents, and the
 * getters read their current state on demand. A disabled option is reported as -1, and an empty
 * selection or no ignored colors as null. updatePreview loads fixed-name images from folderPath,
 * passes every getter's value plus the palette to a color coder, and puts the result in the
 * preview pane. The palette changes only through the editor dialog in editPalette, and several
 * control listeners are wired to the panel so that changes can trigger a refresh.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Settings panel whose public getters are the only view other code has of the control states,
 * since every control field is private.
 */
public class ColorCodingPanel extends obfuscated.SettingsPanel {

	/**
	 * Besides its serialization role, this constant is passed with the panel to loadSettings in
	 * both constructors.
	 */
	public static final long serialVersionUID = -3060937812992849104L;

	/**
	 * Directory that updatePreview reads all of its images from, by fixed file names. Only the
	 * three-argument constructor sets it.
	 */
	String folderPath = "";
	/**
	 * Stays null until the user confirms the palette editor in editPalette, which is the only
	 * place in this class that assigns it.
	 */
	int[] palette;
	/**
	 * Neither list is added to in this class; the getters below return these same list objects,
	 * not copies.
	 */
	ArrayList cellList = new ArrayList();
	ArrayList bondList = new ArrayList();

	/**
	 * Leaves itemCombo with its empty default model, so getSelectedItem returns null until a model
	 * is set.
	 */
	public ColorCodingPanel() {
		initComponents();
		loadSettings(serialVersionUID,this);
	}

	/**
	 * The combo model has to be set after initComponents because itemCombo is created there.
	 * loadSettings runs last, once every control exists.
	 */
	public ColorCodingPanel(ArrayList items, String folderPath, String selected) {
		this.folderPath = folderPath;
		initComponents();
		// The Vector is built from items, so the list order is the order of the combo entries, and
		// a nonempty list starts with its first entry selected.
		itemCombo.setModel(new DefaultComboBoxModel(new Vector(items)));
		// indexOf uses equals, so selected must match an entry exactly. If it does not match, or
		// is null and absent, the result is -1 and the default selection is kept.
		int selectedCrop = items.indexOf(selected);
		if (selectedCrop!=-1)
			itemCombo.setSelectedIndex(selectedCrop);
		loadSettings(serialVersionUID,this);
	}

    /* single colour channels are 8 bits, "16Bits" is 16 bits, anything else 24 bits */
    public int getBitDepth() {
    	// Works by substring tests on the channel name. For example, "Blue" contains "ue" and
    	// gives 8, "Green" contains "ee" and gives 8, "Red" contains "ed" and gives 8, and
    	// "24Bits" matches none and stays 24.
    	int bitDepth = 24;
    	if (getChannel().contains("ue"))
    		bitDepth = 8;
    	if (getChannel().contains("ee"))
    		bitDepth = 8;
    	if (getChannel().contains("ed"))
    		bitDepth = 8;
    	// This test comes last, so a name containing "16" ends at 16 whatever the earlier tests
    	// set. "16Bits" contains none of the other substrings anyway.
    	if (getChannel().contains("16"))
    		bitDepth = 16;
       	return bitDepth;
    }

    /**
     * Red, green and blue are detected by the same substrings getBitDepth uses, so for the combo's
     * names at most one of the three tests is true, and none is true for "24Bits" or "16Bits".
     */
    public boolean isRedChannel() {
    	if (getChannel().contains("ed"))
    		return true;
    	else
    		return false;
    }


    public boolean isBlueChannel() {
    	if (getChannel().contains("ue"))
    		return true;
    	else
    		return false;
    }
    public boolean isGreenChannel() {
    	if (getChannel().contains("ee"))
    		return true;
    	else
    		return false;
    }



    public boolean isCellsSelected() {
    	return cellsCheck.isSelected();
    }

    public boolean isBondsSelected() {
    	return bondsCheck.isSelected();
    }

    /**
     * Returns -1 when percent exclusion is off. The spinner range is 0 to 100, so -1 can never be
     * a chosen value. The cast holds because the spinner model was built with Integer values.
     */
    public int getLowPercent() {
    	if (excludePercentCheck.isSelected())
    		return (Integer)lowPercentSpinner.getValue();
    	else
    		return -1;
    }

    /**
     * Same sentinel rule as getLowPercent. With exclusion on and the defaults untouched, this
     * returns 2.
     */
    public int getUpperPercent() {
    	if (excludePercentCheck.isSelected())
    		return (Integer)upperPercentSpinner.getValue();
    	else
    		return -1;
    }

	/**
	 * Returns -1 when forced min/max is off. The min spinner cannot go below 0 and the max spinner
	 * below 1, so -1 stays distinct from any entered value.
	 */
	public int getMinValue() {
		if (forceMinMaxCheck.isSelected())
			return (Integer)minSpinner.getValue();
		else
			return -1;
	}

	public int getMaxValue() {
		if (forceMinMaxCheck.isSelected())
			return (Integer)maxSpinner.getValue();
		else
			return -1;
	}

	/**
	 * Returns the field itself, which is null before any palette has been confirmed in the editor.
	 */
	public int[] getPalette() {
		return palette;
	}

	/**
	 * Delegates to isExcludeBorderCells, so both names always agree.
	 */
	public boolean isBorderCellsExcluded() {
		return isExcludeBorderCells();
	}

	public boolean isExcludeBorderCells() {
		return excludeBorderCellsCheck.isSelected();
	}

	/**
	 * Callers receive the live list, so their changes are seen by this panel too.
	 */
	public ArrayList getCellList() {
		return this.cellList;
	}

	public ArrayList getBondList() {
		return this.bondList;
	}

	/**
	 * Returns null when no entry is selected, for example with the default constructor's empty
	 * combo. Otherwise it returns the selected entry's string form.
	 */
	public String getSelectedItem() {
		if (itemCombo.getSelectedIndex()==-1)
			return null;
		return itemCombo.getSelectedItem().toString();
	}

	/* black and white, each with and without alpha */
	public ArrayList getIgnoreColorValues() {
		// Stays null when neither box is ticked, so callers get null rather than an empty list.
		// With both ticked, the list holds four values: the black pair first, then the white pair.
		ArrayList list = null;
		if (ignoreWhiteCheck.isSelected() || ignoreBlackCheck.isSelected()) {
			list = new ArrayList();
			if (ignoreBlackCheck.isSelected()) {
				list.add(0);
				list.add(0xff000000);
			}
			if (ignoreWhiteCheck.isSelected()) {
				list.add(0x00ffffff);
				list.add(0xffffffff);
			}
		}
		return list;
	}

	public boolean isIgnoreWhite() {
		return ignoreWhiteCheck.isSelected();
	}

	public boolean isIgnoreBlack() {
		return ignoreBlackCheck.isSelected();
	}

	/**
	 * The suffix depends only on the relative-coding checkbox, and the base name is derived from
	 * the selected item by FileTools.getName.
	 */
	public String getOutputFileName() {
		if (isRelativeColorCoding())
			return obfuscated.FileTools.getName(getSelectedItem())+"_color_coded_relative.tif";
		else
			return obfuscated.FileTools.getName(getSelectedItem())+"_color_coded.tif";
	}

    /**
     * Creates every control and sets its defaults, then lays them out. Because every control field
     * is assigned here, it must run before any getter or updatePreview.
     */
    private void initComponents() {
        optionsPanel = new JPanel();
        previewPane = new ImagePaneLight();
        previewPanel = new JPanel();
        backgroundLabel = new JLabel();
        itemCombo = new JComboBox();
        ignoreWhiteCheck = new JCheckBox();
        ignoreBlackCheck = new JCheckBox();
        ignoreColorsLabel = new JLabel();
        excludeBorderCellsLabel = new JLabel();
        excludeBorderCellsCheck = new JCheckBox();
        paletteLabel = new JLabel();
        paletteButton = new JButton();
        relativeCodingCheck = new JCheckBox();
        relativeLabel = new JLabel();
        channelLabel = new JLabel();
        channelCombo = new JComboBox();
        previewNotAvailableLabel = new JLabel();
        borderBondsLabel = new JLabel();
        excludeBorderBondsCheck = new JCheckBox();
        forceLabel = new JLabel();
        forceMinMaxCheck = new JCheckBox();
        minSpinner = new JSpinner();
        maxSpinner = new JSpinner();
        minLabel = new JLabel();
        maxLabel = new JLabel();
        lowPercentLabel = new JLabel();
        upperPercentLabel = new JLabel();
        lowPercentSpinner = new JSpinner();
        upperPercentSpinner = new JSpinner();
        exclusionLabel = new JLabel();
        excludePercentCheck = new JCheckBox();
        cellsCheck = new JCheckBox();
        bondsCheck = new JCheckBox();

        // The preview column is a titled panel holding the image pane.
        previewPanel.setBorder(BorderFactory.createTitledBorder("Preview"));

        // The image pane has no children, only gaps, which give it a preferred size of 200 by 206
        // that can grow without limit.
        GroupLayout previewPaneLayout = new GroupLayout(previewPane);
        previewPane.setLayout(previewPaneLayout);
        previewPaneLayout.setHorizontalGroup(
            previewPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 200, Short.MAX_VALUE)
        );
        previewPaneLayout.setVerticalGroup(
            previewPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 206, Short.MAX_VALUE)
        );

        GroupLayout previewPanelLayout = new GroupLayout(previewPanel);
        previewPanel.setLayout(previewPanelLayout);
        previewPanelLayout.setHorizontalGroup(
            previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(previewPane, GroupLayout.PREFERRED_SIZE, 200, Short.MAX_VALUE)
        );
        previewPanelLayout.setVerticalGroup(
            previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(previewPane, GroupLayout.PREFERRED_SIZE, 206, Short.MAX_VALUE)
        );

        optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));

        backgroundLabel.setText("Background Image: ");

        // Each setting control gets a short fixed name, such as combo1 or chk1, that identifies it
        // independently of its label text.
        itemCombo.setName("combo1"); // NOI18N
        itemCombo.addActionListener(new ItemComboListener(this));

        // Defaults on first display are: both ignore boxes, border-cell exclusion, relative
        // coding, percent exclusion and cells ticked; border bonds, forced min/max and bonds
        // unticked.
        ignoreWhiteCheck.setSelected(true);
        ignoreWhiteCheck.setText("Ignore White");
        ignoreWhiteCheck.setName("chk1"); // NOI18N
        ignoreWhiteCheck.addActionListener(new IgnoreWhiteListener(this));

        ignoreBlackCheck.setSelected(true);
        ignoreBlackCheck.setText("Ignore Black");
        ignoreBlackCheck.setName("chk2"); // NOI18N
        ignoreBlackCheck.addActionListener(new IgnoreBlackListener(this));

        ignoreColorsLabel.setText("Ignore colors: ");

        excludeBorderCellsLabel.setText("Exclude Border Cells:");

        excludeBorderCellsCheck.setSelected(true);
        excludeBorderCellsCheck.setText("yes");
        excludeBorderCellsCheck.setName("chk3"); // NOI18N
        excludeBorderCellsCheck.addActionListener(new ExcludeBorderCellsListener(this));

        paletteLabel.setText("Select a palette:");

        paletteButton.setText("Select a Palette");
        paletteButton.addActionListener(new PaletteButtonListener(this));

        relativeCodingCheck.setSelected(true);
        relativeCodingCheck.setText("yes");
        relativeCodingCheck.setName("chk5"); // NOI18N
        relativeCodingCheck.addActionListener(new RelativeCodingListener(this));

        relativeLabel.setText("Relative Color Coding:");

        channelLabel.setText("Channel:");

        // The first entry, "24Bits", is selected initially. The other names are what the substring
        // tests in getBitDepth and the is...Channel methods rely on.
        channelCombo.setModel(new DefaultComboBoxModel(new String[] { "24Bits", "Blue", "Green", "Red", "16Bits" }));
        channelCombo.setName("combo2"); // NOI18N
        channelCombo.addActionListener(new ChannelComboListener(this));


        previewNotAvailableLabel.setText("(preview not available)");

        borderBondsLabel.setText("Exclude Border Bonds:");

        excludeBorderBondsCheck.setText("yes");
        excludeBorderBondsCheck.setName("chk4"); // NOI18N
        excludeBorderBondsCheck.addActionListener(new ExcludeBorderBondsListener(this));

        forceLabel.setText("Force Max and min Manually:");

        forceMinMaxCheck.setText("yes");
        forceMinMaxCheck.setName("chk9"); // NOI18N
        forceMinMaxCheck.addActionListener(new ForceMinMaxListener(this));

        minLabel.setText("Min:");

        // Minimum is 0, there is no upper bound, and the step is 1, so the value stays a
        // non-negative Integer.
        minSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        minSpinner.setName("spin3"); // NOI18N

        // Unlike the min spinner, this one cannot drop below 1.
        maxSpinner.setModel(new SpinnerNumberModel(1, 1, null, 1));
        maxSpinner.setName("spin4"); // NOI18N

        maxLabel.setText("Max:");

        lowPercentLabel.setText("Exclude x% low val:");

        upperPercentLabel.setText("and x% upper val:");

        // Both percent spinners are limited to 0 to 100. The low bound starts at 0 and the upper
        // bound at 2.
        lowPercentSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        lowPercentSpinner.setName("spin1"); // NOI18N

        upperPercentSpinner.setModel(new SpinnerNumberModel(2, 0, 100, 1));
        upperPercentSpinner.setName("spin2"); // NOI18N

        exclusionLabel.setText("% exclusion:");

        excludePercentCheck.setSelected(true);
        excludePercentCheck.setText("yes");
        excludePercentCheck.setName("chk6"); // NOI18N
        excludePercentCheck.addActionListener(new ExcludePercentListener(this));

        // The cells and bonds boxes get no action listener here, so toggling them changes the next
        // preview only when something else calls updatePreview.
        cellsCheck.setSelected(true);
        cellsCheck.setText("Cells");
        cellsCheck.setName("chk7"); // NOI18N

        bondsCheck.setText("Bonds");
        bondsCheck.setName("chk8"); // NOI18N

        // The option rows go top to bottom as: background image, ignore colors, border exclusion,
        // palette, relative coding, percent exclusion, channel, forced min/max. Wide flexible gaps
        // push the right-hand controls to the far edge.
        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paletteLabel)
                    .addComponent(backgroundLabel)
                    .addComponent(channelLabel)
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addComponent(forceLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(forceMinMaxCheck)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 342, Short.MAX_VALUE)
                        .addComponent(minLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(minSpinner, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(maxLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(maxSpinner, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(ignoreColorsLabel)
                            .addComponent(excludeBorderCellsLabel)
                            .addComponent(exclusionLabel)
                            .addComponent(relativeLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(channelCombo, GroupLayout.Alignment.TRAILING, 0, 691, Short.MAX_VALUE)
                            .addGroup(optionsPanelLayout.createSequentialGroup()
                                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(excludePercentCheck)
                                    .addComponent(relativeCodingCheck))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(optionsPanelLayout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 391, Short.MAX_VALUE)
                                        .addComponent(previewNotAvailableLabel, GroupLayout.PREFERRED_SIZE, 257, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(optionsPanelLayout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(lowPercentLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(lowPercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(upperPercentLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(upperPercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cellsCheck)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(bondsCheck))))
                            .addGroup(optionsPanelLayout.createSequentialGroup()
                                .addComponent(excludeBorderCellsCheck)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 482, Short.MAX_VALUE)
                                .addComponent(borderBondsLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(excludeBorderBondsCheck, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                            .addComponent(paletteButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 691, Short.MAX_VALUE)
                            .addComponent(itemCombo, GroupLayout.Alignment.TRAILING, 0, 691, Short.MAX_VALUE)
                            .addGroup(optionsPanelLayout.createSequentialGroup()
                                .addComponent(ignoreWhiteCheck)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 445, Short.MAX_VALUE)
                                .addComponent(ignoreBlackCheck, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(backgroundLabel)
                    .addComponent(itemCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ignoreColorsLabel)
                    .addComponent(ignoreWhiteCheck)
                    .addComponent(ignoreBlackCheck))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(excludeBorderCellsLabel)
                    .addComponent(borderBondsLabel)
                    .addComponent(excludeBorderBondsCheck)
                    .addComponent(excludeBorderCellsCheck))
                .addGap(3, 3, 3)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(paletteLabel)
                    .addComponent(paletteButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(relativeLabel)
                    .addComponent(previewNotAvailableLabel)
                    .addComponent(relativeCodingCheck))
                .addGap(7, 7, 7)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(exclusionLabel)
                    .addComponent(upperPercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(upperPercentLabel)
                    .addComponent(lowPercentSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lowPercentLabel)
                    .addComponent(cellsCheck)
                    .addComponent(bondsCheck)
                    .addComponent(excludePercentCheck))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(channelLabel)
                    .addComponent(channelCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(forceLabel)
                    .addComponent(forceMinMaxCheck)
                    .addComponent(maxLabel)
                    .addComponent(maxSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(minLabel)
                    .addComponent(minSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // The options panel keeps its preferred width, and the preview panel takes all remaining
        // horizontal space. Both stretch vertically.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(previewPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(previewPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

	public boolean isExcludeBorderBonds() {
		return excludeBorderBondsCheck.isSelected();
	}

	public boolean isRelativeColorCoding() {
		return relativeCodingCheck.isSelected();
	}

   /**
    * The cell and bond images are loaded only when their boxes are ticked and are otherwise passed
    * as null. The border, border-bond and selected background images are always read from
    * folderPath. Everything is then handed, along with every current setting, to the color coder.
    */
   public void updatePreview() {
    	BufferedImage cells = null;
    	BufferedImage bonds = null;
    	if (this.isCellsSelected())
    		cells = new obfuscated.ImageLoader().load(this.folderPath+"/cell_identity.tif");
    	if (this.isBondsSelected())
    		bonds = new obfuscated.ImageLoader().load(this.folderPath+"/boundaryPlotter.tif");
		// If any load or the coding throws, the exception is dropped, setImage is not reached, and
		// the pane keeps whatever it showed before.
		try {
			previewPane.setImage(new obfuscated.ColorCoder().colorCode(
					obfuscated.BorderImageFactory.createBorder(this.folderPath, true, false), 
					new obfuscated.ImageLoader().load(this.folderPath+"/border_bonds.tif"), 
					new obfuscated.ImageLoader().openImage(null, this.folderPath+"/"+getSelectedItem()), 
					this.isIgnoreBlack(), this.isIgnoreWhite(), this.isBorderCellsExcluded(), 
					this.palette, this.getChannel(), true, this.isExcludeBorderBonds(), 
					this.getIgnoreColorValues(), getBitDepth(), isRedChannel(), isGreenChannel(), 
					isBlueChannel(), this.getMinValue(), getMaxValue(), getLowPercent(), 
					getUpperPercent(), cells, bonds));
		} catch (Exception e) {
		}
    }

	/**
	 * channelCombo always has its five entries and an initial selection, so getSelectedItem is not
	 * null here.
	 */
	public String getChannel() {
		return channelCombo.getSelectedItem().toString();
	}

	/**
	 * The editor starts from the current palette, which may be null, and from a folder under the
	 * application directory.
	 */
	void editPalette(ActionEvent evt) {
		obfuscated.PaletteEditor panel = new obfuscated.PaletteEditor(obfuscated.FileTools.getApplicationFolder(getClass())+"/TA_additions", palette);
		// The palette is replaced only when the dialog returns OK; cancelling or closing the
		// dialog keeps the old one.
		if (JOptionPane.showOptionDialog(this, new Object[]{panel},
				"Edit Palette", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION)
			palette = panel.readPalette();
		// The preview is refreshed whether or not the palette changed.
		updatePreview();
	}

	/**
	 * Both handlers only recompute the preview from the current settings.
	 */
	private void onRefreshClicked(ActionEvent evt) {
		this.updatePreview();
	}
	
    final void onSettingChanged(ActionEvent evt) {
    	this.updatePreview();
    }

    /**
     * Control references assigned in initComponents and read by the getters above.
     */
    private JButton paletteButton;
    private JCheckBox ignoreWhiteCheck;
    private JCheckBox ignoreBlackCheck;
    private JCheckBox excludeBorderCellsCheck;
    private JCheckBox relativeCodingCheck;
    private JCheckBox excludeBorderBondsCheck;
    private JCheckBox forceMinMaxCheck;
    private JCheckBox excludePercentCheck;
    private JCheckBox cellsCheck;
    private JCheckBox bondsCheck;
    private JComboBox itemCombo;
    private JComboBox channelCombo;
    private JLabel backgroundLabel;
    private JLabel relativeLabel;
    private JLabel previewNotAvailableLabel;
    private JLabel borderBondsLabel;
    private JLabel paletteLabel;
    private JLabel upperPercentLabel;
    private JLabel channelLabel;
    private JLabel exclusionLabel;
    private JLabel forceLabel;
    private JLabel minLabel;
    private JLabel maxLabel;
    private JLabel lowPercentLabel;
    private JLabel ignoreColorsLabel;
    private JLabel excludeBorderCellsLabel;
    private JPanel previewPanel;
    private JPanel optionsPanel;
    private JSpinner minSpinner;
    private JSpinner maxSpinner;
    private JSpinner lowPercentSpinner;
    private JSpinner upperPercentSpinner;
    private ImagePaneLight previewPane;

}
