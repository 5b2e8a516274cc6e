/*
 * Passes the Import LUT button's action event to the editor's LUT import handler.
 */
package obfuscated;

class ImportLutListener implements java.awt.event.ActionListener {

	final PaletteEditor pe;

	ImportLutListener(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		pe.importLut(e);
	}
}
