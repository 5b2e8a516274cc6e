package obfuscated;

import Commons.MyBufferedImage;

import MyShapes.RoiProcessor;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An image blurred region by region for segmentation: inside each ROI of the image's ROI file the image blurred
 * with the sigma given for the ROI's draw colour, elsewhere the image blurred with outsideSigma.
 */
public class RoiImageRenderer {

    /**
     * @param roiList name of the ROI file in the image's folder
     * @param sigmasByColour ROI draw colour (Integer, 0xRRGGBB) to sigma (Double)
     * @param outsideSigma sigma for pixels outside every listed ROI
     * @param channel not needed here: the segmentation reads the channel itself
     */
    public BufferedImage render(String imageFile, String roiList, HashMap sigmasByColour, double outsideSigma, int channel) {
        BufferedImage img = new ImageLoader().load(imageFile);
        int w = img.getWidth(), h = img.getHeight();
        // Every pixel starts with the outside blur; only pixels whose label colour has a sigma are
        // overwritten below.
        BufferedImage out = new GaussianBlur().blur(img, outsideSigma);
        Object rois = new ImageLoader().loadObject(ImageUtils.getName(imageFile) + "/" + roiList);
        // Without a ROI file the whole image gets outsideSigma.
        if (rois == null) {
            return out;
        }
        MyBufferedImage labels = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = labels.createGraphics();
        new RoiProcessor().drawRoisWithContourColor((ArrayList) rois, g);
        g.dispose();
        // Each distinct sigma blurs the whole image once, however many pixels use it; Integer and
        // Double sigmas of equal value share one entry.
        HashMap<Double, BufferedImage> blurred = new HashMap<Double, BufferedImage>();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The int from getRGB is boxed to Integer, so the map needs Integer keys to match.
                Object sigma = sigmasByColour.get(labels.getRGB(x, y));
                if (sigma != null) {
                    double s = ((Number) sigma).doubleValue();
                    if (!blurred.containsKey(s)) {
                        blurred.put(s, new GaussianBlur().blur(img, s));
                    }
                    out.setRGB(x, y, blurred.get(s).getRGB(x, y));
                }
            }
        }
        return out;
    }
}
