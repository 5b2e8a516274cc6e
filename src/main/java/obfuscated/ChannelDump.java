/*
 * Opens a multichannel TIFF with ImageJ and prints the first value and length of the pixel arrays
 * of channels 1 to 3. It then loads the same file through ImageLoader and reads every pixel while
 * rotating the active channel.
 */
package obfuscated;

import Commons.MyBufferedImage;

import ij.IJ;
import ij.ImagePlus;

public class ChannelDump {
	public static void main(String[] args) {
		
		ImagePlus imp = IJ.openImage("/home/user/Bureau/test_dlg.tif");
		imp.show();
		
		int w = imp.getWidth();
		int h = imp.getHeight();
		short[] ptr1, ptr2, ptr3;
		
		int ptr = 1;
		// The cast needs 16-bit pixel data; any other processor type throws ClassCastException.
		ptr1 = (short[]) imp.getProcessor().getPixels();
		System.out.println(ptr1[0] + " " + ptr1.length);
		imp.setC(2);
		ptr2 = (short[]) imp.getProcessor().getPixels();
		System.out.println(ptr2[0] + " " + ptr2.length);
		imp.setC(3);
		ptr3 = (short[]) imp.getProcessor().getPixels();
		System.out.println(ptr3[0] + " " + ptr3.length);
		imp.setC(1);
		ptr1 = (short[]) imp.getProcessor().getPixels();
		System.out.println(ptr1[0] + " " + ptr1.length);
		
		MyBufferedImage asf = (MyBufferedImage) new ImageLoader().load("/home/user/Bureau/test_dlg.tif");
	    
	    for(int x=0;x<w;x++){
			for(int y=0;y<h;y++){
				
				imp.setC(ptr);
				ptr++;
				// ptr wraps back to 1 after 3, so successive pixels, column by column, are read
				// from channels 1, 2, 3, 1 and so on.
				if(ptr==4){
					ptr = 1;
				}
				int val = imp.getPixel(x, y)[0];
			}
		}
		
		System.exit(0);
	}
}
