/*
 * Edits the tracked-cell images of a series of planes, either swapping two cell colors or
 * replacing one, and spreads that work over tasks. dispatchRecolor and dispatchSwap loop over
 * plane paths from a start phase, report progress, stop on cancel and queue one TrackingTask per
 * plane. call picks the edit by the number of stored arguments: three for a swap, four for a
 * replacement. Each edit loads tracked_cells_resized.tif, flood-fills the regions found and writes
 * the file back only when something changed.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TrackingTask extends GenericFunctionTools {

    public TrackingTask(Object ... args) {
        // Arguments are kept in order; call reads them back as plane path, first color and second
        // color.
        setCallableParameters(args);
    }//constructor

    @Override
    public Object call() {
        // 3 parameters: swap two colors, 4 parameters: replace one color
        if (callableParameters.length == 3)
            recolorCells(callableParameters[0].toString(),
                         ImageUtils.String2Int(callableParameters[1].toString()),
                         ImageUtils.String2Int(callableParameters[2].toString()));
        
        // The fourth argument is never read; it only makes the count four, which is how the tasks
        // built by dispatchSwap reach eraseColor instead of recolorCells.
        if (callableParameters.length == 4)
            eraseColor(callableParameters[0].toString(),
                       ImageUtils.String2Int(callableParameters[1].toString()),
                       ImageUtils.String2Int(callableParameters[2].toString()));
        
        return super.call();
    }
    
    public void dispatchRecolor(ArrayList plane_paths, int repainted_value, int replacement_color, int start_manual_analyser_phase) {        
        // The array is sized to the processor count; addCallableAndExecuteIfFull returns the array
        // to keep using, and finalize receives the last one.
        Callable[] tasks = new Callable[ImageUtils.nb_of_processors_to_use];
        for (int i=start_manual_analyser_phase; i < plane_paths.size(); i++) {
            // Display progression: 
            fireProgress(i*100/plane_paths.size());
            if (cancel) {
                return;
            }

            // Three arguments make this task run recolorCells on plane i.
            tasks = addCallableAndExecuteIfFull(tasks, new TrackingTask(plane_paths.get(i), repainted_value, replacement_color));
        } // for i
        
        finalize(tasks);
    }
    
    // swap the two colors in the tracked image of this plane
    private void recolorCells(String plane_path, int color, int replacement_color) {
        String tif_path = ImageUtils.getName(plane_path);
        
        FloodFill FF = new FloodFill();
        
        ImageLoader pr = new ImageLoader();
        BufferedImage img = pr.load(tif_path + "/tracked_cells_resized.tif");
        
        int W = img.getWidth();
        int H = img.getHeight();
        
        // pt_replacement_color records the first pixel of color, which will get replacement_color,
        // and pt_color the first pixel of replacement_color, which will get color.
        Point pt_replacement_color = null;
        Point pt_color = null;
        
        for (int x=0; x < W ; x++) {
            // The scan goes column by column, and break leaves only the y loop; once a point is
            // set it is never overwritten.
            for (int y=0; y < H ; y++) {
                int val = img.getRGB(x, y);
                if (val == color && pt_replacement_color == null) {
                    pt_replacement_color = new Point(x,y);
                    if (pt_color != null)
                        break;
                }
                if (val == replacement_color && pt_color == null) {
                    pt_color = new Point(x,y);
                    if (pt_replacement_color != null)
                        break;
                }
            } // for y
        } // for

        boolean img_changed = false;
        if (pt_replacement_color != null) {
            // Example: color first found at (2,5) and replacement_color at (7,1); the region at
            // (2,5) turns to replacement_color, then the region at (7,1) turns to color, so only
            // the two regions holding those first pixels are swapped.
            FF.fill(img, pt_replacement_color.x, pt_replacement_color.y, replacement_color);
            img_changed = true;
        }
        
        if (pt_color != null) {
            FF.fill(img, pt_color.x, pt_color.y, color);
            img_changed = true;
        }
        
        if (img_changed)
            ImageSaver.save(img, tif_path + "/tracked_cells_resized.tif");
    }
    
    
    public void dispatchSwap(ArrayList plane_paths, int color1, int color2, int beginning_cell_switching_phase, int first_switching_phase) {
        Callable[] tasks = new Callable[ImageUtils.nb_of_processors_to_use];

        // Example: beginning_cell_switching_phase 3 and first_switching_phase 4 give
        // first_phase_to_swap = color2 and corresp_color = color1, and the loop starts at phase
        // max(4,3) = 4.
        int first_phase_to_swap = beginning_cell_switching_phase > first_switching_phase? color1: color2;
        int corresp_color = color1 == first_phase_to_swap?color2:color1;

        // replace the color from the later of both phases on
        for (int i=Math.max(first_switching_phase, beginning_cell_switching_phase); i < plane_paths.size(); i++) {
            // Display progression: 
            fireProgress(i*100/plane_paths.size());
            if (cancel) {
                return;
            }

            // The extra true gives the task four arguments, so it runs eraseColor and replaces
            // regions of first_phase_to_swap with corresp_color in one direction only.
            tasks = addCallableAndExecuteIfFull(tasks,
                new TrackingTask(plane_paths.get(i), first_phase_to_swap, corresp_color, true));
        } // for i
        
        finalize(tasks);
    }

    // fill the first cell found with erased_value (per column) with replacement_value
    private void eraseColor(String plane_path, int erased_value, int replacement_value) {
        boolean img_changed = false;                    

        String tif_path = ImageUtils.getName(plane_path);
        
        ImageLoader pr = new ImageLoader();
        BufferedImage img = pr.load(tif_path + "/tracked_cells_resized.tif");

        FloodFill FF = new FloodFill();

        int W = img.getWidth();
        int H = img.getHeight();

        for (int x=0; x < W ; x++) {
            for (int y=0; y < H ; y++) {
                // Break leaves only the y loop, so each column fills at most one region. A filled
                // region no longer matches, so a second region of that value in the same column is
                // reached only if it comes first in a later column.
                int val = img.getRGB(x, y);
                if (val == erased_value) {
                    FF.fill(img, x, y, replacement_value);
                    img_changed = true;
                    break;
                }
            }
        } // for
        
        if (img_changed) {
            ImageSaver.save(img, tif_path + "/tracked_cells_resized.tif");
        }
    }
    
    public static void main(String args[]) {
        ListReader LR = new ListReader();
        String list_path = "/D/sample_images_PA/trash_test_mem/mini_vide/list.lst";
        
        ArrayList plane_paths = LR.readList(list_path);

        TrackingTask newInstance = new TrackingTask();
        
        // Recolors from phase 3 on, then replaces one color with the other from phase 4 on, over
        // the listed planes.
        newInstance.dispatchRecolor(plane_paths, 4062126, 9636088, 3);
        newInstance.dispatchSwap(plane_paths, 4062126, 9636088, 3, 4);
    } // main()
    
}
