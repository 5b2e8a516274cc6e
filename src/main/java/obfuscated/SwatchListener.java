/*
 * Passes a swatch click to the editor's color picker, which finds the swatch from the event
 * source.
 */
package obfuscated;

class SwatchListener implements java.awt.event.ActionListener {

	final PaletteEditor pe;

	SwatchListener(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		pe.pickColor(e);
	}
}
