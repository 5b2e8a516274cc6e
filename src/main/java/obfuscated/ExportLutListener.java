/*
 * Passes the Export LUT button's action event to the editor's LUT export handler.
 */
package obfuscated;

class ExportLutListener implements java.awt.event.ActionListener {

	final PaletteEditor pe;

	ExportLutListener(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		pe.exportLut(e);
	}
}
