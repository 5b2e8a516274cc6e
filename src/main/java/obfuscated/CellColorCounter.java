/*
 * Gathers every cell color found in the tracked_cells_resized.tif image of each listed folder and
 * hands the merged set to ExportUtils.new_unique_random_color. collectColors queues one
 * CellColorCounter per folder through the inherited parallel batch helpers. Each task's call sees
 * one parameter and scans that single image in readImageColors. The outputs are merged into a set
 * that already holds six fixed colors, so unless the run is cancelled those six are always part of
 * what the picker is given.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

public class CellColorCounter extends GenericFunctionTools {
	
	public CellColorCounter(){
		
	}
	public CellColorCounter(Object... p) {
		setCallableParameters(p);
	}

	@Override
	public Object call() {
		// Only the one-argument form, an image path, is handled here; any other parameter count
		// goes to the inherited call.
		if (callableParameters.length == 1) {
                    return this.readImageColors(callableParameters[0].toString());
		} else {
                    return super.call();
		}
	}

	private HashSet collectColors(ArrayList<String> list_of_folders) {
            Callable[] taskList = new Callable[ExportUtils.nb_of_processors_to_use];
            for (int i = 0; i < list_of_folders.size(); i++) {
                // Progress is i*100/size in integer math, so with 3 folders it reports 0, 33 and
                // 66, never 100 inside the loop.
                fireProgress((int) (i * 100 / list_of_folders.size()));
                // A cancel returns null, which pickUniqueColor passes straight on to the color
                // picker.
                if (cancel == true) {
                    return null;
                }
                String m1 = list_of_folders.get(i);
                String folder1 = ExportUtils.getName(m1);

                Callable c = new CellColorCounter(folder1 + "/tracked_cells_resized.tif");
                taskList = addCallableOrExecuteIfFullAndSaveOutput(taskList, c);


            }
            //finalize
            finalizeAndGetOutPut(taskList);
            // Queued tasks are run before the outputs are read; null outputs are skipped in the
            // merge below.
            ArrayList out = this.getCallableOutputs(); 
            HashSet<Integer> colors = new HashSet<Integer>();
            // The fixed colors are seeded before any image color, so they are in the set even when
            // no folder has cells.
            colors.add(0);
            colors.add(0xFFFFFF);
            colors.add(0xEFFFFF);
            colors.add(0xFF0000);
            colors.add(0x00FF00);
            colors.add(255);
            for (Object aux : out){
                if (aux!=null){
            
                    colors.addAll((HashSet<Integer>) aux); 
                }
            }
            return colors;
        }

        public int pickUniqueColor(ArrayList<String> list_of_folders){
            return ExportUtils.new_unique_random_color(this.collectColors(list_of_folders));

        }
        private HashSet readImageColors(final String m1) {

            HashSet<Integer> colors = new HashSet<Integer>();
            try {

                final ContourWalker contour = new ContourWalker();

                final BufferedImage img1 = new ImageLoader().load(m1);

                int width = img1.getWidth();
                int height = img1.getHeight();
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        int c1 = img1.getRGB(i, j);
                        // Pixels equal to 0 or 0xFFFFFF count as background; any other value is a
                        // cell color, kept once because the set drops repeats.
                        if (c1 != 0 && c1 != 0xFFFFFF) {
                            contour.trace(img1, i, j, 0);

                            colors.add(c1);

                        }
                    }
                }

            } catch (Exception e) {
                // A load or scan failure is reported through fireError, and the colors found so
                // far are still returned.
                StringWriter out = new StringWriter();
                e.printStackTrace(new PrintWriter(out));
                String reponse = out.toString();
                fireError("\nError:\n" + reponse);
            }
            return colors;
        }

	public static void main(String[] args){


		ExportUtils.setMaxNbOfProcessorsToMaxPossible();

		ArrayList<String> list_of_folders = new ListReader().read("/list.lst");

		long ellapsed_time = System.currentTimeMillis();
		CellColorCounter colors= new CellColorCounter();
                colors.collectColors(list_of_folders);       
		System.out.println("ellapsed time --> " + ((System.currentTimeMillis() - ellapsed_time) / 1000.0)+ "s");
                System.exit(0);

	}

}
