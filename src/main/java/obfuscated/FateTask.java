/*
 * Paints each cell of a frame's tracked boundary image with a fate color taken from shared
 * daughter and survivor color lists, and saves the result as bd_fate.tif in that frame's folder.
 * The lists, the division flag and the tracked colors are static, so the six-argument constructor
 * sets them for every FateTask. The one-argument constructor sets only the path and depends on
 * such an earlier call. paintFate scans the input image, starts a contour at each non-background
 * pixel and paints that region on a separate output image.
 */
package obfuscated;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.Callable;

class FateTask implements Callable{
	String folder;
	static ArrayList daughtersA;
	static ArrayList daughtersB;
	static ArrayList survivors;
	static ArrayList bothDaughters;
        static boolean includeDivisions;
	static ArrayList trackedColors;

	
	FateTask(String path,ArrayList daughtersA,ArrayList daughtersB,ArrayList survivors,boolean includeDivisions,ArrayList colors){
		this.folder=path;		
		this.daughtersA=daughtersA;
		this.daughtersB=daughtersB;
		this.survivors=survivors;
                this.includeDivisions=includeDivisions;	
		this.trackedColors=colors;	
		// bothDaughters is the intersection of the two daughter lists and is rebuilt each time the
		// full constructor runs.
		bothDaughters=new ArrayList(daughtersA);
                bothDaughters.retainAll(daughtersB);
                
	}
	FateTask(String path){
		this.folder=path;
	}
	public Void paintFate(){        
		ContourWalker contour=new ContourWalker();
		BufferedImage img;
                BufferedImage out;
                // This local folder shadows the field and holds the name that ExportUtils.getName
                // derives from the stored path.
                String folder=ExportUtils.getName(this.folder);
                if (includeDivisions==false){
                    img= new ImageLoader().load(folder+"/tracked_bd.tif");  
                    out=ExportUtils.copyImg(img);
                }else{
                    
                  img= new ImageLoader().load(folder+"/tracked_bd_including_divisions.tif"); 
                  // With divisions included, the output starts from the bd_fate.tif already in the
                  // folder, so that file is expected from an earlier pass; it is then overwritten
                  // at the end.
                  out=new ImageLoader().load(folder+"/bd_fate.tif"); 
                    
                }
	
		int width=img.getWidth();
		int height=img.getHeight();
		for (int i =0;i<width;i++){
			for (int j=0;j<height;j++){
				int c=img.getRGB(i, j);
				if (c!=0 && c!=FloodFill.WHITE){					
					contour.fill(img, i,j,0);
                                        if (includeDivisions==true){
                                            // In this mode only colors in trackedColors are
                                            // painted; other cells keep whatever bd_fate.tif
                                            // already had.
                                            if (this.trackedColors.contains(c)){
                                                    // The checks run in order and later ones win: a
                                                    // color in both daughter lists gets the
                                                    // bothDaughters value, and a survivor gets its value
                                                    // even if it is also a daughter; a color in none
                                                    // keeps 16711680.
                                                    int c_fate=16711680;
                                                    if (this.daughtersA.contains(c)){
                                                            c_fate=65331;
                                                    }
                                                    if (this.daughtersB.contains(c)){
                                                            c_fate=16763904;
                                                    }
                                                    if (this.bothDaughters.contains(c)){
                                                            c_fate=16751052;
                                                    }
                                                    if (this.survivors.contains(c)){
                                                            c_fate=6711039;
                                                    }                      
                                                    contour.paint(out, c_fate);

						}
                                            }else{
                                                    int c_fate=16711680;
                                                    if (this.daughtersA.contains(c)){
                                                            c_fate=65331;
                                                    }
                                                    if (this.daughtersB.contains(c)){
                                                            c_fate=16763904;
                                                    }
                                                    if (this.bothDaughters.contains(c)){
                                                            c_fate=16751052;
                                                    }
                                                    if (this.survivors.contains(c)){
                                                            c_fate=6711039;
                                                    }                      
                                            
                                                 contour.paint(out, c_fate);
                                                
                                            }
                                       
					
				}
			}
		}
                
		ImageSaver.save(out, folder+"/bd_fate.tif");
                return null;
	}
	@Override
	public Object call() {
		return paintFate();
	}
}
