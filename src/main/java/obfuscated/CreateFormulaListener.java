/*
 * Passes the Calculate A Palette button's action event to the editor's formula-based palette
 * creation.
 */
package obfuscated;

class CreateFormulaListener implements java.awt.event.ActionListener {

	final PaletteEditor pe;

	CreateFormulaListener(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		pe.createFromFormula(e);
	}
}
