/*
 * Converts, for each listed input, the handCorrection.tif in the folder that ImageUtils.getName
 * derives from its path into handCorrection.png, deleting the TIFF only once the PNG exists on
 * disk. Progress and cancellation are checked before each file. Any exception ends the whole run
 * and is reported through fireError with its stack trace.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class HandCorrectionConverter extends GenericFunctionTools{
	
	public HandCorrectionConverter(){
		
	}
	
	public void convertHandCorrections(ArrayList<String> inFiles){		
		try {
			for(int i=0;i<inFiles.size();i++){
				// With four files this reports 0, 25, 50 and 75; the loop itself never reports
				// 100.
				fireProgress(i*100/inFiles.size());
				if(cancel){ return;}
				String fileName = ImageUtils.getName(inFiles.get(i));
				
				BufferedImage Img = new ImageLoader().load(fileName+"/handCorrection.tif");
				if(Img!=null){
					ImageSaver.save(10, Img, fileName+"/handCorrection.png");
					if(new File(fileName+"/handCorrection.png").exists()){
						new File(fileName+"/handCorrection.tif").delete();
					}
				}				
			}
		} catch (Exception e) {
			StringWriter out = new StringWriter();
			e.printStackTrace(new PrintWriter(out));						
			String exceptionAsString = out.toString();
					
			fireError("\nError:\n"+exceptionAsString);
		}	
	}
	
	public static void main(String[] args) {
		ImageUtils.setMaxNbOfProcessorsToMaxPossible();
		String PATH = "/home/user/Bureau/test_baz_sample/list.lst";
		ArrayList<String> files = new ListReader().read(PATH);
		
		long start = System.currentTimeMillis();		
		
		new HandCorrectionConverter().convertHandCorrections(files);
				
		long end = System.currentTimeMillis();
		System.out.println("ellapsed time --> " + (end-start)/(1000.0) + "s");
		System.exit(0);
	}
}
