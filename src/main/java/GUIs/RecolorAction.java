/*
 * Recolors one tracked cell by flood-filling the region at the viewer's selected point with the
 * chosen color in the current entry's tracked_cells_resized.tif, then saving the file and
 * refreshing the display. A warning is shown instead when the color is forbidden or no point is
 * selected.
 */
package GUIs;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.AbstractAction;

import obfuscated.FloodFill;
import obfuscated.ImageLoader;
import obfuscated.ImageSaver;
import obfuscated.ImageUtils;

class RecolorAction extends AbstractAction {
    final TissueAnalyzer tissueAnalyzer;

    RecolorAction(TissueAnalyzer ta, String label) {
        super(label);
        tissueAnalyzer = ta;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int rgb = tissueAnalyzer.selectedColor.getRGB();
        ArrayList forbiddenColors = ImageUtils.createArrayListWithForbiddenColors();
        // The int is boxed to Integer for contains, so it matches only if the list holds Integer
        // ARGB values, alpha included.
        if (forbiddenColors.contains(rgb)) {
            ImageUtils.Warning("you have chosen a forbidden color\nPlease choose another one");
        } else if (TissueAnalyzer.imageViewer.getSelectedPoint() != null) {
            Point cellPoint = TissueAnalyzer.imageViewer.getSelectedPoint();
            FloodFill floodFill = new FloodFill();
            int fullIndex = TissueAnalyzer.imageList.getFullIndex();
            // The name derived from the list's current entry is the folder both loaded from and
            // saved to, so the file is overwritten in place.
            String folder = (String) TissueAnalyzer.imageList.getFullList().get(fullIndex);
            folder = ImageUtils.getName(folder);
            ImageLoader loader = new ImageLoader();
            BufferedImage image = loader.load(folder + "/tracked_cells_resized.tif");
            floodFill.fill(image, cellPoint.x, cellPoint.y, rgb);
            ImageSaver.save(image, folder + "/tracked_cells_resized.tif");
            // The refresh runs only after the save, and it is passed a null event, so that handler
            // must accept a missing ItemEvent.
            tissueAnalyzer.displayItemStateChanged((ItemEvent) null);
        } else {
            ImageUtils.Warning("Please click on a cell to recolor first");
        }

    }
}
