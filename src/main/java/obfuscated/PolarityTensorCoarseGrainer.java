/*
 * Averages point-wise polarity vectors over a square grid for each listed image and draws one bar
 * per non-empty bin on an SVG layered over the image. For each image it reads a table whose
 * columns 1 to 4 hold x, y and the two vector components, and it sums the vectors falling strictly
 * inside each bin. It divides each sum by the bin's count and turns the mean into a bar direction
 * and length. The SVG, a parameter file and, on request, a table of averages are written into the
 * image's folder. Any exception stops the whole run and is passed to fireError.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyWriter;
import Commons.TextParser;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class PolarityTensorCoarseGrainer extends GenericFunctionTools {


    public PolarityTensorCoarseGrainer() {
    }
    

 public void coarseGrain(ArrayList setOfImages, boolean draw_arrows, boolean save_averages, double scaling, String filename_polarity_tensor, int bin_size) {

        try {

           

            // averages and params are created once and keep growing across images. Each image's
            // saved files therefore also hold the lines of every image processed before it.
            ArrayList averages = null;

            ArrayList params = new ArrayList();

            SVGDocument svgDocument;
            if (save_averages) {
                averages = new ArrayList();
                averages.add("image_name\tx\ty\tS1\tS2"); // add header
            }

            // Largest bar length over all images so far, and it is only printed.
            // abs_max_for_this_img below is the per-image value written to the parameter file.
            double absolute_max = 0.0;

        
            for (int i = 0; i < setOfImages.size(); i++) {

                fireProgress(i * 100/ setOfImages.size());
                if (cancel) {
                    return;
                }
                String imageName = ImageUtils.getName((String) setOfImages.get(i));

                BufferedImage originalImage
                        = new ImageLoader().load((String) setOfImages.get(i));

                int width = originalImage.getWidth();
                int height = originalImage.getHeight();

                DOMImplementation domImpl
                        = SVGDOMImplementation.getDOMImplementation();
                svgDocument = (SVGDocument) domImpl.createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null);
                SVGGraphics2D svg_g2d = new SVGGraphics2D(svgDocument);

                svg_g2d.setColor(Color.red);
                svg_g2d.drawImage(originalImage, 0, 0, null);

                if (i == 0) {
                    System.out.println("bin_size in px: " + bin_size);
                    params.add("bin_size_in_px:\t" + bin_size);
                }

                ArrayList<Point2D.Double> polarities_pos = new ArrayList<Point2D.Double>();
                ArrayList<Point2D.Double> polarities_vector = new ArrayList<Point2D.Double>();
                ArrayList<Integer> polarities_counter = new ArrayList<Integer>();
                ArrayList data = new TextParser().apply(imageName + "/" + filename_polarity_tensor);

                ArrayList img_filenames = (ArrayList) data.get(0);
                ArrayList<Double> xs = (ArrayList<Double>) data.get(1);
                ArrayList<Double> ys = (ArrayList<Double>) data.get(2);
                ArrayList<Double> vxs = (ArrayList<Double>) data.get(3);
                ArrayList<Double> vys = (ArrayList<Double>) data.get(4);

                // Bin centres sit at x + bin_size / 2 in integer arithmetic, and a bin whose
                // centre lies outside the image is dropped. For example, width 150 with bin_size
                // 128 keeps centre 64 but drops 192, so columns 128 to 149 belong to no bin.
                for (int x = 0; x < width; x += bin_size) {
                    for (int y = 0; y < height; y += bin_size) {
                        Point2D.Double p = new Point2D.Double(x + bin_size / 2, y + bin_size / 2);
                        if (p.x >= 0 && p.x < width && p.y >= 0 && p.y < height) {
                            polarities_pos.add(p);
                            polarities_vector.add(new Point2D.Double());
                            polarities_counter.add(0);
                        }
                    }
                }

                for (int i2 = 0; i2 < img_filenames.size(); i2++) {

                    double x = xs.get(i2);
                    double y = ys.get(i2);
                    double vx = vxs.get(i2);
                    double vy = vys.get(i2);

                    for (int cx_idx = 0; cx_idx < polarities_pos.size(); cx_idx++) {

                        // The bounds are strict, so a point exactly on a bin edge, such as x = 128
                        // with bin_size 128, is counted in neither neighbouring bin.
                        if ((x < polarities_pos.get(cx_idx).x + bin_size / 2.0
                                && x > polarities_pos.get(cx_idx).x - bin_size / 2.0)
                                && (y < polarities_pos.get(cx_idx).y + bin_size / 2.0
                                && y > polarities_pos.get(cx_idx).y - bin_size / 2.0)) {
                            Point2D.Double vec = polarities_vector.get(cx_idx);
                            vec.x += vx;
                            vec.y += vy;
                            polarities_vector.set(cx_idx, vec);
                            polarities_counter.set(cx_idx, polarities_counter.get(cx_idx) + 1);
                        }

                    }
                }

                double abs_max_for_this_img = 0.0;
                for (int i2 = 0; i2 < polarities_pos.size(); i2++) {
                    Point2D.Double pos = polarities_pos.get(i2);
                    Point2D.Double vec = polarities_vector.get(i2);
                    double start_x = 0;
                    double start_y = 0;
                    double end_x = 0;
                    double end_y = 0;
                    
                    int counter = polarities_counter.get(i2);
                    if (counter == 0) { // no polarity vectors in this bin 
                    } else {

                        double vx = vec.x;
                        double vy = vec.y;
                        vx = vx / counter;
                        vy = vy / counter;

                        double length = Math.sqrt(vx * vx + vy * vy);

                        double vx_normalized = vx / length;
                        double vy_normalized = vy / length;
                        
                        // The bar follows the half angle of the mean vector. With c as the
                        // normalised x component, the y part is sqrt((1 - c) / 2) and the x part
                        // works out to the matching cosine. A mean along +y (c = 0) gives 0.7071
                        // and 0.7071, a 45 degree bar. c = 1 is special-cased to (1, 0) to avoid
                        // dividing by zero. The y part is never negative, which still gives the
                        // right axis because the bar is drawn symmetrically about the bin centre.
                        double vx_perpendicular = vx_normalized == 1 ? 1 : 0.5*vy_normalized/Math.sqrt(0.5*(1-vx_normalized));
                        double vy_perpendicular = Math.sqrt(0.5*(1-vx_normalized));
                                
                      
                        // scaling multiplies the bar half-length. For a tensor file whose name
                        // contains "normalized", the fixed factor 8128.125 is applied on top.
                        length = scaling * length;

                        if(filename_polarity_tensor.contains("normalized")){
                            length = length * 8128.125;
                        }
                         
                        absolute_max = Math.max(absolute_max, length);

                        abs_max_for_this_img = Math.max(abs_max_for_this_img, length);
                        
                        // The bar runs from the centre minus to the centre plus length times the
                        // unit direction, so its drawn length is twice length.
                        start_x = pos.x - length * vx_perpendicular;
                        end_x = pos.x + length * vx_perpendicular;
                        start_y = pos.y - length * vy_perpendicular;
                        end_y = pos.y + length * vy_perpendicular;

                        if (save_averages) {
                            // The averaged vector components, not the bar direction, are written
                            // under the S1 and S2 header columns.
                            averages.add(ImageUtils.getName(imageName) + "\t" + pos.x + "\t" + pos.y + "\t" + vx + "\t" + vy);
                        }

                        svg_g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
                        svg_g2d.setStroke(new BasicStroke(3));
                        
                        svg_g2d.setColor(Color.YELLOW);
                        // Bars are drawn in yellow at 70% opacity with a 3-pixel stroke, and their
                        // coordinates are truncated to int.
                        svg_g2d.drawLine((int) end_x, (int) end_y, (int) start_x, (int) start_y);

                        if (draw_arrows) {
                            
                            svg_g2d.setColor(Color.RED);
                            
                            svg_g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
                            double arrow_end_1_x = end_x - 3 * vx_perpendicular;
                            double arrow_end_2_x = end_x + 3 * vx_perpendicular;
                            double arrow_end_1_y = end_y - 3 * vy_perpendicular;
                            double arrow_end_2_y = end_y + 3 * vy_perpendicular;

                            // With draw_arrows, an opaque red segment of 3 units is drawn from the
                            // end point back along the bar.
                            svg_g2d.drawLine((int) end_x, (int) end_y, (int) arrow_end_1_x, (int) arrow_end_1_y);

                            double arrow_start_1_x = start_x - 3 * vx_perpendicular;
                            double arrow_start_2_x = start_x + 3 * vx_perpendicular;
                            double arrow_start_1_y = start_y - 3 * vy_perpendicular;
                            double arrow_start_2_y = start_y + 3 * vy_perpendicular;
                        }
                    }
                }
                
                params.add("max_pol:\t" + abs_max_for_this_img);
                
                Element root = svgDocument.getDocumentElement();
                // getRoot with the document element moves the drawn content into svgDocument. This
                // happens before the graphics are disposed and before the document is sized to the
                // image and saved.
                svg_g2d.getRoot(root);
                svg_g2d.dispose();

                System.out.println(imageName + " " + absolute_max);

                ImageSaver.setSize(svgDocument, originalImage.getWidth(), originalImage.getHeight());
                ImageSaver.saveAsSVG(svgDocument, imageName + "/coarse_grained_" + ImageUtils.getName(filename_polarity_tensor) + ".svg");

                new MyWriter().apply(imageName + "/coarse_graining_parameters.txt", params);

                if (save_averages) {
                    new MyWriter().apply(imageName + "/average_" + filename_polarity_tensor, averages);
                }
            }

        } catch (Exception e) {

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            String infos = errors.toString();

            fireError("\nError:\n" + infos);
        }
    }
 
    /**
     * Runs the coarse graining with bin size 128 and scaling 1.3 on the plain tensor file and then
     * on the normalized one.
     */
    public static void main(String args[]){
        ArrayList files = new ListReader().read("/media/project-data/Images_for_Analysis/images for coarse graining/list.lst");
      
        new PolarityTensorCoarseGrainer().coarseGrain(files,false,false,1.3,"polarity_tensor.csv",128);
     
        new PolarityTensorCoarseGrainer().coarseGrain(files,false,false,1.3,"polarity_tensor_normalized.csv",128);
        System.exit(0);
    }
}
