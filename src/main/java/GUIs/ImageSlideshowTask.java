package GUIs;

import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.TimerTask;

import MyShapes.RoiProcessor;
import obfuscated.ImageLoader;
import obfuscated.ImageUtils;

/**
 * Timer task that shows the combo's selected image for one slide per tick and cancels the timer
 * after the last slide path.
 */
class ImageSlideshowTask extends TimerTask
{ 
    int index = 0;
    final TissueAnalyzer analyzer;
    
    public ImageSlideshowTask(TissueAnalyzer analyzer)
    {
        super();
        this.analyzer=analyzer;
        // index is already 0, so this check changes nothing.
        if(!TissueAnalyzer.slideList.getSlidePaths().isEmpty()) index = 0; //start from the first slide
    }    
    public void run()
    { 
        // With an empty list the tick does nothing and the timer keeps running.
        if(TissueAnalyzer.slideList.isEmpty()) return;
        
        try
        { 
            // The tick after the last slide cancels the timer, so the last slide stays on screen for a tick.
            if(index>=TissueAnalyzer.slideList.getSlidePaths().size())    
            {
                analyzer.slideshowTimer.cancel();
                analyzer.resetViewerImage((ItemEvent)null); //reset the image in the viewer
                return;
            }
            String Name=ImageUtils.getName(TissueAnalyzer.slideList.getSlidePaths().get(index));
            String file=Name + "/" + analyzer.imageNameCombo.getSelectedItem().toString();
            // As in the viewer, a file that is not in the folder (the image itself, the combo's first entry) is the slide's image.
            if(!new File(file).exists()) file=TissueAnalyzer.slideList.getSlidePaths().get(index);
            //-- if the title ends with .tif or .roi then load the image
            if(analyzer.imageNameCombo.getSelectedItem().toString().toLowerCase().endsWith(".tif") 
                    || analyzer.imageNameCombo.getSelectedItem().toString().toLowerCase().endsWith(".roi"))
            {
                    BufferedImage image;

                    if(analyzer.imageNameCombo.getSelectedItem().toString().toLowerCase().endsWith(".roi"))
                    {
                        RoiProcessor roiProcessor = new RoiProcessor();

                        image = roiProcessor.loadRoiImage(file);
                    }
                    else
                    {
                        ImageLoader imageLoader = new ImageLoader();
                        image = imageLoader.load(file);
                    }
                    if(image != null) TissueAnalyzer.imageViewer.setImage(image);
            }
            else //-- otherwise load it for the selected slide
            {
                analyzer.lastImageName = analyzer.imageNameCombo.getSelectedItem().toString();
                ImageLoader imageLoader = new ImageLoader();
                // This branch loads against the list's selected value and also records
                // lastImageName.
                BufferedImage image = imageLoader.loadForSlide(TissueAnalyzer.slideList.getSelectedValue(), file);
                if(image != null) TissueAnalyzer.imageViewer.setImage(image);
            }
            // Advances even when no image was loaded. With 3 paths, ticks show slides 0, 1 and 2,
            // then the fourth tick cancels the timer.
            index++;
        }      
        catch(Exception ex)
        {
           StringWriter ws = new StringWriter();
           ex.printStackTrace(new PrintWriter(ws));
           String exceptionText = ws.toString();
           System.err.println(exceptionText);
           index++; //move on to the next slide
        }
    }
}
