/*
 * Passes the Save Ramp button's action event to the editor's preview-image save handler.
 */
package obfuscated;

class SaveRampListener implements java.awt.event.ActionListener {

	final PaletteEditor pe;

	SaveRampListener(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		pe.saveRampImage(e);
	}
}
