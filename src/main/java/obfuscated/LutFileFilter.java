/*
 * Limits a file chooser to directories and to files whose names end in .txt, .lut or .pal, in any
 * letter case.
 */
package obfuscated;

import javax.swing.filechooser.FileFilter;

class LutFileFilter extends FileFilter {

	final PaletteEditor pe;

	LutFileFilter(final PaletteEditor pe) {
		this.pe = pe;
	}

	@Override
	public boolean accept(java.io.File f) {
		String fileName = f.toString().toLowerCase();
		// The whole path is lower-cased first, so "Map.LUT" passes; directories pass so the user
		// can browse into them.
		return f.isDirectory() || fileName.endsWith(".txt") || fileName.endsWith(".lut") || fileName.endsWith(".pal");
	}

	@Override
	public String getDescription() {
		return "Default Files";
	}
}
