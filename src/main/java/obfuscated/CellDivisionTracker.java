/*
 * Tracks cell divisions over an ordered list of frames. For each frame it reads the tracked labels
 * and the division marks, finds colours absent from the previous frame, links each one through a
 * shared division mark to a known cell, and saves tracked_cell_divisions.tif with every region
 * repainted in its root colour. The map hm and the list whiteList carry state from frame to frame,
 * so the list must be processed in order.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class CellDivisionTracker extends GenericFunctionTools {
	
	FloodFill pixels=new FloodFill();

	public void trackDivisions(ArrayList list) {
	    // Maps a colour to its parent colour across all frames; a colour mapped to itself is a
	    // root.
	    HashMap hm=new HashMap();
	    HashMap tmpHM;
	    // Holds the previous frame's colours, so colours not in it count as newly appeared cells.
	    ArrayList whiteList=new ArrayList();
	    try {
			for(int i=0;i<list.size();i++) {
				fireProgress(100*i/list.size());
				if(cancel) {
					return;
				}
				String root=ImageUtils.getName((String)list.get(i));
				BufferedImage tracked_cells_resized=new ImageLoader().load(root+"/tracked_cells_resized.tif");
				BufferedImage result=ImageUtils.copyImg(tracked_cells_resized);
				BufferedImage dividing_cells_computer_mode=new ImageLoader().load(root+"/dividing_cells_computer_mode.tif");
				ArrayList grayList=new ArrayList();
				ArrayList orientationList=new ArrayList();
				int width=tracked_cells_resized.getWidth();
				int height=tracked_cells_resized.getHeight();
				// On the first frame every colour becomes its own root, and the labels are saved
				// unchanged.
				if(i==0) {
				    for(int x=0;x<width;x++) {
				        for(int y=0;y<height;y++) {
				            int rgb=tracked_cells_resized.getRGB(x,y);
				            if(rgb==0x000000 || rgb==0xffffff) {
				                continue;
				            }
				            hm.put(rgb,rgb);
				            grayList.add(rgb);
				            // Blackening the whole region makes the scan skip its other pixels, so
				            // each colour is recorded once, at its first pixel in column-by-column
				            // order.
				            pixels.floodFill4IncludingWhite(tracked_cells_resized,x,y,0x000000);
				        }
				    }
				    ImageSaver.save(result,root+"/tracked_cell_divisions.tif");
				} else {
				    tmpHM=new HashMap();
				    // Takes a copy of this frame's labels before the scan below blackens
				    // tracked_cells_resized.
				    BufferedImage prev=ImageUtils.copyImg(result);
				    
				    for(int x=0;x<width;x++) {
				        for(int y=0;y<height;y++) {
				            int rgb=tracked_cells_resized.getRGB(x,y);
				            if(rgb==0x000000 || rgb==0xffffff) {
				                continue;
				            }
				            grayList.add(rgb);
				            // Seed point at the same index as its colour in grayList.
				            orientationList.add(new Point(x,y));
				            pixels.floodFill4IncludingWhite(tracked_cells_resized,x,y,0x000000);
				        }
				    }
				    ArrayList newCells = new ArrayList(grayList);
				    // Example: previous frame {A,B}, current frame {A,C} gives newCells {C}.
				    newCells.removeAll(whiteList);
				    for(int x=0;x<width;x++) {
				        for(int y=0;y<height;y++) {
				            int rgb=prev.getRGB(x,y);
				            if(rgb==0x000000 || rgb==0xffffff) {
				                continue;
				            }
				            int grayAtDividingCellPoint=dividing_cells_computer_mode.getRGB(x, y);

				            // Maps a division-mark colour to a known cell whose first pixel lies
				            // on it; a later cell on the same mark overwrites an earlier one.
				            if(grayAtDividingCellPoint!=0x000000 && grayAtDividingCellPoint!=0xffffff) {
					            if(!(newCells.contains(rgb))) {
					                tmpHM.put(grayAtDividingCellPoint, rgb);
					            }
				            }
				            pixels.floodFill4IncludingWhite(prev,x,y,0x000000);
				        }
				    }
				    
				    for(int cc=0;cc<newCells.size();cc++) {
				        int ouc=grayList.indexOf((newCells.get(cc)));
				        Point orientation=(Point) orientationList.get(ouc);
				        int dividing_cells_computer_mode_rgb=dividing_cells_computer_mode.getRGB(orientation.x, orientation.y);
				        // A new cell with no division mark under its seed becomes its own root.
				        if(dividing_cells_computer_mode_rgb==0x000000 || dividing_cells_computer_mode_rgb==0xffffff) {
				            hm.put(result.getRGB(orientation.x, orientation.y),result.getRGB(orientation.x, orientation.y));
				            continue;
				        }
				        Integer grayCandidate=(Integer)tmpHM.get(dividing_cells_computer_mode_rgb);
				        if(grayCandidate!=null) {
				            int proposedGrey=grayCandidate;
				            // A candidate that is not yet a key in hm is used directly as the
				            // mother.
				            int motherCellGrey=proposedGrey;
				            // follow the parent chain until a colour maps to itself
				            if(hm.containsKey(proposedGrey)) {
				                while(true) {
									int parent=(Integer)hm.get(proposedGrey);
				                    if(parent==proposedGrey) {
				                        motherCellGrey=parent;
				                        break;
				                    }
				                    proposedGrey=parent;
				                }
				            }
				        	// Example: if C's seed and A's seed both lie on mark D, tmpHM holds D
				        	// to A, and with hm holding A to A, C maps to A.
				        	hm.put(result.getRGB(orientation.x, orientation.y),motherCellGrey);
				        } else {
				        	hm.put(result.getRGB(orientation.x, orientation.y),result.getRGB(orientation.x, orientation.y));
				        }
				    }
				    // savePix is blackened region by region so each region is visited once, while
				    // result takes hm's colour; a region already in that colour stays unchanged.
				    BufferedImage savePix=ImageUtils.copyImg(result);
				    for(int x=0;x<width;x++) {
				        for(int y=0;y<height;y++) {
				            int rgb=savePix.getRGB(x,y);
				            if(rgb==0x000000 || rgb==0xffffff) {
				                continue;
				            }
				            pixels.floodFill4IncludingWhite(savePix,x,y,0x000000);
				            pixels.floodFill4IncludingWhite(result,x,y,(Integer)hm.get(rgb));
				        }
				    }

				    ImageSaver.save(result,root+"/tracked_cell_divisions.tif");
				}
				whiteList.clear();
				whiteList.addAll(grayList);
			}
		} catch (Exception e) {
			StringWriter writer = new StringWriter();
			PrintWriter pw=new PrintWriter(writer);
			e.printStackTrace(pw);
			String stacktrace=writer.toString();
			fireError("\nError:\n"+stacktrace);
			return;
		}
	}
	
	public static void main(String[] args) {
		   System.exit(0);
	}
}
