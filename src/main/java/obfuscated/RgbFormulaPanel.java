/*
 * Lets the user build a pseudocolor palette from three numeric formula codes (red, green, blue)
 * plus three free equations that codes 37 to 39 refer to. Edits call updatePreview, which joins
 * the codes as "r,g,b" and passes them with the equations to LutStore.buildPaletteFromSpec. It
 * caches the result in lut and redraws it in the ImagePaneLight preview. getLut hands the cached
 * palette to callers, building it on first demand. getMacroOptions turns the trimmed field texts
 * into options for the ImageJ macro line that recordMacro writes.
 */
package obfuscated;

import Dialogs.ImagePaneLight;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.plaf.metal.MetalTextFieldUI;

/**
 * This is the GUI for defining a pseudocolor LUT from Gnuplot-like RGB formulas
 *
 */
public class RgbFormulaPanel extends javax.swing.JPanel {

	static final long serialVersionUID = 7427658888661946502L;

	String title;
	/**
	 * Built with the panel's title; does all palette parsing, building and rendering for this
	 * panel.
	 */
	LutStore lutStore;
	/**
	 * Created at the end of initComponents and redrawn by updatePreview.
	 */
	ImagePaneLight preview;
	/**
	 * Last built palette, null until getLut or updatePreview sets it. Once set, getLut returns it
	 * as is, so only updatePreview refreshes it from edited fields.
	 */
	int[] lut = null;

	/**
	 * Creates new form RgbFormulaPanel
	 */
	public RgbFormulaPanel(String title) {
		// Must come before initComponents, whose last step renders the first preview through
		// lutStore; swapping the two lines would throw a NullPointerException.
		lutStore = new LutStore(title);

		initComponents();

		helpTextArea.setUI(new MetalTextFieldUI());

		requestFocus();

		this.title = title;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		previewPanel = new javax.swing.JPanel();
		formulaPanel = new javax.swing.JPanel();
		redLabel = new javax.swing.JLabel();
		redFormulaField = new javax.swing.JTextField();
		greenFormulaField = new javax.swing.JTextField();
		greenLabel = new javax.swing.JLabel();
		blueLabel = new javax.swing.JLabel();
		blueFormulaField = new javax.swing.JTextField();
		helpScrollPane = new javax.swing.JScrollPane();
		helpTextArea = new javax.swing.JTextArea();
		randomButton = new javax.swing.JButton();
		eq1Label = new javax.swing.JLabel();
		eq2Label = new javax.swing.JLabel();
		eq3Label = new javax.swing.JLabel();
		eq1Field = new javax.swing.JTextField();
		eq2Field = new javax.swing.JTextField();
		eq3Field = new javax.swing.JTextField();
		updateButton = new javax.swing.JButton();

		previewPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Preview"));
		previewPanel.setLayout(new javax.swing.BoxLayout(previewPanel, javax.swing.BoxLayout.Y_AXIS));

		formulaPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Formula"));
		formulaPanel.setMaximumSize(new java.awt.Dimension(100, 100));

		redLabel.setText("Red Formula:");

		// Each text is set before its listeners are added, so no caret event reaches updatePreview
		// while preview is still null. Default codes 34, 35 and 36 are 2*x, 2*x - 0.5 and 2*x - 1
		// in the help table.
		redFormulaField.setText("34");
		// The caret listener fires on any caret move, typing or clicking alike, so each keystroke
		// rebuilds and redraws the palette; the action listener handles Enter.
		redFormulaField.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent evt) {
				onCaretUpdate(evt);
			}
		});
		redFormulaField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onActionFired(evt);
			}
		});

		greenFormulaField.setText("35");
		greenFormulaField.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent evt) {
				onCaretUpdate(evt);
			}
		});
		greenFormulaField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onActionFired(evt);
			}
		});

		greenLabel.setText("Green Formula:");

		blueLabel.setText("Blue Formula:");

		blueFormulaField.setText("36");
		blueFormulaField.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent evt) {
				onCaretUpdate(evt);
			}
		});
		blueFormulaField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onActionFired(evt);
			}
		});

		helpTextArea.setEditable(false);
		helpTextArea.setColumns(20);
		helpTextArea.setFont(new java.awt.Font("Monospaced", 0, 15));
		helpTextArea.setRows(5);
		// Code table for the three formula fields. Per its note, a negative code gives the
		// negative of that palette, and codes 37 to 39 use the Eq. fields.
		helpTextArea.setText("0: 0\t\t\t1: 0.5\t\t\t2: 1\n3: x\t\t\t4: x^2\t\t\t5: x^3\n6: x^4\t\t\t7: sqrt(x)\t\t8: sqrt(sqrt(x))\n9: sin(90*x)\t\t10: cos(90*x)\t\t11: |x-0.5|\n12: (2*x-1)^2\t\t13: sin(180*x)\t\t14: |cos(180*x)|\n15: sin(360*x)\t\t16: cos(360*x)\t\t17: |sin(360*x)|\n18: |cos(360*x)|\t19: |sin(720*x)|\t20: |cos(720*x)|\n21: 3*x\t\t\t22: 3*x-1\t\t23: 3*x-2\n24: |3*x-1|\t\t25: |3*x-2|\t\t26: (3*x-1)/2\n27: (3*x-2)/2\t\t28: |(3*x-1)/2|\t\t29: |(3*x-2)/2|\n30: x/0.32-25/32\t31: 2*x-0.84\t\t32: x\n33: |2*x - 0.5|\t\t34: 2*x\t\t\t35: 2*x - 0.5\n36: 2*x - 1\t\t37: eq. #1\t\t38: eq. #2\n39: eq. #3\n\nNB: negative numbers --> returns the negative of the generated palette\nNB2: I used Gnuplot numbering for equations to promote compatiblity between the 2 softwares\nNB3: the idea of using formulas to create LUTs is coming from Gnuplot");
		helpScrollPane.setViewportView(helpTextArea);

		randomButton.setText("Random");
		randomButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				randomizeFormulas(evt);
			}
		});

		eq1Label.setText("Eq. #1:");

		eq2Label.setText("Eq. #2:");

		eq3Label.setText("Eq. #3:");

		eq1Field.setText("x");
		// Equation fields have no caret listener, so an edited equation reaches the preview only
		// on Enter, Update, Random or a later change in a formula field.
		eq1Field.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onActionFired(evt);
			}
		});

		eq2Field.setText("x");
		eq2Field.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onActionFired(evt);
			}
		});

		eq3Field.setText("x");
		eq3Field.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onActionFired(evt);
			}
		});

		updateButton.setText("Update");
		updateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onUpdateClicked(evt);
			}
		});

		javax.swing.GroupLayout formulaPanelLayout = new javax.swing.GroupLayout(formulaPanel);
		formulaPanel.setLayout(formulaPanelLayout);
		// Four columns left to right: red over Eq. #1, green over Eq. #2, Eq. #3 paired with blue,
		// then Update and Random stacked. The 840 px wide help area runs below them.
		formulaPanelLayout.setHorizontalGroup(
				formulaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(formulaPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(formulaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(formulaPanelLayout.createSequentialGroup()
												.addComponent(helpScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 840, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(0, 0, Short.MAX_VALUE))
										.addGroup(formulaPanelLayout.createSequentialGroup()
												.addGroup(formulaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
														.addGroup(formulaPanelLayout.createSequentialGroup()
																.addComponent(redLabel)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(redFormulaField, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(formulaPanelLayout.createSequentialGroup()
																.addComponent(eq1Label)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(eq1Field, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addGap(12, 12, 12)
												.addGroup(formulaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
														.addGroup(formulaPanelLayout.createSequentialGroup()
																.addComponent(greenLabel)
																.addGap(2, 2, 2)
																.addComponent(greenFormulaField, javax.swing.GroupLayout.PREFERRED_SIZE, 6, javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(formulaPanelLayout.createSequentialGroup()
																.addComponent(eq2Label)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(eq2Field, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addGap(18, 18, 18)
												.addGroup(formulaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
														.addGroup(formulaPanelLayout.createSequentialGroup()
																.addComponent(eq3Label)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(eq3Field, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(formulaPanelLayout.createSequentialGroup()
																.addComponent(blueLabel)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(blueFormulaField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addGap(12, 12, 12)
												.addGroup(formulaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(updateButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(randomButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
								.addContainerGap()));

		// linkSize keeps the three formula fields at one shared width.
		formulaPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{blueFormulaField, greenFormulaField, redFormulaField});

		// Two rows aligned on text baselines: labels, formula fields and Random, then equations
		// and Update. They are followed by the 409 px tall help area and a stretchable gap.
		formulaPanelLayout.setVerticalGroup(
				formulaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(formulaPanelLayout.createSequentialGroup()
								.addGroup(formulaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(redLabel)
										.addComponent(greenLabel)
										.addComponent(blueLabel)
										.addComponent(randomButton)
										.addComponent(blueFormulaField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(greenFormulaField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(redFormulaField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(formulaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(eq1Label)
										.addComponent(eq2Label)
										.addComponent(eq3Label)
										.addComponent(eq1Field, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(eq2Field, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(eq3Field, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(updateButton))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(helpScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 409, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		formulaPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]{blueFormulaField, blueLabel, redFormulaField});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(formulaPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(previewPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		// The formula panel keeps its preferred height and the preview is fixed at 92 px; the gap
		// between them takes any spare height.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addComponent(formulaPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(previewPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE))
		);

		// The first preview shows the LutStore.afmHotSpec palette rather than the default codes;
		// the fields' palette appears only after the first updatePreview.
		preview = new ImagePaneLight(lutStore.renderPalette(lutStore.parsePaletteSpec(LutStore.afmHotSpec), true));
		previewPanel.add(preview);
	}

	/** getLut under the name PaletteEditor calls. */
	public int[] getPalette() {
		return getLut();
	}

	/**
	 * Builds once from the fields, e.g. "34,35,36" with equations "x", "x", "x". If
	 * buildPaletteFromSpec returns null, the palette parsed from LutStore.dnaSpec is used and
	 * cached instead.
	 */
	public int[] getLut() {
		if (lut == null) {
			lut = lutStore.buildPaletteFromSpec(redFormulaField.getText() + "," + greenFormulaField.getText() + "," + blueFormulaField.getText(),
					eq1Field.getText(), eq2Field.getText(), eq3Field.getText());
		}
		if (lut == null) {
			lut = lutStore.parsePaletteSpec(LutStore.dnaSpec);
		}

		return lut;
	}

	/**
	 * Checks only the three formula fields for empty text. Untrimmed spaces count as content, and
	 * the equation fields are not checked.
	 */
	public boolean isComplete() {
		return !((redFormulaField.getText().equals("")) || (greenFormulaField.getText().equals("")) || (blueFormulaField.getText().equals("")));
	}

	public void updatePreview() {
		try {
			// An empty field would give a spec such as ",35,36"; such input is skipped and the old
			// preview stays.
			if (isComplete()) {
				lut = lutStore.buildPaletteFromSpec(redFormulaField.getText() + "," + greenFormulaField.getText() + "," + blueFormulaField.getText(),
						eq1Field.getText(), eq2Field.getText(), eq3Field.getText());
				preview.setImage(lutStore.renderPalette(lut, true));
			}
		} catch (Exception ex) {
			StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));
			String trace = errors.toString();
			System.err.println(trace);
		}
	}

	/**
	 * These getters trim, unlike isComplete and updatePreview, which read the raw text.
	 */
	public String getRedFormula() {
		return redFormulaField.getText().trim();
	}

	public String getGreenFormula() {
		return greenFormulaField.getText().trim();
	}

	public String getBlueFormula() {
		return blueFormulaField.getText().trim();
	}

	public String getEq1() {
		return eq1Field.getText().trim();
	}

	public String getEq2() {
		return eq2Field.getText().trim();
	}

	public String getEq3() {
		return eq3Field.getText().trim();
	}

	/**
	 * Writes a line only while ImageJ's macro recorder is recording, e.g. run("LUT Selector",
	 * "red_formula=[34] ...");.
	 */
	public void recordMacro() {
		if (ij.plugin.frame.Recorder.record) {
			ij.plugin.frame.Recorder.recordString("run(\"LUT Selector\", \"" + getMacroOptions() + "\");\n");
		}
	}

	/**
	 * Defaults give "red_formula=[34] green_formula=[35] blue_formula=[36] eq#1=[x] eq#2=[x]
	 * eq#3=[x]". Square brackets keep a value with spaces, such as "2*x - 1", as one macro option.
	 */
	public String getMacroOptions() {
		return new StringBuilder()
				.append("red_formula=[")
				.append(getRedFormula())
				.append("] green_formula=[")
				.append(getGreenFormula())
				.append("] blue_formula=[")
				.append(getBlueFormula())
				.append("] eq#1=[")
				.append(getEq1())
				.append("]")
				.append(" eq#2=[")
				.append(getEq2())
				.append("]")
				.append(" eq#3=[")
				.append(getEq3())
				.append("]")
				.toString();
	}

	private void onCaretUpdate(javax.swing.event.CaretEvent evt) {
		updatePreview();
	}

	private void onActionFired(java.awt.event.ActionEvent evt) {
		updatePreview();
	}

	/**
	 * Negates x when Math.random() is at most 0.5, so about half the time. randomSign(12) gives 12
	 * or -12, and 0 stays 0 after the int cast.
	 */
	private double randomSign(double x) {
		return Math.random() <= 0.5 ? -x : x;
	}

	final void randomizeFormulas(java.awt.event.ActionEvent evt) {
		// Math.round(Math.random() * 39) spans 0 to 39, with 0 and 39 half as likely as the rest.
		// E.g. 0.3 gives 11.7, rounded to 12, then 12 or -12.
		int r = (int) randomSign(Math.round(Math.random() * 39));
		redFormulaField.setText(r + "");
		int g = (int) randomSign(Math.round(Math.random() * 39));
		greenFormulaField.setText(g + "");
		int b = (int) randomSign(Math.round(Math.random() * 39));
		blueFormulaField.setText(b + "");

		// setText may already fire the caret listeners field by field; this call makes sure the
		// preview shows all three new codes together.
		updatePreview();
	}

	/**
	 * Lets equation edits reach the preview without Enter, since the equation fields have no caret
	 * listener.
	 */
	final void onUpdateClicked(java.awt.event.ActionEvent evt) {
		updatePreview();
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Standalone run: shows the panel in a modal OK/Cancel dialog, then exits the JVM
		// whichever way the dialog closes.
		RgbFormulaPanel panel = new RgbFormulaPanel(DefaultTitle.getTitle());
		if (JOptionPane.showOptionDialog(null, new Object[]{panel}, "Create a Palette from RGB Formula",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == 0) {
		}
		System.exit(0);
	}

	/**
	 * Components created by initComponents; null until it has run.
	 */
	private javax.swing.JTextField blueFormulaField;
	private javax.swing.JLabel blueLabel;
	private javax.swing.JTextField eq1Field;
	private javax.swing.JLabel eq1Label;
	private javax.swing.JTextField eq2Field;
	private javax.swing.JLabel eq2Label;
	private javax.swing.JTextField eq3Field;
	private javax.swing.JLabel eq3Label;
	private javax.swing.JPanel formulaPanel;
	private javax.swing.JTextField greenFormulaField;
	private javax.swing.JLabel greenLabel;
	private javax.swing.JScrollPane helpScrollPane;
	private javax.swing.JTextArea helpTextArea;
	private javax.swing.JButton randomButton;
	private javax.swing.JTextField redFormulaField;
	private javax.swing.JLabel redLabel;
	private javax.swing.JPanel previewPanel;
	private javax.swing.JButton updateButton;
}
