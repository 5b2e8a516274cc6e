/*
 * Turns images into black and white masks by comparing one bit field of each pixel with a
 * threshold, and builds cell masks from them. buildCellMask thresholds, returns dark regions
 * touching the border to black and fills enclosed dark regions white. It can then drop small
 * particles and can return traced ROI polygons instead of an image. The folder methods build each
 * result on the calling thread and queue only a SaveTask through the GenericFunctionTools callable
 * batch, reporting progress and returning on cancel.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ThresholdTask extends GenericFunctionTools {

	public ThresholdTask() {
	}

	public ThresholdTask(Object... parameters) {
		setCallableParameters(parameters);
	}

	@Override
	public Object call() {
		// Runs only with exactly six parameters: image, threshold, bitMask, bitShift,
		// extractRoi, minParticleSize. That order matches buildCellMask.
		if (callableParameters.length == 6) {
			buildCellMask((BufferedImage) callableParameters[0], ExportUtils.String2Int(callableParameters[1]),
					ExportUtils.String2Int(callableParameters[2]), ExportUtils.String2Int(callableParameters[3]),
					ExportUtils.String2Boolean(callableParameters[4]), ExportUtils.String2Int(callableParameters[5]));
		}

		return super.call();
	}

	/**
	 * For 16-bit images the low 24 bits of getRGB are compared as one value. Otherwise each
	 * selected channel rewrites every pixel of the same result, so the last selected of red,
	 * green, blue decides. With no channel selected the result is null.
	 */
	public BufferedImage threshold(BufferedImage img, double threshold, boolean redChannel, boolean greenChannel, boolean blueChannel) {
		BufferedImage result = null;

		if (ExportUtils.is16Bits(img)) {
			result = thresholdChannel(img, result, threshold, 0, 0x00FFFFFF);
		} else {
			if (redChannel) {
				result = thresholdChannel(img, result, threshold, 16, 0x000000FF);
			}
			if (greenChannel) {
				result = thresholdChannel(img, result, threshold, 8, 0x000000FF);
			}
			if (blueChannel) {
				result = thresholdChannel(img, result, threshold, 0, 0x000000FF);
			}
		}

		return result;
	}

	public BufferedImage thresholdChannel(final BufferedImage img, BufferedImage result, double threshold, int shift, int bitMask) {
		int iWidth = img.getWidth();
		int iHeight = img.getHeight();

		// A passed-in result is overwritten in place and must be at least as large as img.
		if (result == null) {
			result = new MyBufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);
		}

		for (int x = 0; x < iWidth; x++) {
			for (int y = 0; y < iHeight; y++) {
				// Keeps the field (rgb >> shift) & bitMask: for 0x00A03C10, shift 8 and mask 0xFF
				// give 0x3C = 60. That pixel is black at threshold 64 and white at threshold 60.
				result.setRGB(x, y, ((img.getRGB(x, y) >> shift) & bitMask) < threshold ? 0x00000000 : 0x00FFFFFF);
			}
		}

		return result;
	}

	public void processFolder(ArrayList folders, int threshold, int bitShift, int bitMask, boolean extractRoi, String saveName, int minParticleSize) {
		Callable[] callables = new Callable[ExportUtils.nb_of_processors_to_use];
		String currentFolder;
		for (int i = 0; i < folders.size(); i++) {
			// Progress is the share of folders queued so far, e.g. 0, 25, 50, 75 for four folders;
			// a cancel returns before finalize(callables).
			fireProgress(i * 100 / folders.size());
			if (cancel) {
				return;
			}

			currentFolder = ExportUtils.getName((String) folders.get(i));
			callables = addCallableAndExecuteIfFull(callables,
					new SaveTask(
							new ThresholdTask().buildCellMask(new ImageLoader().load((String) folders.get(i)), threshold, bitMask, bitShift, extractRoi, minParticleSize),
							currentFolder + "/" + saveName));
		}
		finalize(callables);
	}

	public Object buildCellMask(final BufferedImage img, int threshold, int bitMask, int bitShift, boolean extractRoi, int minParticleSize) {
		int iWidth = img.getWidth();
		int iHeight = img.getHeight();

		FloodFill fill = new FloodFill();
		int color2Remove = 0x00FF0000;
		BufferedImage result = thresholdChannel(img, null, threshold, bitShift, bitMask);

		//remove edges
		for (int x = 0; x < iWidth; x++) {
			// Dark pixels on the top and bottom rows start a 4-connected red fill, marking each
			// dark region that touches the border; the next loop does the same for the side
			// columns.
			if (result.getRGB(x, 0) == 0) {
				fill.floodFill4IncludingWhite(result, x, 0, color2Remove);
			}

			if (result.getRGB(x, iHeight - 1) == 0) {
				fill.floodFill4IncludingWhite(result, x, iHeight - 1, color2Remove);
			}
		}

		for (int y = 0; y < iHeight; y++) {
			if (result.getRGB(0, y) == 0) {
				fill.floodFill4IncludingWhite(result, 0, y, color2Remove);
			}

			if (result.getRGB(iWidth - 1, y) == 0) {
				fill.floodFill4IncludingWhite(result, iWidth - 1, y, color2Remove);
			}
		}

		for (int x = 0; x < iWidth; x++) {
			for (int y = 0; y < iHeight; y++) {
				if (result.getRGB(x, y) == 0) {
					// Dark regions still left are enclosed by bright pixels, and an 8-connected
					// fill turns them white.
					fill.floodFill8IncludingWhite(result, x, y, 0x00FFFFFF);
				}
			}
		}

		//restore image
		for (int x = 0; x < iWidth; x++) {
			for (int y = 0; y < iHeight; y++) {
				if (result.getRGB(x, y) == 0x00FF0000) {
					fill.floodFill8IncludingWhite(result, x, y, 0x00000000);
				}
			}
		}

		if (minParticleSize > 0) {
			// Only regions whose fill size reaches minParticleSize are painted white into a fresh
			// image; smaller ones stay black.
			BufferedImage result2 = new MyBufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < iWidth; x++) {
				for (int y = 0; y < iHeight; y++) {
					if (result.getRGB(x, y) != 0) {
						fill.floodFill(result, x, y, 0, minParticleSize);
						if (fill.getSize() >= minParticleSize) {
							fill.paintRegion(result2, 0x00FFFFFF);
						}
					}
				}
			}
			result = result2;
		}

		if (extractRoi == false) {
			// Returns a BufferedImage, or with extractRoi whatever traceRoiPolygons produces,
			// hence the Object return type.
			return result;
		} else {
			RoiExtractor singleRoi = new RoiExtractor();
			return singleRoi.traceRoiPolygons(result, null);
		}
	}

	public void processMaskFolder(ArrayList folders, int distance, int minParticleSize) {
		Callable[] callables = new Callable[ExportUtils.nb_of_processors_to_use];
		String currentFolder;

		for (int i = 0; i < folders.size(); i++) {
			fireProgress(i * 100 / folders.size());
			if (cancel) {
				return;
			}

			currentFolder = ExportUtils.getName((String) folders.get(i));
			// Reads <folder>/mask.tif, shrinks it and writes the result back to the same path.
			callables = addCallableAndExecuteIfFull(callables,
					new SaveTask(
							new ThresholdTask().
							shrinkMask(
									ExportUtils.convertImage(new ImageLoader().load(ExportUtils.getName((String) folders.get(i)) + "/mask.tif"), 0), distance, minParticleSize),
							currentFolder + "/mask.tif"));
		}
		finalize(callables);
	}

	private BufferedImage shrinkMask(BufferedImage img, int distance, int minParticleSize) {
		FloodFill fill = new FloodFill();
		int iWidth = img.getWidth();
		int iHeight = img.getHeight();

		// Regions are found in img and erased in the copy. A region is painted black when its fill
		// size, with distance passed as the limit, is under minParticleSize.
		BufferedImage result = ExportUtils.copyImg(img);

		for (int x = 0; x < iWidth; x++) {
			for (int y = 0; y < iHeight; y++) {
				if (img.getRGB(x, y) != 0) {
					fill.floodFill(img, x, y, 0, distance);
					if (fill.getSize() < minParticleSize) {
						fill.paintRegion(result, 0x00000000);
					}
				}
			}
		}

		return result;
	}

	public BufferedImage process(BufferedImage img, int threshold, int minParticleSize) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public static void main(String[] args) {
		BufferedImage src = new ImageLoader().load("D:/sample_images_PA/egg_chamber/test.jpg");
		// Test run: thresholds the green channel at 64 and shows the result.
		ImageSaver.popJ(new BufferedImage[]{new ThresholdTask().threshold(src, 64, false, true, false)});

		System.exit(0);
	}
}
