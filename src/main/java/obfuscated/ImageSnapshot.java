package obfuscated;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
* saves a rectangular snapshot of an image and pastes it back
* at the same place
*/
public class ImageSnapshot 
{
    
        Rectangle region;
        BufferedImage subImage;
        
        
       
        /**
         * Clips the region to the image. A null image clears the region, which makes pasteInto do
         * nothing.
         */
        public void crop(BufferedImage image,Rectangle region)
        {
            if (image == null)
            {
                this.region = null;
                return;
            } 
            
            int x = region.x;
            int y = region.y;
            int w = region.width;
            int h = region.height;
            
            // Determine region of intersection
            if (x < 0)
            {
                x = 0;
                w = w + region.x;
            }
            if (y < 0)
            {
                y = 0;
                h = h + region.y;
            }
            
            if ((x+w) <= 0)
            {
                //entierement en dehors à gauche
                this.region = null;
                return;
            }
            if ((y+h) <= 0)
            {
                //entierement en dehors au dessus
                this.region = null;
                return;
            }
            
            int img_w = image.getWidth();
            // Clipping on the right, for example x=90 and w=20 on a 100-wide image, gives w=10.
            if ((x+w) > img_w)
            {
                w = img_w-x;
            }
            int img_h = image.getHeight();
            if ((y+h) > img_h)
            {
                h = img_h-y;
            }
            if (x >= img_w || y >= img_h)
            {
                //entierement en dehors à droite ou en dessous
                this.region = null;
                return;
            }
            
            this.region = new Rectangle(x,y,w,h);
            // A copy, so later edits to the source do not change the snapshot.
            this.subImage = ImageUtils.copyImg(image.getSubimage(x, y, w, h));
            
        }
        
        /**
         * Writes the snapshot back at its original coordinates into the given image and returns
         * that same image. The image must cover the region.
         */
        public BufferedImage pasteInto(BufferedImage image)
        {
            if (region != null)
            {
                int wi = (int) region.getWidth();
                int hi = (int) region.getHeight();
                
                for (int x = 0; x < wi; x++)
                {
                    for (int y = 0; y < hi; y++)
                    {
                        image.setRGB(region.x+x, region.y+y, subImage.getRGB(x, y));
                    }
                }
            }
            
            return image;
        }
        
        /** crop under the name ImageEditorPanel calls. */
        public void copyFrom(BufferedImage image, Rectangle region)
        {
            crop(image, region);
        }

        /** setSubImage under the name ImageEditorPanel calls. */
        public void setImage(BufferedImage subImage)
        {
            setSubImage(subImage);
        }

        /** getSubImage under the name ImageEditorPanel calls. */
        public BufferedImage getImage()
        {
            return getSubImage();
        }

        public void setSubImage(BufferedImage subImage)
        {
            this.subImage = subImage;
        }
        
        public BufferedImage getSubImage()
        {
            return this.subImage;
        }
    /*
     main test
    */
    public static void main(String[] args)
    {
        ArrayList images = new ListReader().readList("/liste.lst");
        long t0 = System.currentTimeMillis();
        
        ImageSnapshot isnap = new ImageSnapshot();
        
        System.out.println("ellapsed time --> " + (System.currentTimeMillis()-t0)/1000.+"s");
        System.exit(0);
    }
}
