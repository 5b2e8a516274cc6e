/*
 * Estimates the translation between consecutive images of a file list, running each pairwise
 * estimate as a callable in batches sized to the processor count. computeShifts queues one
 * ShiftTask per neighboring pair, whose call loads both images and matches the second against a
 * tiled copy of the first. The outputs are gathered after the loop and appended after a fixed
 * (0,0) for the first image.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ShiftTask extends GenericFunctionTools{

	public ShiftTask(){
		super();
	}

	public ShiftTask(Object... objs){
		setCallableParameters(objs);
	}

	@Override
	public Object call() {
		if(callableParameters==null){return null;}
		int inputs = callableParameters.length;
		// Exactly three parameters, the two paths and the channel, select a shift computation; any
		// other count goes to the parent's call.
		if(inputs==3){
			return computeShiftFromPaths((String)callableParameters[0], (String)callableParameters[1], 
				ImageUtils.String2Int(callableParameters[2]));
		}
		return super.call();
	}
	
	public ArrayList<Point> computeShifts(ArrayList<String> inFiles, int channel){		
		ArrayList<Point> shifts = new ArrayList<Point>();
		Point shift_00 = new Point(0,0);
		shifts.add(shift_00);				
		
		//shift futures
		Callable<Object>[] shift_futures = new Callable[ImageUtils.nb_of_processors_to_use];
		
		for(int i=1;i<inFiles.size();i++){			
			fireProgress(i*100/inFiles.size());
			//	cancel Shifts computation
			if(cancel){ return shifts;}
			
			shift_futures = addCallableOrExecuteIfFullAndSaveOutput(shift_futures, 
				new ShiftTask(inFiles.get(i-1), inFiles.get(i), channel));				
		}
		
		finalizeAndGetOutPut(shift_futures);
		ArrayList<Object> shift_outputs = getCallableOutputs();
		if(shift_outputs!=null){
			for(Object o:shift_outputs){
				Point shift = (Point)o;
				shifts.add(shift);
			}
		}
		
		return shifts;
	}
	
	private Point computeShiftFromPaths(String imgPath_1, String imgPath_2, int channel){
		BufferedImage img1 = new ImageLoader().load(imgPath_1);
		BufferedImage img2 = new ImageLoader().load(imgPath_2);
		return computeShift(img1, img2, channel);
	}
	
	public Point computeShift(BufferedImage img1, BufferedImage img2, int channel){
		Point shift = null;
		
		int w = img2.getWidth();
		int h = img2.getHeight();				

		//search the best match of img2 in the tiled img1
		
		int channelShift = ImageUtils.getShift(channel);
		int mask = ImageUtils.getMask(channel);
		
		
		ImageTiler tiler = new ImageTiler(img1, 32, 32, 2);
		int[] img_ = img2.getRGB(0, 0, w, h, null, 0, w);
		// The whole pixel array of img2 is passed in row-major order with scan width w; for a 700
		// by 350 image the next two arguments are 100 and 50.
		Point2D.Double match = tiler.searchBestMatchInImage(img_, w/7, h/7, 3, 
			new Rectangle(0, 0, w, h), channelShift, mask);
		
		//bring to int
		shift = new Point((int)match.x, (int)match.y);
		
		return shift;
	}
	
	public static void main(String[] args) {
		// File does not expand environment variables, so this prints the literal text %APPDATA%.
		System.out.println(new File("%APPDATA%").toString());
	}
}
