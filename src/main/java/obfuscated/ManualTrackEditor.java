/*
 * Comments out manual tracking rows that fall on a marked area of a mask, and can strip those
 * comment marks again. A pixel counts as marked when the mask holds 16711680 there and the frame's
 * manual_tracks_id_small.tif is non-zero. removeMarkedTracks matches rows of the frame's
 * manual_tracking_fixed_ files by frame index and pixel position. collectTrackIds matches rows of
 * manual_tracking.csv by frame index and track id. Every rewrite goes through a .tmp file beside
 * the original, which then replaces it, and failures inside the rewriters are printed rather than
 * thrown.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ManualTrackEditor extends GenericFunctionTools{
	

	

	public void removeMarkedTracks(ArrayList list_of_folders,BufferedImage wing_mask,int index){	
		// Works on a copy, so the caller's mask is never changed here.
		BufferedImage wing=ExportUtils.copyImg(wing_mask);
		ArrayList times = new ArrayList();
		ArrayList x_coords = new ArrayList();
		ArrayList y_coords = new ArrayList();
		
		try{
                       // name is the frame's entry cut by strCutLeftLast at its last '.', and the
                       // timelapse folder below is cut the same way from entry 0.
                       String name = ExportUtils.strCutLeftLast((String)list_of_folders.get(index), ".");    
                       
                         
                      String timelapse_name = ExportUtils.strCutLeftLast((String)list_of_folders.get(0), ".");    
                      
                      ArrayList names = ExportUtils.findFiles(timelapse_name, "manual_tracking_fixed_");
        
			
			BufferedImage img=new ImageLoader().load(name+"/manual_tracks_id_small.tif");

			for (int j = 0; j < img.getWidth(); j++) {
				for (int k = 0; k < img.getHeight(); k++) {
					// Each marked pixel adds one (frame, x, y) triple as strings, so a track
					// covering several marked pixels adds several triples.
					if ((img.getRGB(j, k) != 0) && (wing.getRGB(j, k) == 16711680)) {                                    	
                                                  
						times.add(index+"");
						x_coords.add(j+"");
						y_coords.add(k+"");
							
					}
				}
			}
                        
                        
		// Fixed-tracking files are kept when their name holds the index in either the three-wide
		// form or the plain form; for index 7 the plain form is manual_tracking_fixed_7_.
		String date_to_sub = "manual_tracking_fixed_"+ExportUtils.create_number_of_the_appropriate_size(index, 3)+"_";
		String date_to_sub_2 = "manual_tracking_fixed_"+index+"_";
		ArrayList list = new ArrayList();
		for (int j = 0;j<names.size();j++){
			if (((String)names.get(j)).contains(date_to_sub) || ((String)names.get(j)).contains(date_to_sub_2)){
				list.add(names.get(j));
			}
		}		
                // The three lists are parallel: entry k of times, x and y together describe one
                // position to remove.
                this.deleteTrackRows(times, x_coords, y_coords, list);
	
		}catch(Exception e){
                  StringWriter out = new StringWriter();
                  e.printStackTrace(new PrintWriter(out));
                  String reponse = out.toString();
                   fireError("\nError:\n" + reponse);  
		}
	
	

       
        }
	/**
	 * For each folder the wing mask is flipped in memory, with zero pixels becoming 16711680 and
	 * all others 0, and is then passed to removeMarkedTracks, so tracks outside the original mask
	 * area are commented out. The flipped mask is not saved.
	 */
	public void invertWingMasks(ArrayList list_of_folders){
                try {
                    for (int i = 0; i < list_of_folders.size(); i++) {
                        // Progress is i*100/size in integer math; a cancel stops before the next
                        // folder.
                        fireProgress((int) (i * 100 / list_of_folders.size()));
                        if (cancel == true) {
                            return;
                        }            
                        String name = ExportUtils.getName((String) list_of_folders.get(i));
                        BufferedImage mask = new ImageLoader().load(name + "/wing_mask.tif");
                        for (int j = 0; j < mask.getWidth(); j++) {
                            for (int k = 0; k < mask.getHeight(); k++) {
                                if (mask.getRGB(j, k) == 0) {
                                    mask.setRGB(j, k, 16711680);

                                } else {
                                    mask.setRGB(j, k, 0);
                                }
                            }
                        }
                        removeMarkedTracks(list_of_folders,mask, i);
                    }        
		}catch(Exception e){
                  StringWriter out = new StringWriter();
                  e.printStackTrace(new PrintWriter(out));
        String reponse = out.toString();
        	fireError("\nError:\n" + reponse);  
		}
	
	

       
        }
	/**
	 * Takes the first fixed-tracking file for index; a frame without one is reported on stderr.
	 */
	public void uncommentTrackFile(ArrayList list_of_folders, int index){
		// The file list is built outside the try, so an exception from findFiles reaches the
		// caller.
		String date_to_sub = "manual_tracking_fixed_"+ExportUtils.create_number_of_the_appropriate_size(index, 3)+"_";
		String date_to_sub_2 = "manual_tracking_fixed_"+index+"_";
		String timelapse_name = ExportUtils.strCutLeftLast((String)list_of_folders.get(0), ".");    
        ArrayList names = ExportUtils.findFiles(timelapse_name, "manual_tracking_fixed_");
		ArrayList list = new ArrayList();
		for (int j = 0;j<names.size();j++){
			if (((String)names.get(j)).contains(date_to_sub) || ((String)names.get(j)).contains(date_to_sub_2)){
				list.add(names.get(j));
			}
		}
		try
		  {
			// Only the first matching file is rewritten, even when both name forms match.
			String originalFile = (String)list.get(0);
			File inFile =new File(originalFile);
			if (!inFile.isFile())
		    {
		      System.out.println("File does not exist");
		      return;
		    }

		    File tempFile = new File(inFile.getAbsolutePath() + ".tmp");

		    BufferedReader br = new BufferedReader(new FileReader(inFile.toString()));
		    PrintWriter pw = new PrintWriter(new FileWriter(tempFile));


		    String line = null;

		    while((line = br.readLine()) != null)
		    {
                                
		        // Lines starting with '#' go through strCutRightFisrt on '#'; every other line is
		        // copied unchanged.
		        if (line.startsWith("#")){		        	
                                line = ExportUtils.strCutRightFisrt(line, "#");
		        	pw.println(line);
                        }else{
		        	pw.println(line);
                        }
		        pw.flush();
		    }
		    pw.close();
		    br.close();

		 
		    // The original is deleted before the rename: if deletion fails the .tmp copy is left
		    // beside it, and if renaming fails the rewritten text remains only in the .tmp file.
		    if (!inFile.delete()) {
		      System.out.println("Could not delete file");
		      return;
		    } 

		  
		    if (!tempFile.renameTo(inFile))
		      System.out.println("Could not rename file");
		    ArrayList empty= new ArrayList();
                    empty.add(list_of_folders.get(index));
			

		  }
		  catch (Exception e)
		  {
				StringWriter out = new StringWriter();
		        e.printStackTrace(new PrintWriter(out));
		        String reponse = out.toString();
		        System.err.println(reponse);
		  }
	}
	
	public void collectTrackIds(ArrayList list_of_folders,BufferedImage wing_mask,int index){
		BufferedImage wing=ExportUtils.copyImg(wing_mask);
		ArrayList times = new ArrayList();
		ArrayList id_coords = new ArrayList();
		
		try{
            String name = ExportUtils.strCutLeftLast((String)list_of_folders.get(index), ".");    
		
            
			BufferedImage img=new ImageLoader().load(name+"/manual_tracks_id_small.tif");
			// get the ids of tracks lying on the marked area of the mask
			for (int j = 0; j < img.getWidth(); j++) {
				for (int k = 0; k < img.getHeight(); k++) {
					if ((img.getRGB(j, k) != 0) && (wing.getRGB(j, k) == 16711680)) {                                    	
						// Track ids are stored as the RGB value minus one, so a pixel 0xFF000005
						// gives id 4; the alpha byte is masked off first.
						int id_to_sub = (img.getRGB(j, k) & 0x00FFFFFF)-1;
						times.add(index+"");
						id_coords.add(id_to_sub+"");
						
					}
				}
			}
					
		//comment out wrong track
		for (int j = 0;j<id_coords.size();j++){
			// Each (id, frame) pair is printed before rewriting, once per marked pixel, so ids
			// repeat.
			System.out.println(((String)id_coords.get(j))+" "+((String)times.get(j)));
		}
                String timelapse_name = ExportUtils.strCutLeftLast((String)list_of_folders.get(0), ".");    
		String file_name = timelapse_name+"/manual_tracking.csv";
		// Matching uses the shared manual_tracking.csv in the timelapse folder, not the per-frame
		// fixed files.
		commentOutRows(file_name, times, id_coords);
	
		}catch(Exception e){
                  StringWriter out = new StringWriter();
                  e.printStackTrace(new PrintWriter(out));
                  String reponse = out.toString();
                   fireError("\nError:\n" + reponse);  
		}
	
	

        
        }
	
	/**
	 * The parameters are parallel lists used as the frame, x and y of each position, plus the
	 * paths of files to rewrite. A row is commented out when its first column equals the frame,
	 * its third the x and its fourth the y; the second column is read but not compared.
	 */
	private void deleteTrackRows(ArrayList times,ArrayList id_coords,ArrayList wild_coords1,ArrayList wild_coords2){
		//remove wrong track from the track file
		for (int b = 0;b<wild_coords2.size();b++){
		  try
		  {
				  
		    String originalFile = (String)wild_coords2.get(b);
		    File inFile = new File(originalFile);
		    // A missing file returns from the whole method, so later files in the list are not
		    // rewritten.
		    if (!inFile.isFile())
		    {
		      System.out.println("File does not exist");
		      return;
		    }

		    File tempFile = new File(inFile.getAbsolutePath() + ".tmp");

		    BufferedReader br = new BufferedReader(new FileReader(inFile.toString()));
		    PrintWriter pw = new PrintWriter(new FileWriter(tempFile));


		    String line = null;

		    while((line = br.readLine()) != null)
		    {
		    	boolean write_line=true;
		    	StringTokenizer parser = new StringTokenizer(line,"\t");
		    	// Only rows with more than three tab-separated fields are written back; shorter
		    	// rows, blank lines included, are left out of the rewritten file.
		    	if (parser.countTokens()>3){
		    	String track_id_t0 = parser.nextToken();
		    	String time_t = parser.nextToken();
		    	String x_t = parser.nextToken();
		    	String y_t = parser.nextToken();
		    	//compare the row with the positions to be removed
		    	String to_write = "";
		    	// The loop stops at the first matching position, so a row gets a single '#'
		    	// however many triples match it.
		    	for(int ij =0; ij<times.size()&&write_line==true;ij++){
		    		String time = (String) times.get(ij);
			    	String id = (String) id_coords.get(ij);
			    	String wild1 = (String) wild_coords1.get(ij);
			    	if (track_id_t0.equals(time) && x_t.equals(id)&& y_t.equals(wild1)){
			    		write_line=false;
			    	}
		    	}
		    	if (write_line==true){
			    	to_write += line;
			    	pw.println(to_write);
		    	}else{
		    		to_write += "#"+line;
		    		System.out.println(line+" has been deleted");
			    	pw.println(to_write);
		    	}
		    	
		    	pw.flush();
		    	
		    	}

		    }
		    pw.close();
		    br.close();

		   

		  
		    if (!inFile.delete()) {
		      System.out.println("Could not delete file");
		      return;
		    } 

		  

		    if (!tempFile.renameTo(inFile))
		      System.out.println("Could not rename file");

		  }
		  catch (Exception e)
		  {
				StringWriter out = new StringWriter();
		        e.printStackTrace(new PrintWriter(out));
		        String reponse = out.toString();
		        System.err.println(reponse);
		  }
	    }	  
				
			

	}
	
	/**
	 * Same rewrite as deleteTrackRows but on one file, matching the first column against the frame
	 * and the second against the track id.
	 */
	private void commentOutRows(String originalFile,ArrayList times,ArrayList id_coords){
		//remove wrong track from the track file
		
		  try
		  {
				  
		    File inFile = new File(originalFile);
		    if (!inFile.isFile())
		    {
		      System.out.println("File does not exist");
		      return;
		    }

		    File tempFile = new File(inFile.getAbsolutePath() + ".tmp");

		    BufferedReader br = new BufferedReader(new FileReader(originalFile));
		    PrintWriter pw = new PrintWriter(new FileWriter(tempFile));


		    String line = null;

		    while((line = br.readLine()) != null)
		    {
		    	boolean write_line=true;
		    	StringTokenizer parser = new StringTokenizer(line,"\t");
		    	// Rows with two or fewer tab-separated fields are not written back and drop out of
		    	// the file.
		    	if (parser.countTokens()>2){
		    	String time_t = parser.nextToken();
		    	String id = parser.nextToken();
		    	//compare the row with the ids to be commented out
		    	String to_write = "";
		    	for(int ij =0; ij<times.size()&&write_line==true;ij++){
		    		String time = (String) times.get(ij);
			    	String id_to_be_com = (String) id_coords.get(ij);
			    	if ((time_t.equals(time) && id.equals(id_to_be_com))){	
			    		write_line=false;
			    	}
		    	}

		    	
		    	if (write_line==true){
			    	to_write += line;
			    	pw.println(to_write);
		    	}else{
		    		to_write += "#"+line;
			    	pw.println(to_write);
		    	}
		    	
		    	pw.flush();
		    	
		    	}

		    }
		    pw.close();
		    br.close();

		    
		  
		    if (!inFile.delete()) {
		      System.out.println("Could not delete file");
		      return;
		    } 

		  

		    if (!tempFile.renameTo(inFile))
		      System.out.println("Could not rename file");

		  }
		  catch (Exception e)
		  {
				StringWriter out = new StringWriter();
		        e.printStackTrace(new PrintWriter(out));
		        String reponse = out.toString();
		        System.err.println(reponse);
		  }
	    	  
				
			

	}
        
        public static void main(String[] args){
        }
           

}
