/*
 * Passes the Reverse button's action event to the editor's reverse handler.
 */
package obfuscated;

class ReverseListener implements java.awt.event.ActionListener {

	final PaletteEditor pe;

	ReverseListener(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		pe.reverse(e);
	}
}
