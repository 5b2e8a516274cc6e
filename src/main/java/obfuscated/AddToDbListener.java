/*
 * Passes the Add To DB button's action event to the editor's database save handler.
 */
package obfuscated;

class AddToDbListener implements java.awt.event.ActionListener {

	final PaletteEditor pe;

	AddToDbListener(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		pe.saveToDb(e);
	}
}
