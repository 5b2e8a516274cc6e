/*
 * Works frame by frame. correctFrame loads a labelled frame and the folder's handCorrection.tif,
 * and copies each coloured cell's label into the mask region under that cell's centroid. It saves
 * the mask over the frame file and, when asked, reports mask regions still black. trackFolder
 * queues one named frame per folder, and trackAllFrames queues every file of every folder. Each is
 * queued as a TrackCorrector callable whose call() runs correctFrame.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Copies the labelled cells of a frame into its hand-correction mask and
 * reports cells that could not be placed or are missing.
 */
public class TrackCorrector extends GenericFunctionTools {

	public TrackCorrector() {
	}

	public TrackCorrector(Object... parameters) {
		setCallableParameters(parameters);
	}

	@Override
	public Object call() {
		if (callableParameters.length == 3) {
			// Parameters in order: folder, frame file name, and the xTrack flag that turns on
			// reportMissingCells.
			correctFrame(callableParameters[0].toString(), callableParameters[1].toString(), ExportUtils.String2Boolean(callableParameters[2]));
		}

		return super.call();
	}

	public void trackFolder(ArrayList folders, String fName, boolean xTrack) {
		Callable[] callables = new Callable[ExportUtils.nb_of_processors_to_use];
		for (int i = 0; i < folders.size(); i++) {
			// A cancel returns before finalize and purgeCallableOutputs run.
			fireProgress(i * 100 / folders.size());
			if (cancel) {
				return;
			}
			callables = addCallableAndExecuteIfFull(callables, new TrackCorrector(folders.get(i), fName, xTrack));
		}

		finalize(callables);
		purgeCallableOutputs();
	}

	public void trackAllFrames(ArrayList folders) {
		Callable[] callables = new Callable[ExportUtils.nb_of_processors_to_use];

		ArrayList fNames;
		for (int i = 0; i < folders.size(); i++) {
			fireProgress(i * 100 / folders.size());
			if (cancel) {
				return;
			}

			fNames = ExportUtils.getFileNames(ExportUtils.resolvePath((String) folders.get(i)));

			for (String fName : (ArrayList<String>) fNames) {
				// Every file in each folder is queued with xTrack off, so no missing-cell report
				// is made.
				callables = addCallableAndExecuteIfFull(callables, new TrackCorrector(folders.get(i), fName, false));
			}
		}

		finalize(callables);
		purgeCallableOutputs();
	}

	public void correctFrame(String cFolder, String fName, boolean xTrack) {
		try {
			FloodFill fill = new FloodFill();
			BufferedImage img;
			BufferedImage img2;
			String folder = ExportUtils.getName(cFolder);
			img = new ImageLoader().load(folder + "/" + fName);
			img2 = new ImageLoader().load(folder + "/handCorrection.tif");

			// A missing frame ends the method quietly, with no error event.
			if (img == null) {
				return;
			}

			int iWidth = img.getWidth();
			int iHeight = img.getHeight();
			int val;
			Point center;
			for (int x = 0; x < iWidth; x++) {
				for (int y = 0; y < iHeight; y++) {
					val = img.getRGB(x, y);
					// Labelled pixels are those neither black nor white. The 4-connected fill
					// repaints the cell black, so the scan does not handle it again.
					if ((val != 0) && (val != 0x00FFFFFF)) {
						fill.floodFill4IncludingWhite(img, x, y, 0);
						center = fill.getCentroid();

						// The mask is tested at the centroid with alpha masked off. Only a black
						// mask region receives the cell's colour val; anything else is reported.
						if ((img2.getRGB(center.x, center.y) & 0x00FFFFFF) == 0) {
							fill.floodFill4IncludingWhite(img2, center.x, center.y, val);
						} else {
							System.err.println("error in frame " + folder + "/" + fName + " a cell could not be added to the mask around position " + center);
						}
					}
				}
			}

			// Overwrites the labelled frame file with the filled mask.
			ImageSaver.save(img2, folder + "/" + fName);

			if (xTrack) {
				// Receives the in-memory mask, so black regions the copy step left unfilled are
				// reported.
				reportMissingCells(cFolder, fName, img2);
			}
		} catch (Exception e) {
			// Any exception is sent to fireError as stack trace text.
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String trace = errors.toString();
			fireError("\nError:\n" + trace);
		}
	}

	public void reportMissingCells(String cFolder, String fName, BufferedImage img) {
		try {
			FloodFill fill = new FloodFill();
			cFolder = ExportUtils.getName(cFolder);

			int iWidth = img.getWidth();
			int iHeight = img.getHeight();
			Point center;
			for (int x = 0; x < iWidth; x++) {
				for (int y = 0; y < iHeight; y++) {
					// Each black region is filled white once found, so it is reported once, at its
					// centroid.
					if (img.getRGB(x, y) == 0) {
						fill.floodFill4IncludingWhite(img, x, y, 0x00FFFFFF);
						center = fill.getCentroid();
						System.err.println("error in frame " + cFolder + "/" + fName + " a cell is missing at position "
								+ center + " please add it manually");
					}
				}
			}
		} catch (Exception e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String trace = errors.toString();
			fireError("\nError:\n" + trace);
		}
	}


	public static void main(String[] args) {
		//TEST TRACKER:
		ExportUtils.setMaxNbOfProcessorsToMaxPossible();
		// Test run over a list of folders: two trackFolder passes, then the elapsed seconds.
		ArrayList folders = new ListReader().readList("D:/sample_images_PA/trash_test_mem/mini/list.lst");

		long start = System.currentTimeMillis();

		TrackCorrector tracker = new TrackCorrector();
		tracker.trackFolder(folders, "tracked_cells_resized.tif", true);

		new ExportUtils();
		tracker.trackFolder(folders, ExportUtils.getFileName(1), false);

		System.out.println("ellapsed time --> " + (System.currentTimeMillis() - start) / 1000.0 + "s");
		System.exit(0);
	}
}
