/*
 * Passes every selector action event, including programmatic selections, to the editor's selection
 * handler.
 */
package obfuscated;

class PaletteSelectListener implements java.awt.event.ActionListener {

	final PaletteEditor pe;

	PaletteSelectListener(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		pe.onPaletteSelected(e);
	}
}
