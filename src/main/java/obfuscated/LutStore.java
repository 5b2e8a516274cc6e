package obfuscated;

import Commons.MyBufferedImage;
import Commons.MyWriter;

import DB.MySQLDatabseHandler;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;

public final class LutStore {
	/** palette names mapped to their specs or, for imported palettes, to file paths */
	HashMap paletteRegistry = new HashMap();
	/**
	 * This is the highest mode tried by findBestFitShift, which tries modes 0..36.
	 */
	private static int MAX_SHIFT = 36;

	// all built-in palettes
	// there are no spaces at the start or end allowed in the definitions
	public static String emptySpec = "";
	public static String colorPrintableOnGraySpec = "30,31,32";
	public static String greenSpec = "0,3,0";
	public static String redSpec = "3,0,0";
	public static String blueSpec = "0,0,3";
	public static String greySpec = "3,3,3";
	public static String redHotSpec = "21,22,23";
	public static String greenHotSpec = "35,34,23";
	public static String blueHotSpec = "23,22,21";
	public static String oceanSpec = "23,28,3";
	public static String greenRedVioletSpec = "3,11,6";
	public static String afmHotSpec = "34,35,36";
	/**
	 * A negative mode reverses that channel; here blue runs from the top entry down.
	 */
	public static String rainbow1Spec = "22,13,-31";
	public static String hiLoSpec = "3,3,3hl";
	public static String dnaSpec = "22,13,-23";

	public static String rainbow2Spec = "35,13,-35";
	public static String rainbowLightSpec = "33,13,-31";
	public static String blueWhiteRedSpec = "34,-13,-34";
	public static String brownSpec = "7,4,27";
	public static String greenFireBlueSpec = "31,34,11";
	public static String greenFireBlue2Spec = "31,34,29";
	public static String orangeSpec = "3,5,0";
	public static String orangeHotSpec = "21,-10,23";
	public static String yellowHotSpec = "34,-10,23";
	public static String yellowSpec = "3,3,0";
	public static String yellowPaleSpec = "34,34,4";
	public static String purpleHotSpec = "34,36,34";
	public static String purpleSpec = "3,0,3";
	public static String pm3dSpec = "7,5,15";
	public static String rainbow3Spec = "33,13,10";
	public static String hsvSpec = "3,2,2";
	public static String yingYangSpec = "13,13,13";
	public static String yingYang2Spec = "14,14,14";
	public static String cyclicSpec = "19,19,19";
	public static String meteo1Spec = "34,-35,-36";
	public static String meteo2Spec = "22,13,-31"; // =rainbow1 spec
	public static String diaboloMentheSpec = "-7,2,-7";
	public static String diaboloGrenadineSpec = "2,-7,-7";
	/**
	 * Same modes as pm3dSpec, so both names give identical palettes.
	 */
	public static String hsv2Spec = "7,5,15";
	/**
	 * Same modes as colorPrintableOnGraySpec.
	 */
	public static String blackPurplePinkWhiteSpec = "30,31,32";
	public static String rainbowArtificialSpec = "10,13,33";
	public static String redBlackBlueSpec = "-36,0,36";
	

	// palette file formats as returned by detectPaletteFormat
	public static int FORMAT_JASC = 0;
	public static int FORMAT_NONE = 0;
	public static int FORMAT_INDEXED_TEXT = 1;
	public static int FORMAT_BINARY = 2;
	public static int FORMAT_INVALID = 3;
	/** the format PaletteEditor treats as unreadable */
	public static int UNKNOWN_FORMAT = FORMAT_INVALID;
	/** number of palette entries */
	public static int DEFAULT_SIZE = 256;

	String currentKey = "CURRENT";
	public int[] currentPalette;

	public LutStore() {
		this("");
	}

	public LutStore(String spec) {
		registerBuiltinPalettes();
	}

	public int[] getCurrentPalette() {
		return currentPalette;
	}

	public void setCurrentPalette(int[] a) {
		currentPalette = a;
	}
	
	public String getCurrentKey() {
		return currentKey;
	}

	/**
	 * While the key is "CURRENT", resolveCurrentPalette returns the palette set by setCurrentPalette;
	 * any other key identifies an entry in the paletteRegistry map.
	 */
	public void setCurrentKey(String s) {
		currentKey = s;
	}


	public int[] resolveCurrentPalette() {
		String spec;
		int format;
		
		// For "CURRENT" the registry's empty spec is never used. The result is whatever
		// setCurrentPalette stored, which is null if it was never called.
		if (currentKey.equals("CURRENT")) {
			return currentPalette;
		} else {
			// An unknown key gives a null spec, and parsePaletteSpec turns null into the linear
			// grey palette.
			spec = getPaletteSpec(currentKey);
			// Imported entries store a file path, not a spec, so the format is detected from the
			// file on every call. The test ignores case, which matches the "IMPORT_" prefix that
			// scanLutDirectory adds.
			if (currentKey.toLowerCase().startsWith("import")) {
				format = detectPaletteFormat(spec);
				return loadPaletteByFormat(spec, format);
			} else {
				return parsePaletteSpec(spec);
			}
		}
	}

	/** moves the current key to the next palette name and returns the previous key */
	public String nextPalette() {
		// The order follows HashMap key order, not registration order, and it wraps at both ends.
		// If the current key is not a registered name, it stays unchanged.
		String s, next;
		ArrayList paletteList =	getPaletteNames();

		s = getCurrentKey();
		// find index of current
		for (int m = 0; m < paletteList.size(); m++) {
			if (((String) paletteList.get(m)).equalsIgnoreCase(s)) {
				if (m + 1 < paletteList.size()) {
					next = (String) paletteList.get(m + 1);
				} else
					next = (String) paletteList.get(0);
				setCurrentKey(next);
			}
		}

		return s;
	}

	/** moves the current key to the preceding palette name and returns the previous key */
	public String previousPalette() {
		String s, previous;
		ArrayList paletteList = getPaletteNames();

		s = getCurrentKey();
		for (int m = 0; m < paletteList.size(); m++) {
			if (((String) paletteList.get(m)).equalsIgnoreCase(s)) {
				if (m - 1 >= 0) {
					previous = (String) paletteList.get(m - 1);
				} else
					previous = (String) paletteList.get(paletteList.size()
							- 1);
				setCurrentKey(previous);
			}
		}

		return s;
	}

	/**
	 * buildFromExpressions
	 *	
	 * @param redExpr expression-string; the first character is a sign, '-' reverses the channel
	 * @param greenExpr expression-string; the first character is a sign, '-' reverses the channel
	 * @param blueExpr expression-string; the first character is a sign, '-' reverses the channel
	 * @return a lut given by the three expressions
	 */
	public int[] buildFromExpressions(String redExpr, String greenExpr, String blueExpr) {
		int[] result, redTransfer, greenTransfer, blueTransfer;
		int k =	0, r, g, b;
		String expr;
		
		// 768 = 256 entries × R, G, B, interleaved per entry.
		result = new int[768];
		redTransfer = new int[256];
		greenTransfer = new int[256];
		blueTransfer = new int[256];
		// An empty expression leaves the channel all zeros and is never reversed.
		if (!redExpr.equals("")) {
			// strip the first character
			expr = ImageUtils.normalizeExpression(redExpr.substring(1));
			for (int i = 0; i < 256; i++) {
				// x runs over 0..1 and the result is scaled by 255 and truncated. For example, "x"
				// at i = 128 gives 128.
				redTransfer[i] = (int) (255 * ImageUtils.evaluate(expr, "x", i / 255.0));
			}
		}
		if (!greenExpr.equals("")) {
			// strip the first character
			expr = ImageUtils.normalizeExpression(greenExpr.substring(1));
			for (int i = 0; i < 256; i++) {
				greenTransfer[i] = (int) (255 * ImageUtils.evaluate(expr, "x", i / 255.0));
			}
		}
		if (!blueExpr.equals("")) {
			// strip the first character
			expr = ImageUtils.normalizeExpression(blueExpr.substring(1));
			for (int i = 0; i < 256; i++) {
				blueTransfer[i] = (int) (255 * ImageUtils.evaluate(expr, "x", i / 255.0));
			}

		}
		// Expressions may leave [0,1], so values are clamped before any reversal.
		for (int i = 0; i < 256; i++) {
			r = redTransfer[i];
			if (r < 0) {
				r = 0;
			}
			if (r > 255) {
				r = 255;
			}
			redTransfer[i] = r;
			g = greenTransfer[i];
			if (g < 0) {
				g = 0;
			}
			if (g > 255) {
				g = 255;
			}
			greenTransfer[i] = g;
			b = blueTransfer[i];
			if (b < 0) {
				b = 0;
			}
			if (b > 255) {
				b = 255;
			}
			blueTransfer[i] = b;
		}
		// reverse the table by using negative syntax for the expression
		if (!redExpr.equals("") && redExpr.charAt(0) == '-') {
			redTransfer = reversePalette(redTransfer);
		}
		if (!greenExpr.equals("") && greenExpr.charAt(0) == '-') {
			greenTransfer = reversePalette(greenTransfer);
		}
		if (!blueExpr.equals("") && blueExpr.charAt(0) == '-') {
			blueTransfer = reversePalette(blueTransfer);
		}
		k = 0;
		// save tables as luts
		for (int j = 0; j < blueTransfer.length; j++) {
			result[k++] = redTransfer[j];
			result[k++] = greenTransfer[j];
			result[k++] = blueTransfer[j];
		}
		return result;
	}

	/**
	 * channelFunction already clamps to [0,1], so no clamping is needed here. For example, mode 1
	 * gives (int) 127.5 = 127 in every entry.
	 */
	public int[] buildFromChannelFunctions(int redMode, int greenMode, int blueMode) {
		int[] result, redTransfer, greenTransfer, blueTransfer;
		int k = 0;
		
		result = new int[768];
				
		// build the transfer tables separately first
		redTransfer = new int[256];
		greenTransfer = new int[256];
		blueTransfer = new int[256];
		for (int i = 0; i < 256; i++) {
			redTransfer[i] = (int) (255 * channelFunction(i, redMode));
			greenTransfer[i] = (int) (255 * channelFunction(i, greenMode));
			blueTransfer[i] = (int) (255 * channelFunction(i, blueMode));
		}
		// reverse the table by using negative mode for this channel
		if (redMode < 0) {
			redTransfer = reversePalette(redTransfer);
		}
		if (greenMode < 0) {
			greenTransfer = reversePalette(greenTransfer);
		}
		if (blueMode < 0) {
			blueTransfer = reversePalette(blueTransfer);
		}
		k = 0;
		// save tables as luts
		for (int j = 0; j < blueTransfer.length; j++) {
			result[k++] = redTransfer[j];
			result[k++] = greenTransfer[j];
			result[k++] = blueTransfer[j];
		}
		return result;
	}

	/**
	 * Pal is 256*3 numbers in the RGB order
	 * !!! vertical == false => top element is the last 
	 */
	public BufferedImage renderPalette(int[] pal, boolean vertical) {
		int w, h;
		BufferedImage bi;
		
		if (pal == null) {
			pal = parsePaletteSpec(dnaSpec);
		}
		if (vertical) {
			bi = new MyBufferedImage(256, 50, BufferedImage.TYPE_INT_RGB);

			h = bi.getHeight();
			for (int m = 0; m < pal.length / 3; m++) {
				for (int n = 0; n < h; n++) {
					bi.setRGB(m, n, (pal[m * 3] << 16) + (pal[m * 3 + 1] << 8) + pal[m * 3 + 2]);
				}
			}
		} else {
			bi = new MyBufferedImage(50, 256, BufferedImage.TYPE_INT_RGB);
			h = bi.getHeight(); // 256!
			w = bi.getWidth();
			for (int m = 0; m < w; m++) {
				for (int n = 0; n < pal.length / 3; n++) {
					bi.setRGB(m, h - 1 - n, (pal[n * 3]	<< 16) + (pal[n * 3 + 1] << 8) + pal[n * 3 + 2]);
				}
			}
		}
		return bi;
	}

	/**
	 * This blocks the calling thread for three seconds after showing the image.
	 */
	public void showPalette(int[] pal, boolean vertical) {
		ImageSaver.popJ(new BufferedImage[] { renderPalette(pal, vertical) });
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * This assumes exactly 256 entries; entry i moves to 255 − i.
	 */
	private int[] reversePalette(int[] b_) {
		int[] r_;

		r_ = new int[b_.length];
		for (int i = 0; i < b_.length; i++) {
			r_[255	- i] = b_[i];
		}
		return r_;
	}

	/** returns the palette in reverse order as separate R, G and B values */
	public int[] reversedRgbBytes(int[] pal) {
		int[] result;
		int k = 0;
		int s;
		
		result = new int[pal.length];
		pal = packRgb(pal);
		for (int n = 0; n < pal.length; n++) {
			s = pal[255 - n];
			result[k++] = (s >> 16) & 0xff;
			result[k++] = (s >> 8) & 0xff;
			result[k++] = s & 0xff;
		}
		return result;
	}

	/** pal is 768 bytes, ie one R, one G and one B chunk, each of length 256, or 256 ints packed */
	public int[] invertPalette(int[] pal) {
		int[] pal_;

		pal_ = new int[pal.length];
		for (int i = 0; i < pal.length; i++) {
			pal_[i] = 255 - pal[i];
		}
		return pal_;
	}

	/** transfer function of one channel for the given mode; the result is clamped to [0, 1] */
	public double channelFunction(int d, int mode) {
		double result = 0;
				
		switch (Math.abs(mode)) {
		case 0: // zero: dummy
		// These modes give 0 because those channels are filled from expressions by
		// buildPaletteFromSpec.
		case 37:
		case 38:
		case 39: // dummies for formatExpressionTerm
			result = 0;
			break;
		case 1: // mid
			result = 0.5;
			break;
		case 2: // max
			result = 1;
			break;
		case 3: // linear
			result = d / 255.0;
			break;
		case 4: // square
			result = d / 255.0 * (d / 255.0);
			break;
		case 5: // cube
			result = d / 255.0 * (d / 255.0) * (d / 255.0);
			break;
		case 6: // 4th order
			result = d / 255.0 * (d / 255.0) * (d / 255.0) * (d / 255.0);
			break;
		case 7: // square root
			result = Math.sqrt(d / 255.0);
			break;
		case 8: // 4th root
			result = Math.sqrt(Math.sqrt(d / 255.0));
			break;
		case 9: // positive sine on [0, 90]
			result = Math.sin(d / 255.0 * 90.0 * Math.PI / 180);
			break;
		case 10: // positive cosine on [0, 90]
			result = Math.cos(d / 255.0 * 90.0 * Math.PI / 180);
			break;
		case 11:
			result = Math.abs(d / 255.0 - 0.5);
			break;
		case 12: // squared
			// This is 4(x − 1)², clamped to 1 up to x = 0.5 and falling to 0 at x = 1.
			result = 2 * (d / 255.0 - 1) * (2 * (d / 255.0 - 1));
			break;
		case 13: // positive sine on [0, 180]
			result = Math.sin(d / 255.0 * 180.0 * Math.PI / 180);
			break;
		case 14: // absolute cosine on [0,90]
			result = Math.abs(Math.cos(d / 255.0 * 90.0 * Math.PI / 180));
			break;
		case 15: // sine on [0, 360]
			result = Math.sin(d / 255.0 * 360.0 * Math.PI / 180);
			break;
		case 16: // cosine on [0, 360]
			result = Math.cos(d / 255.0 * 360.0 * Math.PI / 180);
			break;
		case 17:
			result = Math.abs(Math.sin(d / 255.0 * 360.0 * Math.PI / 180));
			break;
		case 18:
			result = Math.abs(Math.cos(d / 255.0 * 360.0 * Math.PI / 180));
			break;
		case 19:
			result = Math.abs(Math.sin(d / 255.0 * 720.0 * Math.PI / 180));
			break;
		case 20:
			result = Math.abs(Math.cos(d / 255.0 * 720.0 * Math.PI / 180));
			break;
		case 21: // linear split in 1/3
			result = 3 * (d / 255.0);
			break;
		case 22: // split in 1/3 on [0,1]
			result = 3 * (d / 255.0) - 1;
			break;
		case 23: // split in 1/3 on [1,2]
			result = 3 * (d / 255.0) - 2;
			break;
		case 24:
			result = Math.abs(3 * (d / 255.0) - 1);
			break;
		case 25:
			result = Math.abs(3 * (d / 255.0) - 2);
			break;
		case 26:
			result = (3 * (d / 255.0) - 1) / 2;
			break;
		case 27:
			result = (3 * (d / 255.0) - 2) / 2;
			break;
		case 28:
			result = Math.abs((3 * (d / 255.0) - 1) / 2);
			break;
		case 29:
			result = Math.abs((3 * (d / 255.0) - 2) / 2);
			break;
		case 30:
			// Zero at x = 0.25 (d ≈ 64), then clamped to 1 from x ≈ 0.57.
			result = (d / 255.0) / 0.32 - 0.78125;
			break;
		case 31:
			result = 2 * (d / 255.0) - 0.84;
			break;
		case 32:
			result = (d / 255.0);
			break;
		case 33:
			result = Math.abs(2 * (d / 255.0) - 0.5);
			break;
		case 34:
			result = 2 * (d / 255.0);
			break;
		case 35:
			result = 2 * (d / 255.0) - 0.5;
			break;
		case 36:
			result = 2 * (d / 255.0) - 1;
			break;
		}
		if (result < 0) {
			result = 0;
		}
		if (result > 1) {
			result = 1;
		}
		return result;
	}

	/**
	 * The index is into HashMap key order. An IMPORT_ entry holds a path, which gets parsed as a
	 * spec.
	 */
	public int[] getPaletteByIndex(int j) {
		ArrayList a;

		// keys available
		a = new ArrayList(paletteRegistry.keySet());
		return parsePaletteSpec((String) paletteRegistry.get(a.get(j)));
	}

	/**
	 * Failures are printed to standard error and not passed on.
	 */
	public void exportPaletteToDb(String db, String palName, int[] pal) {

		try {

			new MySQLDatabseHandler(db).palette2DB(palName, pal);

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String trace = sw.toString();
			System.err.println(trace);
		}
	}

	/**
	 * savePaletteFile
	 * saves a color lookup table as text lines of RGB values to a file,
	 * with a JASC header if the file name ends with "pal"
	 * 
	 */
	public void savePaletteFile(int[] currentPalette, String fileName) {
		int[] tmp;
		MyWriter fw;
		int s, r, g, b;
		ArrayList text;
		
		// pack if given as separate R, G and B values
		if (currentPalette.length > 260) {
			tmp = packRgb(currentPalette);
		} else {
			tmp = currentPalette;
		}

		text = new ArrayList();
		
		if (fileName.endsWith("pal")) {
			// JASC header
			text.add("JASC-PAL");

			// Line 2 always contains the value '0100'
			text.add("0100");

			// Line 3 always contains the value '256'
			text.add("256");
		}

		for (int i = 0; i < tmp.length; i++) {
			s = tmp[i];
			r = (s >> 16) & 0xff;
			g = (s >> 8) & 0xff;
			b = s & 0xff;
			// one line per entry with the RGB values as 3 base-10 integers in the range 0 - 255
			text.add(r + " " + g + " " + b);
		}

		fw = new MyWriter();
		fw.apply(fileName, text);

	}

	/**
	 * 
	 * @return an empty palette in the default, 768-format (3*256 bytes packed
	 *         as integers)
	 */
	public int[] newBlankPalette() {
		int[] pal;
		
		pal = new int[768];
		return pal;
	}

	/**
	 * The first character of the result is the sign read by buildFromExpressions; "-(...)"
	 * reverses that channel. Any mode other than ±37..39 gives "", which buildFromExpressions
	 * leaves at zero.
	 */
	public String formatExpressionTerm(String redExpr, String greenExpr, String blueExpr, int mode) {
		String expr;
		
		expr = "";
		switch (mode) {
		case 37:
			expr = "+"+redExpr;
			break;
		case 38:
			expr = "+"+greenExpr;
			break;
		case 39:
			expr = "+"+blueExpr;
			break;
		case -37:
			expr = "-("+redExpr+")";
			break;
		case -38:
			expr = "-("+greenExpr+")";
			break;
		case -39:
			expr = "-("+blueExpr+")";
			break;
		}
		return expr;
	}

	/**
	 * Builds a palette from a mode spec; channels whose mode is 37..39 (or negative)
	 * take their values from the corresponding expression instead.
	 * 
	 * @param spec
	 *            three comma-separated channel modes
	 * @return lut, or null if the spec cannot be used
	 */
	public int[] buildPaletteFromSpec(String spec, String redExpr, String greenExpr, String blueExpr) {
		String blueTerm, redTerm, greenTerm;
		int redChannel, greenChannel, blueChannel;
		int[] pal, parsedPal, parsedExpr;
		int k, l, m;
		int redValue,greenValue, blueValue;
		int redValueExpr, greenValueExpr, blueValueExpr;
		
		pal = null;
		
		try {
			// int-allowed range for a mode is 0-36, ie -36..36
			redChannel = blueChannel = greenChannel = 3;
			// if still the hard-coded path with mode
			if (spec.contains(",") && spec.split(",").length == 3) {
				redChannel = Integer.parseInt(spec.split(",")[0]);
				redTerm = formatExpressionTerm(redExpr, greenExpr, blueExpr, redChannel);
				
				greenChannel = Integer.parseInt(spec.split(",")[1]);
				greenTerm = formatExpressionTerm(redExpr, greenExpr, blueExpr, greenChannel);
				
				blueChannel = Integer.parseInt(spec.split(",")[2]);
				blueTerm = formatExpressionTerm(redExpr, greenExpr, blueExpr, blueChannel);
				
				// From here each expression belongs to its output channel and carries the leading
				// sign that buildFromExpressions strips.
				redExpr = redTerm;
				greenExpr = greenTerm;
				blueExpr = blueTerm;
				
			}

			// With no expression channel the spec is handled exactly like a built-in palette.
			if (Math.abs(redChannel) < 37 && Math.abs(greenChannel) < 37 && Math.abs(blueChannel) < 37) {
				return parsePaletteSpec(spec);
			} else {
				if (Math.abs(redChannel) >= 37 && Math.abs(greenChannel)>= 37 && Math.abs(blueChannel) >= 37) {
					parsedPal = newBlankPalette();
				} else {
					// some channel keeps its mode: start from the palette of the modes
					parsedPal = parsePaletteSpec(spec);
				}
				
				// Channels without an expression mode come out as zeros here, but the loop below
				// only copies the channels marked 37..39.
				parsedExpr = buildFromExpressions(redExpr, greenExpr, blueExpr);
				pal = new int[parsedPal.length];
				k = 0; l = 0; m = 0;
				for (int a = 0; a < 256; a++) {
					redValue = parsedPal[l++];
					greenValue = parsedPal[l++];
					blueValue = parsedPal[l++];
					redValueExpr = parsedExpr[m++];
					greenValueExpr = parsedExpr[m++];
					blueValueExpr = parsedExpr[m++];
					if (Math.abs(redChannel) >= 37 && Math.abs(redChannel) <= 39) {
						redValue = redValueExpr;
					}
					if (Math.abs(greenChannel) >= 37 && Math.abs(greenChannel) <= 39) {
						greenValue = greenValueExpr;
					}
					if (Math.abs(blueChannel) >= 37 && Math.abs(blueChannel) <= 39) {
						blueValue = blueValueExpr;
					}
					pal[k++] = redValue;
					pal[k++] = greenValue;
					pal[k++] = blueValue;
				}
			}
		} catch	(Exception ue) {
		}
		return pal;
	}

	/**
	 * Returns null for an unknown name and a file path for IMPORT_ entries.
	 */
	public String getPaletteSpec(String cur_) {
		String spec_;
		
		spec_ = (String) paletteRegistry.get(cur_);
		return spec_;
	}

	/**
	 * parsePaletteSpec converts a palette spec to a color LUT
	 * 
	 * @param spec
	 *            three comma-separated channel modes, e.g. "22,13,-31";
	 *            null or other text gives the linear grey palette
	 * @return a corresponding concrete color LUT
	 */
	public int[] parsePaletteSpec(String spec) {
		int redMode, greenMode, blueMode;
		int[] result;
		
		redMode = 3;
		greenMode = 3;
		blueMode = 3;

		if (spec == null) {
			return buildFromChannelFunctions(redMode, greenMode, blueMode);
		}

		if (spec.replace("hl", "").contains(",")) {
			if (spec.split(",").length == 3) {
				redMode = Integer.parseInt(spec.replace("hl", "").split(",")[0]);
				greenMode = Integer.parseInt(spec.replace("hl", "").split(",")[1]);
				blueMode = Integer.parseInt(spec.replace("hl", "").split(",")[2]);
			}
			result = buildFromChannelFunctions(redMode, greenMode, blueMode);
		} else {
			// silently take rgb coding as default
			result = buildFromChannelFunctions(redMode, greenMode, blueMode);
		}

		// HI_LO marks the lowest entry blue and the highest entry red
		if (spec.equals(hiLoSpec)) {
			result[0] = 0;
			result[1] = 0;
			result[2] = 255;
			result[765] = 255;
			result[766] = 0;
			result[767] = 0;
		}

		return result;
	}

	/**
	 * For each channel of a JASC palette, prints the channel mode with the least squared error
	 * (negative when the inverted function fits better) and the inverted errors of the blue channel.
	 * 
	 * @return always an empty string
	 */
	public String findBestFitShift(String pal_) {
		ArrayList redError, blueError, greenError, redErrorShifted, greenErrorShifted, blueErrorShifted;
		String result;
		int redShift, greenShift, blueShift;
		int[] r, g, b, redShifted, greenShifted, blueShifted, pal_i;
		double value;
		
		result = "";
		redError = new ArrayList();
		greenError = new ArrayList();
		blueError = new ArrayList();

		redErrorShifted = new ArrayList();
		greenErrorShifted = new ArrayList();
		blueErrorShifted = new ArrayList();

		r = new int[256];
		g = new int[256];
		b = new int[256];
		redShifted = new int[256];
		greenShifted = new int[256];
		blueShifted = new int[256];

		pal_i = readJascPalette(pal_);
		for (int i = 0; i < r.length; i++) {
			r[i] = pal_i[i * 3];
			g[i] = pal_i[i * 3 + 1];
			b[i] = pal_i[i * 3 + 2];
		}
		
		for (int m = 0; m <= MAX_SHIFT; m++) {
			for (int n = 0; n < redShifted.length; n++) {
				value = channelFunction(n, m);
				redShifted[n] = (int) (255 * value);
				blueShifted[n] = (int) (255 * value);
				greenShifted[n] = (int) (255 * value);
			}

			// squaredDistance returns a double, which is boxed to Double, so the (Double) casts
			// below hold.
			redError.add(squaredDistance(r, redShifted, false));
			greenError.add(squaredDistance(g, greenShifted, false));
			blueError.add(squaredDistance(b, blueShifted, false));

			redErrorShifted.add(squaredDistance(r, redShifted, true));
			greenErrorShifted.add(squaredDistance(g, greenShifted, true));
			blueErrorShifted.add(squaredDistance(b, blueShifted, true));

		}

		if ((Double) Collections.min(redErrorShifted) < (Double) Collections.min(redError)) {
			redShift = - redErrorShifted.indexOf(Collections.min(redErrorShifted));
		} else {
			redShift = redError.indexOf(Collections.min(redError));
		}
		if ((Double) Collections.min(greenErrorShifted) < (Double) Collections.min(greenError)) {
			greenShift = - greenErrorShifted.indexOf(Collections.min(greenErrorShifted));
		} else {
			greenShift = greenError.indexOf(Collections.min(greenError));
		}
		if ((Double) Collections.min(blueErrorShifted) < (Double) Collections.min(blueError)) {
			blueShift = - blueErrorShifted.indexOf(Collections.min(blueErrorShifted));
		} else {
			blueShift = blueError.indexOf(Collections.min(blueError));
		}

		System.out.println(redShift + "," + greenShift + "," + blueShift);

		for (int i = 0; i < blueErrorShifted.size(); i++)
		System.out.println(i + "\t" + ((Double) blueErrorShifted.get(i)).intValue());

		// no parsable result as such
		return result;
	}

	/**
	 * Looks at the header of the file to decide on its format
	 * !!!this is not good for binary format
	 * @param path
	 * @return JASC, TXT or LUT
	 */
	public int detectPaletteFormat(String path) {
		String first;
		FileReader fr;
		BufferedReader br;
		
		first = null;
		
		try {
			fr = new FileReader(path);
			br = new BufferedReader(fr);
			first = br.readLine();
			br.close();
			fr.close();
		} catch (IOException ioe) {
		}

		if (first == null) {
			return FORMAT_INVALID;
		}
		if (first.equals("JASC-PAL")) {
			return FORMAT_JASC;
		}
		// The substring test accepts a header such as "Index Red Green Blue" in either
		// capitalization of the first letters.
		if (first.contains("ndex") && first.contains("ed") && first.contains("reen")&& first.contains("lue")) {
			return FORMAT_INDEXED_TEXT;
		} else if (new File(path).length() == 768 || new File(path).length() == 768 + 32) {
			return FORMAT_BINARY;
		} else if (first.trim().split("\\s+").length == 3) {
			// "r g b" lines without a header, as savePaletteFile writes them: the JASC reader takes them
			return FORMAT_NONE;
		}
		return FORMAT_INVALID;
	}

	/**
	 * Binary files hold all 256 reds, then 256 greens, then 256 blues. They are turned into the
	 * interleaved R,G,B form. The & 0xff turns signed bytes into 0..255. On an IOException the
	 * entries not yet filled stay zero.
	 */
	public int[] loadBinaryPalette(String path) {
		int[] pal;
		byte[] by;
		byte[] buf;
		DataInputStream dis;
		int k;
		
		pal = new int[768];
		
		by = new byte[768];
		buf = new byte[32];
		try {
			dis = new DataInputStream(new FileInputStream(new File(path)));
			// skip a 32-byte header
			if (new File(path).length() > 768) {
				dis.read(buf);
			}
			dis.read(by);
			dis.close();
			
			k = 0;

			for (int i = 0; i < 256; i++) {
				pal[k++] = (int) (by[i] & 0xff);
				pal[k++] = (int) (by[256 + i] & 0xff);
				pal[k++] = (int) (by[512 + i] & 0xff);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return pal;
	}

	/**
	 * With inverse set, b_ is compared as 255 − b_. For example, a = 10 and b = 250 add (10 − 5)²
	 * = 25. The length comes from b_.
	 */
	public double squaredDistance(int[] a_, int[] b_, boolean inverse) {
		double err;
	
		err = 0;
		for (int k = 0; k < b_.length; k++) {
			if (!inverse) {
				err += (a_[k] - b_[k]) * (a_[k] - b_[k]);
			} else {
				err += (a_[k] - (255 - b_[k]))	* (a_[k] - (255 - b_[k]));
			}
		}
		return err;
	}

	/**
	 * Arrays shorter than 300 are taken as already packed and the same array is returned. 300 lies
	 * between the packed length 256 and the separate length 768. For example, (16,32,48) packs to
	 * 0x102030.
	 */
	public int[] packRgb(int[] a) {
		int[] b;
		
		if (a == null) {
			return null;
		}
		if (a.length < 300) {
			return a;
		}

		b = new int[a.length / 3];
		for (int i = 0; i < b.length; i++) {
			b[i] = (a[i * 3] << 16) + (a[i * 3 + 1] << 8) + a[i * 3 + 2];
		}
		return b;
	}

	/**
	 * Only the low 24 bits of each entry are used. The output is three times the input length.
	 */
	public int[] unpackRgb(int[] c) {
		int[] paletteUnpacked;
		int r, g, b;
		int k = 0;
		
		paletteUnpacked = new int[c.length * 3];
		for (int i = 0; i < c.length; i++) {
			r = (c[i] >> 16) & 0xff;
			g = (c[i] >> 8) & 0xff;
			b = (c[i]) & 0xff;
			paletteUnpacked[k++] = r;
			paletteUnpacked[k++] = g;
			paletteUnpacked[k++] = b;
		}
		return paletteUnpacked;
	}

	/**
	 * This is the Pearson coefficient over b.length entries. A constant input makes the
	 * denominator zero and gives NaN or infinity.
	 */
	public double correlation(int[] a, int[] b) {
		double r;
		double mean_a, mean_b;
		double sum_a, sum_b, sum_a2, sum_b2, sum_ab;
		sum_a = sum_b = sum_a2 = sum_b2 = sum_ab = 0;

		for (int i = 0; i < b.length; i++) {
			sum_a += a[i];
			sum_b += b[i];
			sum_a2 += a[i] * a[i];
			sum_b2 += b[i] * b[i];
			sum_ab += a[i] * b[i];
		}
		mean_a = sum_a / a.length;
		mean_b = sum_b / b.length;
		r = (sum_ab - mean_a * mean_b * a.length)
				/ (Math.sqrt(sum_a2 - mean_a * mean_a * a.length) * Math.sqrt(sum_b2 - mean_b * mean_b * b.length));
		return r;
	}

	/**
	 * registers the palette files found in lutPath; if lutPath is null or empty,
	 * the directory "luts" beside the program is used
	 */
	public void scanLutDirectory(String lutPath) {
		File[] lutFiles;
		File lutsDir;
		int format;
		ImageUtils ua;
		
		lutFiles = null;
		
		if (lutPath == null || lutPath.equals("")) {
			// check if a directory named luts exists in path
			ua = new ImageUtils();
			lutsDir = new File(ua.getClassLocation(getClass()) + "/luts");
			if (lutsDir.exists()) {
				lutFiles = lutsDir.listFiles();
			}
		} else
			lutFiles = new File(lutPath).listFiles();

		// listFiles gives null when the path is not a readable directory.
		if (lutFiles == null) {
			return;
		}
		for (int i = 0; i < lutFiles.length; i++) {
			// include the import command in the key
			format = detectPaletteFormat(lutFiles[i].toString());
			if (format == FORMAT_JASC || format == FORMAT_BINARY|| format == FORMAT_INDEXED_TEXT || format == FORMAT_INVALID) {
				paletteRegistry.put("IMPORT_" + lutFiles[i].getName(), ImageUtils.change_path_separators_to_system_ones(lutFiles[i].toString()));
			}
		}

	}

	/**
	 * FORMAT_INVALID is still read as binary. Any other format number returns null.
	 */
	public int[] loadPaletteByFormat(String path, int format) {
		int[] pal;
		
		pal = null;
		
		switch(format){
		case 0 :
			pal = readJascPalette(path);
			break;
		case 1 :
			pal = readIndexedPalette(path);
			break;
		case 2 :
			pal = loadBinaryPalette(path);
			break;
		case 3 :
			pal = loadBinaryPalette(path);
			break;
		}
		
		return pal;
	}

	/**
	 * registers the built-in palettes and the palettes the user has stored on the file system
	 */
	private void registerBuiltinPalettes() {
		paletteRegistry.put("CURRENT", emptySpec);
		paletteRegistry.put("AFM_HOT", afmHotSpec);
		paletteRegistry.put("GREEN", greenSpec);
		paletteRegistry.put("RED", redSpec);
		paletteRegistry.put("BLUE", blueSpec);
		paletteRegistry.put("RED_HOT", redHotSpec);
		paletteRegistry.put("GREEN_HOT", greenHotSpec);
		paletteRegistry.put("BLUE_HOT", blueHotSpec);
		paletteRegistry.put("OCEAN", oceanSpec);
		paletteRegistry.put("GREEN_RED_VIOLET", greenRedVioletSpec);
		paletteRegistry.put("COLOR_PRINTABLE_ON_GRAY", colorPrintableOnGraySpec);
		paletteRegistry.put("HI_LO", LutStore.hiLoSpec);
		paletteRegistry.put("DNA", dnaSpec);
		paletteRegistry.put("RAINBOW_1", rainbow1Spec);
		paletteRegistry.put("RAINBOW_2", rainbow2Spec);
		paletteRegistry.put("RAINBOW_3", rainbow3Spec);
		paletteRegistry.put("RAINBOW_LIGHT", rainbowLightSpec);
		paletteRegistry.put("RAINBOW_ARTIFICIAL", rainbowArtificialSpec);
		paletteRegistry.put("BLUE_WHITE_RED", blueWhiteRedSpec);
		paletteRegistry.put("BROWN", brownSpec);
		paletteRegistry.put("GREEN_FIRE_BLUE", greenFireBlueSpec);
		paletteRegistry.put("GREEN_FIRE_BLUE2", greenFireBlue2Spec);
		paletteRegistry.put("ORANGE", orangeSpec);
		paletteRegistry.put("ORANGE_HOT", orangeHotSpec);
		paletteRegistry.put("YELLOW_HOT", yellowHotSpec);
		paletteRegistry.put("YELLOW", yellowSpec);
		paletteRegistry.put("YELLOW_PALE", yellowPaleSpec);
		paletteRegistry.put("PURPLE_HOT", purpleHotSpec);
		paletteRegistry.put("PURPLE", purpleSpec);
		paletteRegistry.put("PM3D", pm3dSpec);
		paletteRegistry.put("HSV", hsvSpec);
		paletteRegistry.put("YING_YANG", yingYangSpec);
		paletteRegistry.put("YING_YANG2", yingYang2Spec);
		paletteRegistry.put("CYCLIC", cyclicSpec);
		paletteRegistry.put("METEO1", meteo1Spec);
		paletteRegistry.put("METEO2", meteo2Spec);
		paletteRegistry.put("DIABOLO_MENTHE", diaboloMentheSpec);
		paletteRegistry.put("DIABOLO_GRENADINE", diaboloGrenadineSpec);
		paletteRegistry.put("HSV2", hsv2Spec);
		paletteRegistry.put("BLACK_PURPLE_PINK_WHITE", blackPurplePinkWhiteSpec);
		paletteRegistry.put("RED_BLACK_BLUE", redBlackBlueSpec);
		
		
		// add paths to real FS luts
		this.scanLutDirectory(null);
	}

	/**
	 * A new list on every call, in HashMap order.
	 */
	public ArrayList getPaletteNames() {
		ArrayList res;
		
		res = new ArrayList(paletteRegistry.keySet());
		return res;
	}

	/**
	 * Among the first five lines, only exact header lines are skipped and any other line is read
	 * as an entry. More than 256 entries, or a line with fewer than three numbers, throws an
	 * unchecked exception that is not caught here.
	 */
	public int[] readJascPalette(String path) {
		int[] pal;
		
		pal = new int[768];
		
		try {
			FileReader amb = new FileReader(path);
			BufferedReader bl = new BufferedReader(amb);
			int r, g, b;
			String line;
			int k = 0;
			int counter = 0;
			while ((line = bl.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				counter++;
				// lines after the fifth are always entries; earlier ones may be the JASC header
				if (counter > 5) {
					r = Integer.parseInt(st.nextToken());
					g = Integer.parseInt(st.nextToken());
					b = Integer.parseInt(st.nextToken());
					pal[k++] = r;
					pal[k++] = g;
					pal[k++] = b;
				} else {
					if (!line.equals("JASC-PAL") && !line.equals("0100")
							&& !line.equals("256")) {
						r = Integer.parseInt(st.nextToken());
						g = Integer.parseInt(st.nextToken());
						b = Integer.parseInt(st.nextToken());
						pal[k++] = r;
						pal[k++] = g;
						pal[k++] = b;
					}
				}
			}
			bl.close();
			amb.close();
		} catch (IOException ioe) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter( sw );
			ioe.printStackTrace( pw );
			String trace = sw.toString(); 
			System.err.println(trace);
		}
		return pal;
	}

	/**
	 * Each line places its entry by its own index, so entries that are not listed stay black. An
	 * index above 255 throws.
	 */
	public int[] readIndexedPalette(String path) {
				int[] pal;
				int r, g, b;
				int index_;
				
				pal = new int[768];

				try {
					FileReader amb = new FileReader(path);
					BufferedReader bl = new BufferedReader(amb);
					String line;
					// first line is the column header, skip it
					line = bl.readLine();
					while ((line = bl.readLine()) != null) {
						StringTokenizer st = new StringTokenizer(line);
						index_ = Integer.parseInt(st.nextToken());
						r = Integer.parseInt(st.nextToken());
						g = Integer.parseInt(st.nextToken());
						b = Integer.parseInt(st.nextToken());
						pal[index_ * 3] = r;
						pal[index_ * 3 + 1] = g;
						pal[index_ * 3 + 2] = b;

					}
					bl.close();
					amb.close();
				} catch (IOException ioe) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter( sw );
					ioe.printStackTrace( pw );
					String trace = sw.toString(); 
					System.err.println(trace);
				}

				return pal;
	}

	// the names PaletteEditor calls

	/** The linear grey palette (768 interleaved values); 256 entries is the only size there is. */
	public int[] generatePalette(int size) {
		return parsePaletteSpec(greySpec);
	}

	public BufferedImage renderImage(int[] pal, boolean vertical) {
		return renderPalette(pal, vertical);
	}

	public ArrayList listLuts() {
		return getPaletteNames();
	}

	public int[] normalizePalette(int[] pal) {
		return packRgb(pal);
	}

	public int[] encodePalette(int[] packed) {
		return unpackRgb(packed);
	}

	public void saveLut(int[] pal, String fileName) {
		savePaletteFile(pal, fileName);
	}

	public int detectFormat(String path) {
		return detectPaletteFormat(path);
	}

	public int[] loadLut(String path, int format) {
		return loadPaletteByFormat(path, format);
	}

	public String resolveName(String name) {
		return getPaletteSpec(name);
	}

	public int[] loadPalette(String spec) {
		return parsePaletteSpec(spec);
	}

	public int[] negateLut(int[] pal) {
		return invertPalette(pal);
	}

	public int[] reverseLut(int[] pal) {
		return reversedRgbBytes(pal);
	}

	/** Stores pal as the table of the current key in the TA.db beside the program; the flag is not used. */
	public void writeToDb(int[] pal, boolean flag) {
		exportPaletteToDb(new ImageUtils().getClassLocation(getClass()) + "/TA.db", currentKey, pal);
	}

	public static void showSample(String[] args) {
		LutStore pa = new LutStore("/C/mon_prog/Tissue_Analyzer/dist/TA_additions"); 
		String path = "/C/mon_prog/Tissue_Analyzer/dist/TA_additions/luts/Purple.lut";
		pa.showPalette(pa.loadPaletteByFormat(path, pa.detectPaletteFormat(path)), false);
	}

}
