/*
 * Writes uncompressed 24-bit AVI movies into a RandomAccessFile. openFile writes the whole header
 * with a zero frame count and records where the count-dependent fields sit. Each writeFrame
 * appends one "00db" chunk of bottom-up BGR pixels and counts it. finish patches those fields and
 * appends the "idx1" index, so the calls must come in that order on one shared file and frame
 * size. patchFrameRate edits an existing file, and writeMovie hands an ImagePlus to ImageJ's own
 * writer.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;

import ij.ImagePlus;
import ij.plugin.filter.AVI_Writer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;


public class AviWriter extends GenericFunctionTools {

	RandomAccessFile file;
	/**
	 * Used by the header size expressions; it is zero while writeHeader runs, so those fields
	 * start as placeholders until updateHeader copies frameCounter in.
	 */
	int frameCount = 0;
	int width, height, fpsScaled;
	String description, fileName;
	int frameCounter;
	// file offsets of the header fields that are patched once the frame count is known
	ArrayList headerPositions;

	public AviWriter(){ }

	/**
	 * Reads the first image only to size the movie, then writes every entry including the first.
	 * names sets the loop length, and list is read at the same index. Cancelling breaks the loop,
	 * yet finish still patches the header for the frames written; exceptions become a stack-trace
	 * string for fireError.
	 */
	public void writeFileList(ArrayList list, ArrayList names, String aviFileName, int fps, String description)
	{
		ImageLoader loader = new ImageLoader();
		BufferedImage image = loader.loadImage((String)list.get(0), (String)names.get(0));
		try {	
			startWriting(image, aviFileName, fps, description); 
			int size = names.size();
			for (int i = 0; i < size; i++) 
			{
				fireProgress(i*100/size);
				if (this.cancel) break;
				loader = new ImageLoader();
				image = loader.loadImage((String)list.get(i), names.get(i).toString());
				writeFrame(image);
			}
			finish();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			fireError("\nError:\n"+exceptionAsString);
		}
	}


	public void startWriting(BufferedImage image, String aviFileName, int fps, String description) 
	{
		openFile(image.getWidth(), image.getHeight(), aviFileName, fps, description);
	}

	public void openFile(int width, int height, String fileName, int fps, String description) 
	{
		try
		{
			// The rate is stored times 100 against a header scale of 100, so rate/scale is fps: 5
			// becomes 500/100.
			fpsScaled = fps*100;
			this.description=description;
			this.fileName = fileName;
			this.width = ImageUtils.roundDimension(width);
			this.height = ImageUtils.roundDimension(height);
			// Deleting first matters because "rw" mode does not truncate, which would leave old
			// bytes past the new end.
			new File(fileName).delete();
			file = new RandomAccessFile(fileName, "rw");
			writeHeader();
		}
		catch (Throwable throwable) {  throw rethrow(throwable);}
	}

	public void writeHeader()
	{
		try
		{
			// Offsets added here, in order, are the ones updateHeader seeks back to: RIFF size,
			// main frame count, stream length and movi list size.
			headerPositions = new ArrayList();
			writeString("RIFF");
			headerPositions.add(file.getFilePointer());
			writeInt(224+width*height*3*frameCount-8+3976);

			writeString("AVI LIST");
			writeInt(216);
			writeString("hdrlavih");
			writeInt(56);
			// Microseconds per frame, computed in integer steps: fps 5 gives 100000/500*1000 =
			// 200000; fps must not be zero.
			writeInt((int)(100000/fpsScaled*1000));
			writeInt((int)(width*height*3*fpsScaled/100));
			writeInt(0);
			writeInt(0x0010);

			headerPositions.add(file.getFilePointer());
			writeInt(frameCount);
			writeInt(0);
			writeInt(1);
			writeInt(width*height*3);
			writeInt(width);
			writeInt(height);
			writeInt(0);
			writeInt(0);
			writeInt(0);
			writeInt(0);

			writeString("LIST");
			writeInt(140);
			writeString("strlstrh");
			writeInt(56);
			writeString("vidsDIB ");
			writeInt(0);
			writeInt(0);
			writeInt(0);
			writeInt(100);
			writeInt(fpsScaled);

			writeInt(0);
			headerPositions.add(file.getFilePointer());
			writeInt(frameCount);
			writeInt(width*height*3);
			writeInt(0);
			writeInt(0);
			writeInt(0);
			writeInt(0);

			writeString("strf");
			writeInt(40);
			writeInt(40);
			writeInt(width);
			writeInt(height);
			writeShort(1);
			writeShort(24);
			writeInt(0);
			writeInt(width*height*3);
			writeInt(0);
			writeInt(0);
			writeInt(0);
			writeInt(0);


			writeString("strn");
			writeInt(16);
			writeString("TA creates AVI JUNK ");
			// A 3840-byte block for the description, zero-padded when the description is shorter.
			writeInt(3840);
			writeString(description);
			if (description.length() < 3840) {
				int pad = 0;
				for (int i=0; i<3840-description.length(); i++)
					file.writeByte(pad);

			}
			writeString("LIST");
			headerPositions.add(file.getFilePointer());
			// Counts the 4-byte "movi" tag plus, per frame, an 8-byte chunk header and
			// width*height*3 bytes: two 16x16 frames give 2*(768+8)+4 = 1556.
			writeInt(frameCount*(width*height*3+8)+4);
			writeString("movi");
		}
		catch (Throwable throwable) {  throw rethrow(throwable);}
	}

	public void updateHeader()  {
		try
		{
			// Copies the running count so writeHeader's expressions now give final values; the
			// last seek returns to where finish stopped.
			frameCount = frameCounter;
			file.seek((Long)headerPositions.get(0));
			writeInt(224+width*height*3*frameCount-8+3976);

			file.seek((Long)headerPositions.get(1));
			writeInt(frameCount);

			file.seek((Long)headerPositions.get(2));
			writeInt(frameCount);

			file.seek((Long)headerPositions.get(3));
			writeInt(frameCount*(width*height*3+8)+4);

			file.seek((Long)headerPositions.get(4));
		}
		catch (Throwable throwable) {  throw rethrow(throwable);}
	}

	public void finish() 
	{
		try
		{
			// Recorded before updateHeader so that its final seek lands after the frame data,
			// where the index goes.
			headerPositions.add(file.getFilePointer());
			updateHeader();
			if(frameCounter>0)
			{
				writeString("idx1");
				writeInt(frameCounter*16);

				writeString("00db");
				writeInt(16);
				writeInt(4);
				writeInt(width*height*3);

				// Each 16-byte entry holds tag, flags 16, offset and size. Offsets count from the
				// "movi" tag, so frame i is at 4+i*(8+width*height*3), for example 780 for i=1
				// with 768-byte frames.
				for (int i=1; i<frameCounter; i++)
				{
					writeString("00db");
					writeInt(16);
					writeInt(4+8*(i)+i*(width*height*3));
					writeInt(width*height*3);
				}
				file.close();
			}
		}
		catch (Throwable throwable) {  throw rethrow(throwable);}
	}



	public void writeFrame(BufferedImage image)
	{
		try
		{
			writeString("00db");
			writeInt(width*height*3);
			int imWidth = image.getWidth();
			int imHeight = image.getHeight();
			if (( imWidth > width ) || ( imHeight > height )) {
				double widthFactor = (double) imWidth / width;
				double heightFactor = (double) imHeight / height;
				int newWidth;
				int newHeight;
				// Shrinks by the larger factor so both sides fit, keeping the aspect ratio:
				// 200x200 into 100x50 gives factors 2 and 4, so 50x50, which is then centred at x
				// 25.
				if (widthFactor < heightFactor) {
					newWidth = (int) Math.round((1/heightFactor) * imWidth);
					newHeight = height;
				}
				else {
					newWidth = width;
					newHeight = (int) Math.round((1/widthFactor)  * imHeight);
				}
				BufferedImage imageScaled = new MyBufferedImage( newWidth , newHeight , BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = imageScaled.createGraphics();
				g2d.drawImage(image, 0, 0, newWidth, newHeight, null);
				g2d.dispose();

				image = imageScaled;
				imWidth = image.getWidth();
				imHeight = image.getHeight();
			}
			if (imWidth != width || imHeight != height) {
				image = centerImage(image);
				imWidth = image.getWidth();
				imHeight = image.getHeight();
			}
			byte[] withString = new byte[imWidth * imHeight * 3];
			int count = 0;
			
			// bottom-up rows, BGR byte order
			for (int j = imHeight - 1; j >= 0; j--) 
			{
				for (int i = 0; i < imWidth; i++) 
				{
					// getRGB packs pixels as 0xAARRGGBB, so the low byte is blue.
					withString[count++] = (byte)(image.getRGB(i, j) & 0xff);
					withString[count++] = (byte) ((image.getRGB(i, j) & 0xff00) >> 8);
					withString[count++] = (byte) ((image.getRGB(i, j) & 0xff0000) >> 16);
				}
			}
			file.write(withString);
			frameCounter++;
		}
		catch (Throwable throwable) {  throw rethrow(throwable);}
	}

	/**
	 * Places the image at half the size difference on a new width by height canvas.
	 */
	public BufferedImage centerImage(BufferedImage image)
	{
		BufferedImage newImage = new MyBufferedImage( width , height , BufferedImage.TYPE_INT_RGB);
		int imWidth = image.getWidth();
		int imHeight = image.getHeight();
		int x = (width-imWidth)/2;
		int y = (height-imHeight)/2;
		Graphics2D g2d = newImage.createGraphics();
		g2d.drawImage(image, x, y, null);
		g2d.dispose();
		return newImage;
	}
	private void writeString(String s) throws IOException {
		file.write(s.getBytes());
	} 

	/**
	 * Little-endian, as RIFF requires: 0x12345678 is written as 78 56 34 12.
	 */
	private void writeInt(int v) throws IOException {
		file.write(v&0xff); 
		file.write((v>>>8)&0xff); 
		file.write((v>>>16)&0xff); 
		file.write((v>>>24)&0xff);
	} 	   

	private void writeShort(int v) throws IOException {
		file.write(v&0xff); file.write((v>>>8)&0xff); 
	}

	/**
	 * Reopens into the shared file field, so it is not for use while a movie is being written.
	 * Only when three bytes at offset 220 match fixed values are offset 32 (microseconds per
	 * frame) and offset 132 (rate) rewritten; these are the offsets writeHeader uses.
	 */
	public void patchFrameRate(String aviFileName, int fps)
	{
		try
		{
			int fpsScaled = fps*100;
			file = new RandomAccessFile(aviFileName,"rw");
			file.seek(220);
			if ( (file.readByte()==66) && (file.readByte()==73) && (file.readByte()==80)) 
			{
				file.seek(32);
				writeInt( (int)(100000/fpsScaled*1000) );
				file.seek(132);
				writeInt(fpsScaled);
			} 	
			file.close();
		}
		catch (Throwable throwable) {  throw rethrow(throwable);}
	}

	public void writeMovie(ImagePlus imp, String aviFileName, int fps)
	{
		try {
			AVI_Writer aw = new AVI_Writer();
			// Any exception ends here with a printed message and no rethrow.
			aw.writeImage(imp, aviFileName, 543649392, fps);
		} catch  (Exception e) {
			System.out.println("ImageJ could not save the movie");
		}
	}

	public static void main(String[] args) {
		String folder = "/D/sample_images_PA/trash_test_mem/mini_vide";
		ListReader lr = new ListReader();
		ArrayList list =  lr.readList(folder+"/list.lst");
		long t0 = System.currentTimeMillis();
		
		new AviWriter().writeFileList(list, list, folder+"/out.avi", 5, "test");
		System.out.println(folder+"/out.avi");
		System.out.println("ellapsed time --> "+(System.currentTimeMillis()-t0)/1000.0+"s");
		System.exit(0);

	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		// T is inferred as RuntimeException at call sites, so nothing extra is declared. The
		// method never returns; its return type only lets callers write throw rethrow(t).
		throw (T) throwable;
	}

}
