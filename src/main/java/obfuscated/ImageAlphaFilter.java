/*
 * Builds new ARGB copies of an image with a changed alpha channel: either one fixed alpha for
 * every pixel, or opaque pixels with chosen colours made fully transparent. Each method keeps the
 * low 24 RGB bits of every source pixel, puts a new top byte in front, and writes into a new image
 * of the same size, reading the source only through getRGB. A benchmark method times each
 * transform over repeated runs and passes results to ImageSaver.
 */
package obfuscated;

import Commons.Loader;
import Commons.MyBufferedImage;

import java.awt.image.BufferedImage;

public class ImageAlphaFilter {
	
	
	
	public static BufferedImage setAlpha(BufferedImage img, float alpha)
	{		
	   // float alpha : Entre 0 [vide] et 1 [Opaque]
		
		// alphaValue entre 0 et 255 
		int alphaValue = alpha > 1f ? (int)alpha : (int)(alpha * 255f);
		// Values above 1 are taken as a raw byte, so 0.2f gives (int)(0.2*255) = 51 while 128f
		// stays 128; anything past 255, such as 300f, is clamped to 255.
		alphaValue = alphaValue > 255 ? 255 : alphaValue;
		
		// Moves the alpha into the top byte; for 255 this is 0xFF000000, a negative int, which
		// still combines correctly because its bits never overlap the masked RGB.
		int alphaInt = alphaValue << 24;
					
		int w = img.getWidth();
		int h = img.getHeight();
		
		BufferedImage newBi = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		
		int rgb;
		for (int x = 0; x < w ; x++) 
		{
			for (int y = 0; y < h; y++) 
			{
				rgb = img.getRGB(x, y);
				// The mask drops the source alpha, so the addition acts as a bitwise OR of the new
				// alpha and the old RGB.
				newBi.setRGB(x, y, alphaInt + (rgb & 0xFFFFFF));
			}
		}
		
		return newBi;
	}

	
	
	public static BufferedImage setAlphaExcludingColors(BufferedImage img, float alpha, int... colors)
	{		
	   // float alpha : Entre 0 [vide] et 1 [Opaque]
		
		// alphaValue entre 0 et 255 
		int alphaValue = alpha > 1f ? (int)alpha : (int)(alpha * 255f);
		alphaValue = alphaValue > 255 ? 255 : alphaValue;
		
		int opaque = (alphaValue << 24) + 0x000000;

					
		int w = img.getWidth();
		int h = img.getHeight();
		
		BufferedImage newBi = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		
		int colorCurrent;
		for (int x = 0; x < w ; x++) 
		{
			for (int y = 0; y < h; y++) 
			{
				// The comparison below uses this value with the new alpha, so an excluded colour
				// only matches if its top byte equals alphaValue, e.g. 0x7F000000 for black at
				// alpha 0.5f.
				colorCurrent = opaque + (img.getRGB(x, y) & 0xFFFFFF);
				
				for (int i = 0; i < colors.length; i++) 
				{
					if (colorCurrent == colors[i])
					{
						colorCurrent = 0x00000000;
					}
				}
				
				newBi.setRGB(x, y, colorCurrent);
			}
		}
		
		return newBi;
	}
	
		// Rend transparentes les couleurs donnees, les autres pixels deviennent opaques
		
		public static BufferedImage makeColorsTransparent(BufferedImage img, int... colors)
		{
			if(img == null)
			{
				return null;
			}
			
			int w = img.getWidth();
			int h = img.getHeight();
			
			BufferedImage newBi = new MyBufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			
			int opaque = 0xFF << 24;
			
			int rgb; 
			int colorCurrent;
			
			for (int x = 0; x < w; x++)
			{
			    for (int y = 0; y < h; y++)
			    {
			        rgb = img.getRGB(x, y);

			        colorCurrent = opaque + (rgb & 0xFFFFFF);
			        
			        // With a null colour array every pixel is simply made opaque.
			        if (colors != null)
			        {
			        	for (int i = 0; i < colors.length; i++) 
						{
							// Matches either the opaque form or the raw source pixel, so a colour
							// given with alpha 0xFF hits any pixel of that RGB whatever its source
							// alpha.
							if ((colorCurrent == colors[i] || rgb == colors[i]))
							{
								colorCurrent = 0x00000000;
							}
						}
			        }
			        		        
			        newBi.setRGB(x, y, colorCurrent);
			    }
			}	
			
			
			return newBi;
			
		}
	
	public static void runBenchmark(String[] args) 
	{
		
		BufferedImage test = new Loader().load("c:/test.png");
		
		int count = 100;
		long deb = System.currentTimeMillis();
		
		for (int i = 0; i < count; i++) 
		{
			makeColorsTransparent(test, new int[] {0xFF000000});
		}
		
		// Elapsed milliseconds for all count runs, divided by 1000d to print seconds.
		System.out.println("ellapsed time --> " + (System.currentTimeMillis() - deb) / 1000d);
		
		ImageSaver.popJ(makeColorsTransparent(test, new int[] {0xFF000000}));
		
		
		BufferedImage test2 = new Loader().load("c:/test.png");
		deb = System.currentTimeMillis();
		
		for (int i = 0; i < count; i++) 
		{
			setAlpha(test2, 0.2f); 
		}
		
		System.out.println("ellapsed time --> " + (System.currentTimeMillis() - deb) / 1000d);
		
		// Fixe l'opacité de tous les pixels de l'image à 20%
		ImageSaver.popJ(setAlpha(test2, 0.2f));
		
		BufferedImage test3 = new Loader().load("c:/test.png");
		
		deb = System.currentTimeMillis();
		for (int i = 0; i < count; i++) 
		{
			makeColorsTransparent(test3, new int[] {0xFF000000, 0xFF8FF7F6});
		}
		
		System.out.println("ellapsed time --> " + (System.currentTimeMillis() - deb) / 1000d);
		
		ImageSaver.popJ(makeColorsTransparent(test3, new int[] {0xFF000000, 0xFF8FF7F6}));
		
		// Recomputes the two-colour result and hands it to ImageSaver.save with a file path.
		ImageSaver.save(makeColorsTransparent(test3, new int[] {0xFF000000, 0xFF8FF7F6}), "c:/negat2.png");
	
	}

		
	
}
