/*
 * Passes the Negative button's action event to the editor's negate handler, which inverts the
 * palette.
 */
package obfuscated;

class NegateListener implements java.awt.event.ActionListener {

	final PaletteEditor pe;

	NegateListener(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		pe.negate(e);
	}
}
