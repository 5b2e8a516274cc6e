/*
 * Swing options panel for compositing a foreground image over a background image, both picked from
 * one folder, with an optional live preview and a generated output file name. Each control gets a
 * small listener object that calls one of the handlers here, and most handlers end in
 * updatePreview. updatePreview always rewrites the output name first. Only while the preview box
 * is checked does it reload the clone, border, background and foreground images and pass them,
 * with every option value, to ImageBlender.blend. Palette and recolor choices come from modal
 * dialogs and are kept in the palette, fromColors and toColors fields, which the getters return to
 * the caller.
 */
package Dialogs;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import obfuscated.BorderImageFactory;
import obfuscated.ImageBlender;
import obfuscated.ImageLoader;
import obfuscated.ImageUtils;
import obfuscated.PaletteEditor;

/**
 * Apart from palette and the two color lists, every getter reads the widgets live at call time. A
 * caller therefore sees whatever the user last set, not a snapshot.
 */
public class OverlayOptionsPanel extends obfuscated.BasePanel
{
    /**
     * Passed to bindSerial by both constructors, after initComponents has created the widgets.
     */
    public static final long serialVersionUID = 1305495387665225473L;

    File sourceFile;
    /**
     * Directory that image names are resolved against as folder + "/" + name. It stays empty with
     * the no-argument constructor.
     */
    String folder = "";
    /**
     * Null until a palette dialog is confirmed with OK. updatePreview passes it as is to blend,
     * and getPalette returns the array itself.
     */
    int[]  palette;
    /**
     * Filled only by onChangeColors, which clears and refills this list and toColors in place
     * together. The getters return these same list objects.
     */
    ArrayList fromColors = new ArrayList();
    ArrayList toColors = new ArrayList();

    /**
     * Builds the widgets with empty combos, so there is no selection to read yet. The closing
     * onVectorizeChanged call makes updateOutputName return early, and it leaves the mode radios
     * disabled because the vectorize box starts unchecked.
     */
    public OverlayOptionsPanel()
    {
        // Must come first, because onVectorizeChanged reads the checkbox and radios that it
        // creates.
        initComponents();
        this.bindSerial(serialVersionUID, this);
        onVectorizeChanged(null);
    }

    /** Creates a new instance of OverlayOptionsPanel */
    public OverlayOptionsPanel(ArrayList imageNames, String pathToImages, String selectedFg)
    {
        // Set before anything else, so the folder is in place before any listener-driven call
        // triggered during construction reads it.
        folder = pathToImages;
        initComponents();
        
        // Both combos get models over this one Vector. A DefaultComboBoxModel built from a
        // non-empty Vector starts with its first element selected, so each combo begins on the
        // first name.
        Vector imNames = new Vector(imageNames);
        bgImageCombo.setModel(
            new javax.swing.DefaultComboBoxModel(imNames));
        
        fgImageCombo.setModel(
            new javax.swing.DefaultComboBoxModel(imNames));
        
        // Prefers the whitened original as background and falls back to original.tif. If neither
        // name exists, the first name stays selected. setSelectedIndex fires the combo's action
        // event, which runs updatePreview through BackgroundImageListener.
        int index = imNames.indexOf("original_made_white.tif");
        if (index!=-1)
            bgImageCombo.setSelectedIndex(index);
        else
        {
            // imageNames holds the same names in the same order as imNames, so this index fits the
            // combo as well.
            index = imageNames.indexOf("original.tif");
            if (index!=-1)
                bgImageCombo.setSelectedIndex(index);
        }
        
        // If selectedFg is not in the list, the foreground combo keeps its first name.
        index = imageNames.indexOf(selectedFg);
        if (index!=-1)
            fgImageCombo.setSelectedIndex(index);
                
        // Called directly because listener events reach updateOutputName only when one of the
        // searches above found an index. This call covers the case where every search misses.
        updateOutputName();
        this.bindSerial(serialVersionUID, this);
        // Enables the mode radios only if vectorize is checked (it starts unchecked). Through
        // updateOutputName it also swaps in .svg when vectorize is on.
        onVectorizeChanged(null);
    }
    
    /**
     * The spinner's label reads positive as dilate and negative as erode, within -100..100. The
     * model was built from int arguments, so its values are Integer and the cast holds.
     */
    public int getDilate()
    {
        return(Integer)dilateSpinner.getValue();
    }
    
    public boolean isNegateFg()
    {
        return negateFgBox.isSelected();
    }
    
    public boolean isNegateBg()
    {
        return negateBgBox.isSelected();
    }
    
    public boolean isPlotDots()
    {
        return plotDotsBox.isSelected();
    }
    
    public int getDotSize()
    {
        // Read even when plot dots is off, since updatePreview passes every option to blend
        // regardless.
        return (Integer)dotSizeSpinner.getValue();
    }
    
    public int[] getPalette()
    {
        // Returns the stored array, not a copy. It is null until onEditPalette accepts a palette.
        return palette;
    }
    
    public boolean isUsePalette()
    {
        return usePaletteBox.isSelected();
    }
    
    public boolean isRecolor()
    {
        return recolorBox.isSelected();
    }
    
    /**
     * Same value as isExcludeBorderCells. This is the one that updatePreview passes to blend.
     */
    public boolean isExcludeBorder()
    {
        return isExcludeBorderCells();
    }
    
    public boolean isExcludeBorderCells()
    {
        return excludeBorderBox.isSelected();
    }
    
    /**
     * Alias of isIgnoreWhite, just as hasIgnoreBlack is an alias of isIgnoreBlack.
     */
    public boolean hasIgnoreWhite()
    {
        return isIgnoreWhite();
    }
    
    /**
     * Returns the live list. Its contents are replaced whenever the color replacer dialog is
     * confirmed with OK.
     */
    public ArrayList getFromColors()
    {
        return fromColors;
    }
    
    public ArrayList getToColors()
    {
        return toColors;
    }
    
    public boolean hasIgnoreBlack()
    {
        return isIgnoreBlack();
    }
    
    /**
     * Requires a selected item. With an empty combo, getSelectedItem returns null and toString
     * throws, which is why updateOutputName checks for null before calling this.
     */
    public String getBgImageName()
    {
        return bgImageCombo.getSelectedItem().toString();
    }
    
    public String getFgImageName()
    {
        return fgImageCombo.getSelectedItem().toString();
    }
    
    public boolean isIgnoreWhite()
    {
        return ignoreWhiteBox.isSelected();
    }
    
    public boolean isIgnoreBlack()
    {
        return ignoreBlackBox.isSelected();
    }
    
    /**
     * When the text ends in neither .tif nor .svg, appends the extension chosen by the vectorize
     * box and writes it back into the field. For example, "cells" becomes "cells.svg" with
     * vectorize on, or "cells.tif" with it off. A name that already ends in the other extension is
     * left as it is.
     */
    public String getOutputName()
    {
        if (!outputNameField.getText().endsWith(".tif") &&
                !outputNameField.getText().endsWith(".svg"))
        {
            if (!isVectorize())
                outputNameField.setText(outputNameField.getText() +".tif");
            else
                outputNameField.setText(outputNameField.getText() +".svg");
        }
        
        return outputNameField.getText();
    }
    
    public float getOpacity()
    {
        // Maps the spinner's 0..100 percentage to 0..1, e.g. the default 25 gives 0.25f.
        return ((Integer)opacitySpinner.getValue()).intValue() / 100f;
    }
    
    /**
     * Creates every widget, sets defaults and spinner ranges, attaches one forwarding listener per
     * interactive control, and lays out the options grid and preview column with GroupLayout. The
     * widget fields stay null until this runs, so it must precede any getter or handler call.
     */
    private void initComponents()
    {
        connectivityGroup = new ButtonGroup();
        modeGroup = new ButtonGroup();
        previewPanel = new javax.swing.JPanel();
        previewPane = new ImagePaneLight();
        optionsPanel = new javax.swing.JPanel();
        bgImageLabel = new javax.swing.JLabel();
        fgImageLabel = new javax.swing.JLabel();
        bgImageCombo = new javax.swing.JComboBox();
        fgImageCombo = new javax.swing.JComboBox();
        ignoreWhiteBox = new javax.swing.JCheckBox();
        ignoreBlackBox = new javax.swing.JCheckBox();
        outputNameField = new javax.swing.JTextField();
        outputNameLabel = new javax.swing.JLabel();
        opacityLabel = new javax.swing.JLabel();
        opacitySpinner = new javax.swing.JSpinner();
        percentLabel = new javax.swing.JLabel();
        dilateLabel = new javax.swing.JLabel();
        dilateSpinner = new javax.swing.JSpinner();
        xLabel = new javax.swing.JLabel();
        ignoreColorsLabel = new javax.swing.JLabel();
        excludeBorderLabel = new javax.swing.JLabel();
        excludeBorderBox = new javax.swing.JCheckBox();
        recolorLabel = new javax.swing.JLabel();
        negateFgLabel = new javax.swing.JLabel();
        negateFgBox = new javax.swing.JCheckBox();
        plotDotsLabel = new javax.swing.JLabel();
        plotDotsBox = new javax.swing.JCheckBox();
        usePaletteLabel = new javax.swing.JLabel();
        usePaletteBox = new javax.swing.JCheckBox();
        recolorBox = new javax.swing.JCheckBox();
        dotSizeSpinner = new javax.swing.JSpinner();
        selectPaletteButton = new javax.swing.JButton();
        fourConRadio = new javax.swing.JRadioButton();
        eightConRadio = new javax.swing.JRadioButton();
        changeColorsButton = new javax.swing.JButton();
        compositeLabel = new javax.swing.JLabel();
        compositeOnlyBox = new javax.swing.JCheckBox();
        negateBgLabel = new javax.swing.JLabel();
        negateBgBox = new javax.swing.JCheckBox();
        vectorizeLabel = new javax.swing.JLabel();
        vectorizeBox = new javax.swing.JCheckBox();
        modeCellsRadio = new javax.swing.JRadioButton();
        modeBondsRadio = new javax.swing.JRadioButton();
        cloneNbLabel = new JLabel();
        cloneNbSpinner = new JSpinner();
        dotDiameterLabel = new JLabel();
        previewBox = new javax.swing.JCheckBox();

        previewPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Preview"));

        // The zero-minimum, unbounded gaps let the childless preview pane take any size on both
        // axes. Its actual size comes from the enclosing layout below.
        GroupLayout previewPaneLayout = new GroupLayout(previewPane);
        previewPane.setLayout(previewPaneLayout);
        previewPaneLayout.setHorizontalGroup(
            previewPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
            );
        previewPaneLayout.setVerticalGroup(
            previewPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
            );
        GroupLayout previewPanelLayout = new GroupLayout(previewPanel);
        previewPanel.setLayout(previewPanelLayout);
        // Keeps the pane at its preferred 173 by 299 pixels inside the titled panel. A flexible
        // gap before it pushes it right, and a flexible gap after it keeps it at the top.
        previewPanelLayout.setHorizontalGroup(
            previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(previewPanelLayout.createSequentialGroup()
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(previewPane, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE))
            );
        previewPanelLayout.setVerticalGroup(
            previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(previewPanelLayout.createSequentialGroup()
            .addComponent(previewPane, GroupLayout.PREFERRED_SIZE, 299, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        optionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Options"));
        bgImageLabel.setText("Background Image: ");
        fgImageLabel.setText("Foreground Image: ");
        bgImageCombo.setName("bgim");
        // Each interactive control gets its own forwarding listener that calls back the matching
        // handler on this panel. To change what a control does, edit the handler rather than the
        // listener.
        bgImageCombo.addActionListener(new BackgroundImageListener(this));

        fgImageCombo.setName("fgim");
        fgImageCombo.addActionListener(new FgImageListener(this));

        // Ignore white, ignore black and exclude border all start checked, so a fresh panel passes
        // true for those three options.
        ignoreWhiteBox.setSelected(true);
        ignoreWhiteBox.setText("Ignore White");
        ignoreWhiteBox.setName("igwhite");
        ignoreWhiteBox.addActionListener(new IgnoreWhiteListener(this));

        ignoreBlackBox.setSelected(true);
        ignoreBlackBox.setText("Ignore Black");
        ignoreBlackBox.setName("igblack");
        ignoreBlackBox.addActionListener(new IgnoreBlackListener(this));

        outputNameLabel.setText("Output name: ");
        opacityLabel.setText("Foreground Opacity:");
        // Defaults to 25 percent, within 0..100 in steps of 1. getOpacity turns the value into a
        // fraction.
        opacitySpinner.setModel(new javax.swing.SpinnerNumberModel(25, 0, 100, 1));
        opacitySpinner.setName("trans");
        opacitySpinner.addChangeListener(new OpacityChangeListener(this));

        percentLabel.setHorizontalAlignment(SwingConstants.CENTER);
        percentLabel.setText("%");
        dilateLabel.setText("Dilate(+)/Erode(-) Fg image: ");
        // Starts at 0, which by the label is neither dilation nor erosion, within -100..100.
        dilateSpinner.setModel(new javax.swing.SpinnerNumberModel(0, -100, 100, 1));
        dilateSpinner.setName("dilatsp");
        dilateSpinner.addChangeListener(new DilateChangeListener(this));

        
      
        xLabel.setHorizontalAlignment(SwingConstants.CENTER);
        xLabel.setText("X");
        ignoreColorsLabel.setText("Ignore colors in fg img: ");
        excludeBorderLabel.setText("Exclude Border Cells:");
        excludeBorderBox.setSelected(true);
        excludeBorderBox.setText("Yes");
        excludeBorderBox.setName("excbdcells");
        excludeBorderBox.addActionListener(new ExcludeBorderListener(this));

        recolorLabel.setText("Recolor:");
        negateFgLabel.setText("Take Negative of the Fg Img:");
        negateFgBox.setText("Yes");
        negateFgBox.setName("takenegatfg");
        negateFgBox.addActionListener(new NegateFgListener(this));

        plotDotsLabel.setText("Plot as Dots:");
        plotDotsBox.setText("Yes");
        plotDotsBox.setName("pad");
        plotDotsBox.addActionListener(new PlotDotsListener(this));

        usePaletteLabel.setText("Use Palette:");
        usePaletteBox.setText("Yes");
        usePaletteBox.setName("up");
        usePaletteBox.addActionListener(new UsePaletteListener(this));

        recolorBox.setText("Yes");
        recolorBox.setName("rec");
        recolorBox.addActionListener(new RecolorActionForwarder(this));

        // Defaults to 15 within 0..1000. Its listener refreshes the preview only while plot dots
        // is checked (see onDotSizeChanged).
        dotSizeSpinner.setModel(new javax.swing.SpinnerNumberModel(15, 0, 1000, 1));
        dotSizeSpinner.setName("dotsize");
        dotSizeSpinner.addChangeListener(new ChangeForwarder(this));

        selectPaletteButton.setText("Select a Palette");
        // Opens the palette editor through onEditPalette. It is active even while use palette is
        // unchecked, so a palette can be prepared in advance.
        selectPaletteButton.addActionListener(new EditPaletteActionForwarder(this));

        // The ButtonGroup lets only one of 4-con and 8-con be selected at a time. 4-con is
        // preselected, so isFourConnected starts true.
        connectivityGroup.add(fourConRadio);
        fourConRadio.setSelected(true);
        fourConRadio.setText("4-con");
        fourConRadio.addActionListener(new FourConActionForwarder(this));

        connectivityGroup.add(eightConRadio);
        eightConRadio.setText("8-con");
        eightConRadio.addActionListener(new EightConActionForwarder(this));

        changeColorsButton.setText("Change Colors");
        // Opens the color replacer on the current foreground image through onChangeColors.
        changeColorsButton.addActionListener(new ChangeColorsActionForwarder(this));

        compositeLabel.setText("Only composite clone cells:");
        compositeOnlyBox.setText("Yes");
        compositeOnlyBox.setName("occc");
        compositeOnlyBox.addActionListener(new CompositeActionForwarder(this));

        negateBgLabel.setText("Take Negative of the Bg Img:");
        negateBgBox.setText("Yes");
        negateBgBox.setName("takenegatbg");
        negateBgBox.addActionListener(new NegateBgActionForwarder(this));

        vectorizeLabel.setText("Vectorize (no preview):");
        vectorizeBox.setText("Yes");
        vectorizeBox.setName("vecto");
        vectorizeBox.addActionListener(new VectorizeActionForwarder(this));

        // Both mode radios start disabled and are enabled only by onVectorizeChanged while
        // vectorize is checked. Cells is preselected, so getMode and getModeIndex return 0 until
        // bonds is picked. Neither radio has a listener, so changing the mode alone does not
        // refresh the preview.
        modeGroup.add(modeCellsRadio);
        modeCellsRadio.setSelected(true);
        modeCellsRadio.setText("Mode Cells");
        modeCellsRadio.setEnabled(false);
        modeCellsRadio.setName("m1");

        modeGroup.add(modeBondsRadio);
        modeBondsRadio.setText("Mode Bonds");
        modeBondsRadio.setEnabled(false);
        modeBondsRadio.setName("m2");

        cloneNbLabel.setText("Clone nb:");
        // Minimum 0 and no upper bound (null maximum). No listener is attached, so a new clone
        // number is used only at the next preview refresh triggered by another control.
        cloneNbSpinner.setModel(new SpinnerNumberModel(0, 0, null, 1));
        cloneNbSpinner.setName("cnb");
        
        dotDiameterLabel.setText("Dot diameter (px):");
        
        // The horizontal groups put labels in a left column and the checkboxes, spinners and
        // buttons in columns to their right. The vertical group below fixes the row order. Any
        // component added here must also be added to the vertical group, because GroupLayout
        // requires every component in both dimensions and fails at layout time otherwise.
        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(plotDotsLabel)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(bgImageLabel, GroupLayout.Alignment.LEADING)
            .addComponent(fgImageLabel, GroupLayout.Alignment.LEADING)
            .addComponent(dilateLabel, GroupLayout.Alignment.LEADING))
            .addGap(25, 25, 25))
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(compositeLabel)
            .addComponent(usePaletteLabel)
            .addComponent(recolorLabel))
            .addGap(18, 18, 18)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(GroupLayout.Alignment.LEADING, optionsPanelLayout.createSequentialGroup()
            .addComponent(vectorizeBox)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(modeCellsRadio))
            .addComponent(compositeOnlyBox, GroupLayout.Alignment.LEADING))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(modeBondsRadio))
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addComponent(recolorBox)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(changeColorsButton, GroupLayout.PREFERRED_SIZE, 358, GroupLayout.PREFERRED_SIZE))
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addComponent(usePaletteBox)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(selectPaletteButton, GroupLayout.DEFAULT_SIZE, 
            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addComponent(dotDiameterLabel, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
            .addGap(0, 0, Short.MAX_VALUE)))))))
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(negateFgLabel)
            .addComponent(excludeBorderLabel)
            .addComponent(ignoreColorsLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
            .addComponent(fgImageCombo, GroupLayout.Alignment.LEADING, 0, 
            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(negateFgBox, GroupLayout.Alignment.LEADING)
            .addComponent(excludeBorderBox, GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.LEADING, optionsPanelLayout.createSequentialGroup()
            .addComponent(ignoreWhiteBox)
            .addGap(18, 18, 18)
            .addComponent(ignoreBlackBox))
            .addGroup(GroupLayout.Alignment.LEADING, optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addComponent(dilateSpinner)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(xLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addComponent(plotDotsBox)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addGap(120, 120, 120)
            .addComponent(negateBgLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(negateBgBox))
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addComponent(cloneNbLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(cloneNbSpinner, GroupLayout.PREFERRED_SIZE, 313, GroupLayout.PREFERRED_SIZE))
            .addGroup(GroupLayout.Alignment.TRAILING, optionsPanelLayout.createSequentialGroup()
            .addComponent(dotSizeSpinner, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(fourConRadio)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(eightConRadio))))))
            .addComponent(bgImageCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addComponent(vectorizeLabel)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addComponent(outputNameLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(outputNameField, GroupLayout.PREFERRED_SIZE, 531, GroupLayout.PREFERRED_SIZE))
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addComponent(opacityLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(opacitySpinner, GroupLayout.PREFERRED_SIZE, 454, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(percentLabel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
            .addGap(0, 10, Short.MAX_VALUE)))))
            );
        // Gives the % and X labels one shared width, so the opacity and dilate spinner rows line
        // up.
        optionsPanelLayout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {percentLabel, xLabel});

        // One BASELINE-aligned row per setting, from top to bottom: background, foreground,
        // dilate, ignore colors, exclude border, negatives, plot dots with dot size and
        // connectivity, composite with clone nb, palette, recolor, vectorize with modes, opacity,
        // output name.
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(bgImageLabel)
            .addComponent(bgImageCombo, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(fgImageLabel)
            .addComponent(fgImageCombo, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(dilateLabel)
            .addComponent(dilateSpinner, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(xLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(ignoreWhiteBox)
            .addComponent(ignoreBlackBox)
            .addComponent(ignoreColorsLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(excludeBorderBox)
            .addComponent(excludeBorderLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(negateFgBox)
            .addComponent(negateFgLabel)
            .addComponent(negateBgBox)
            .addComponent(negateBgLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(plotDotsLabel)
            .addComponent(fourConRadio)
            .addComponent(eightConRadio)
            .addComponent(plotDotsBox)
            .addComponent(dotSizeSpinner, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(dotDiameterLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(compositeLabel)
            .addComponent(cloneNbSpinner, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(compositeOnlyBox)
            .addComponent(cloneNbLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(usePaletteLabel)
            .addComponent(usePaletteBox)
            .addComponent(selectPaletteButton))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(recolorLabel)
            .addComponent(recolorBox)
            .addComponent(changeColorsButton))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(vectorizeLabel)
            .addComponent(modeCellsRadio)
            .addComponent(modeBondsRadio)
            .addComponent(vectorizeBox))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(opacityLabel)
            .addComponent(opacitySpinner, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(percentLabel))
            .addGap(11, 11, 11)
            .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(outputNameLabel)
            .addComponent(outputNameField, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
       
        // The preview toggle sits outside the options grid, directly under the preview panel.
        previewBox.setText("Activate Preview");
        previewBox.addActionListener(new PreviewToggleListener(this));
        
        // Top-level layout: the options panel sits at its preferred size on the left. The preview
        // panel and preview toggle are stacked to its right, with any spare width left as a
        // trailing gap.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addComponent(optionsPanel, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(previewPanel, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(previewBox))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(optionsPanel, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createSequentialGroup()
            .addComponent(previewPanel, GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(previewBox))
            );
    }

  
    /**
     * Rebuilds the proposed output name from the foreground's base name. A background of
     * "original.tif" or "original_made_white.tif" gives "<fg>_over_orig.tif"; any other background
     * adds its full name, e.g. fg "a.tif" over "b.tif" gives "a_over_b.tif". Any manual edit to
     * the field is overwritten. Nothing changes while a combo is empty (no-argument constructor,
     * or no .tif in the folder).
     */
    public void updateOutputName()
    {
        if (bgImageCombo.getSelectedItem() == null || fgImageCombo.getSelectedItem() == null)
            return;
        if (getBgImageName().equals("original.tif") ||
                getBgImageName().equals("original_made_white.tif"))
        {
                outputNameField.setText(
                        ImageUtils.getName(getFgImageName()) + "_over_orig.tif");
        }
        else
                outputNameField.setText(
                        ImageUtils.getName(getFgImageName())+
                        "_over_" + getBgImageName());
       
        // For vectorized output, passes the name just built through the same getName helper and
        // appends .svg, e.g. "a_over_b.tif" becomes "a_over_b.svg".
        if (isVectorize())
            outputNameField.setText(
                    ImageUtils.getName(outputNameField.getText())+".svg");
    }
    
    /**
     * Unlike getMode, this folds the case where neither radio is selected into 1, so it returns
     * only 0 or 1. Both values are passed to blend.
     */
    public int getModeIndex()
    {
        if (modeCellsRadio.isSelected())
            return 0;
        else
            return 1;
    }
    
    /**
     * Chooses which clone file updatePreview loads, through ImageUtils.getCloneFileName. The
     * spinner's minimum keeps it at 0 or above.
     */
    public int getCloneNb()
    {
        return (Integer)cloneNbSpinner.getValue();
    }
    
    /**
     * Rewrites the output name on every call, even with preview off, then stops unless the preview
     * box is checked. Each refresh reloads the clone, border, background and foreground images
     * from the folder, so every control change costs disk reads while preview is on.
     */
    public void updatePreview()
    {
        updateOutputName();
        
        if (!previewBox.isSelected())
            return;
        
        // blend takes its arguments by position, so this order must match its declaration. The two
        // literal false values and the trailing mode index sit between getMode and the end.
        // palette may still be null here if no palette was ever accepted.
        Object result = new ImageBlender().
        	blend(new ImageLoader().load(folder+"/"+ImageUtils.getCloneFileName(getCloneNb())),
                            BorderImageFactory.createBorder(folder, true, false),
                            new ImageLoader().loadImage(null,
            folder+"/"+getBgImageName()),
            new ImageLoader().loadImage(null,
            folder+"/"+getFgImageName()),
            isIgnoreBlack(),
            isIgnoreWhite(),
            getOpacity(),
            getDilate(),
            isExcludeBorder(),
            isRecolor(),
            getFromColors(),
            getToColors(),
            isNegateFg(),
            isNegateBg(),
            isUsePalette(),
            palette,
            isPlotDots(),
            getDotSize(),
            isFourConnected(),
            isCompositeOnly(),
            false,
            getMode(),
            false,
            getModeIndex());
        
        // blend's result is held as Object. The cast requires it to be a BufferedImage.
        previewPane.setImage((BufferedImage)result);
    }
    
    public boolean isFourConnected()
    {
        return fourConRadio.isSelected();
    }
    
    public boolean isCompositeOnly()
    {
        return compositeOnlyBox.isSelected();
    }

    /**
     * Reached through BackgroundImageListener on every action event from the background combo,
     * including the programmatic selections made in the constructor.
     */
    void onBgImageChanged(ActionEvent e)
    {
        updatePreview();
    }

    /**
     * Reached from the foreground combo's listener. A new foreground also changes the generated
     * output name through updatePreview.
     */
    void onFgImageChanged(ActionEvent e)
    {
        updatePreview();
    }

    void onIgnoreWhiteChanged(ActionEvent e)
    {
        updatePreview();
    }

    final void onIgnoreBlackChanged(ActionEvent e)
    {
        updatePreview();
    }

    void onOpacityChanged(ChangeEvent e)
    {
        updatePreview();
    }

    /**
     * Opens the palette editor in a modal dialog. The editor is seeded with the TA_additions
     * folder beside the application and with the current palette, which may be null.
     */
    final void onEditPalette(ActionEvent e)
    {
        
        PaletteEditor editor = 
            new PaletteEditor(
            ImageUtils.getApplicationFolder(getClass())+"/TA_additions",
            palette);

        Object[] option = {editor};

        // With OK_CANCEL_OPTION the OK button returns OK_OPTION, which has the same value as
        // YES_OPTION, so the check below detects OK. Cancel or closing the dialog keeps the old
        // palette.
        int result = JOptionPane.showOptionDialog(
            this,
            option, "Edit Palette",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE,
            null,
            null,
            null);

        if (result==JOptionPane.YES_OPTION)
            palette = editor.readPalette();

        // Refreshes even after Cancel, but only when use palette is checked.
        if (isUsePalette())
            updatePreview();
    }

    final void onExcludeBorderChanged(ActionEvent e)
    {
        updatePreview();
    }

    final void onNegateFgChanged(ActionEvent e)
    {
        updatePreview();
    }

    final void onPlotDotsChanged(ActionEvent e)
    {
        updatePreview();
    }

    final void onUsePaletteChanged(ActionEvent e)
    {
        updatePreview();
    }

    final void onRecolorChanged(ActionEvent e)
    {
        updatePreview();
    }

    /**
     * Skips the refresh unless dots are being plotted.
     */
    void onDotSizeChanged(ChangeEvent e)
    {
        if (isPlotDots())
            updatePreview();
    }

    final void onCompositeChanged(ActionEvent e)
    {
        updatePreview();
    }

    final void onNegateBgChanged(ActionEvent e)
    {
        updatePreview();
    }

    /**
     * Loads the currently selected foreground image from the folder and opens the color replacer
     * on it. The modal dialog is parented to ImageUtils.getGUIComponent() rather than to this
     * panel.
     */
    final void onChangeColors(ActionEvent e)
    {
        ColorReplacerPanel replacer=
                new ColorReplacerPanel(
               new ImageLoader().loadImage(null,
            folder+"/"+getFgImageName()));

        Object[] option = {replacer};

        int result = JOptionPane.showOptionDialog(
            ImageUtils.getGUIComponent(),
            option, "Color Replacer",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE,
            null,
            null,
            null);

        // On OK both lists are cleared and refilled in place, so list references already handed
        // out by getFromColors and getToColors see the new values. Cancel leaves both lists
        // untouched.
        if (result==JOptionPane.YES_OPTION)
        {
            fromColors.clear();
            fromColors.addAll(replacer.getFirstValues());
            toColors.clear();
            toColors.addAll(replacer.getSecondValues());
        }
        // Refreshes only while recolor is checked, and does so even when the dialog was cancelled.
        if (recolorBox.isSelected())
            updatePreview();
    }

    public boolean isVectorize()
    {
        return vectorizeBox.isSelected();
    }
    
    // 0 = cells, 1 = bonds, 2 = neither mode selected
    public int getMode() {
        if (modeCellsRadio.isSelected()) {
            return 0;
        }
        
        else if (modeBondsRadio.isSelected()) {
            return 1;
        }
        
        else {
            return 2;
        }        
    }

    /**
     * Like onEightConChanged, this only refreshes. The connectivity itself is read through
     * isFourConnected when blend is called.
     */
    final void onFourConChanged(ActionEvent e)
    {
        updatePreview();
    }

    final void onEightConChanged(ActionEvent e)
    {
        updatePreview();
    }

    /**
     * Rebuilds the output name, so its extension follows the box (.svg when checked, .tif when
     * unchecked), and enables the mode radios only while vectorize is on. It does not call
     * updatePreview, so the preview image is left as it was.
     */
    final void onVectorizeChanged(ActionEvent e)
    {
        updateOutputName();
        boolean b = vectorizeBox.isSelected();
        modeCellsRadio.setEnabled(b);
        modeBondsRadio.setEnabled(b);
    }

    /**
     * Only switching preview on triggers a refresh. Switching it off leaves the last blended image
     * shown in the pane.
     */
    final void onPreviewToggled(ActionEvent e)
    {
        if (previewBox.isSelected()) 
            updatePreview();
    }

    /**
     * Any dilate or erode change refreshes the preview when it is on.
     */
    void onDilateChanged(ChangeEvent e)
    {
        updatePreview();
    }
    
    private javax.swing.JButton changeColorsButton;
    private javax.swing.ButtonGroup connectivityGroup;
    private javax.swing.ButtonGroup modeGroup;
    /**
     * Read only through getCloneNb when a preview is built.
     */
    private javax.swing.JSpinner cloneNbSpinner;
    private javax.swing.JButton selectPaletteButton;
    private javax.swing.JCheckBox ignoreWhiteBox;
    private javax.swing.JCheckBox vectorizeBox;
    private javax.swing.JCheckBox previewBox;
    private javax.swing.JCheckBox ignoreBlackBox;
    private javax.swing.JCheckBox excludeBorderBox;
    private javax.swing.JCheckBox negateFgBox;
    private javax.swing.JCheckBox plotDotsBox;
    private javax.swing.JCheckBox usePaletteBox;
    private javax.swing.JCheckBox recolorBox;
    private javax.swing.JCheckBox compositeOnlyBox;
    private javax.swing.JCheckBox negateBgBox;
    /**
     * Both combos share one Vector of names when built by the list-taking constructor. They are
     * empty with the no-argument constructor.
     */
    private javax.swing.JComboBox bgImageCombo;
    private javax.swing.JComboBox fgImageCombo;
    private javax.swing.JLabel bgImageLabel;
    private javax.swing.JLabel recolorLabel;
    private javax.swing.JLabel negateFgLabel;
    private javax.swing.JLabel plotDotsLabel;
    private javax.swing.JLabel usePaletteLabel;
    private javax.swing.JLabel compositeLabel;
    private javax.swing.JLabel negateBgLabel;
    private javax.swing.JLabel vectorizeLabel;
    private javax.swing.JLabel dotDiameterLabel;
    private JLabel cloneNbLabel;
    private javax.swing.JLabel fgImageLabel;
    private javax.swing.JLabel outputNameLabel;
    private javax.swing.JLabel opacityLabel;
    private javax.swing.JLabel percentLabel;
    private javax.swing.JLabel dilateLabel;
    private javax.swing.JLabel xLabel;
    private javax.swing.JLabel ignoreColorsLabel;
    private javax.swing.JLabel excludeBorderLabel;
    private javax.swing.JPanel previewPanel;
    private javax.swing.JPanel optionsPanel;
    private javax.swing.JRadioButton fourConRadio;
    private javax.swing.JRadioButton eightConRadio;
    /**
     * Enabled only while vectorize is checked. They share modeGroup, so selecting one deselects
     * the other.
     */
    private javax.swing.JRadioButton modeCellsRadio;
    private javax.swing.JRadioButton modeBondsRadio;
    private javax.swing.JSpinner opacitySpinner;
    private javax.swing.JSpinner dilateSpinner;
    private javax.swing.JSpinner dotSizeSpinner;
    /**
     * Overwritten by updateOutputName on most control changes, so manual edits last only until the
     * next change. getOutputName may append an extension to it.
     */
    private javax.swing.JTextField outputNameField;
    /**
     * Displays the image returned by blend. It keeps its last image while preview is off.
     */
    private ImagePaneLight previewPane;
    
}
