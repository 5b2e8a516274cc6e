/*
 * Measures how rough a clone's contour is. For each pair of contour points it compares the
 * straight distance between them with the distance walked along the contour. Pairs are binned by
 * straight distance in steps of 0.1 scaled units, and the mean walked length of each bin is
 * written as a tab-separated table. writeRoughness copies a list of Points into coordinate arrays
 * and hands them to computeRoughness, which does the binning and the writing; main runs the same
 * computation on coordinates read from a text file.
 */
package obfuscated;

import Commons.MyWriter;
import Commons.TextParser;

import java.awt.Point;
import java.util.ArrayList;

public class CloneRoughness {
	/**
	 * mode 0 treats the points as an open contour and 1 as a closed one; it is passed on unchanged
	 * as clone_mode. The list must hold java.awt.Point objects, because the loop casts it.
	 */
	public static void writeRoughness (ArrayList noise_pixels_and_clone_center, double scale, String filename, int mode, boolean append) {
		ArrayList <String> output = new ArrayList <String> ();
		MyWriter mw = new MyWriter ();
		// This empty write comes before the null/empty check, so it happens on every call, even
		// when no table follows.
		mw.apply(filename, output, append);
		if (noise_pixels_and_clone_center == null || noise_pixels_and_clone_center.isEmpty()) return;
		// Closed contours are doubled in computeRoughness, so room for twice the points is kept.
		double x[] = new double[Math.max(5000, 2 * noise_pixels_and_clone_center.size())];
		double y[] = new double[Math.max(5000, 2 * noise_pixels_and_clone_center.size())];
		int n = 0;
		
		for (Point p : (ArrayList <Point>)noise_pixels_and_clone_center) {
			double x_tmp = p.x;
			double y_tmp = p.y;
			x[n] = x_tmp;
			y[n] = y_tmp;
			n++;
		}
		// Only the first size() entries are real points; in closed mode computeRoughness fills the
		// entries after them with a copy of the contour.
		computeRoughness(noise_pixels_and_clone_center.size(), x, y, scale, filename, mode, append);
	
	}
	
	/**
	 * point_x and point_y are changed in place: the first k entries are divided by scale, and in
	 * closed mode entries k..2k-1 are overwritten with a copy, so callers must size both arrays to
	 * at least 2k.
	 */
	public static void computeRoughness (int k, double point_x[], double point_y[], double scale, String filename, int clone_mode, boolean append) {
		int maxArraySize = 10000;
		int roughness[] = new int[maxArraySize];
		double roughness_length[] = new double[maxArraySize];
		double roughness_loc[] = new double[Math.max(maxArraySize, 2 * k)];
		ArrayList <String> output = new ArrayList <String> ();
		double x_sum = 0;
		double y_sum = 0;
		double x_clone_center = 0;
		double y_clone_center = 0;
		int i, j;
		int nb_point = k;
		// The bin width is 1/spatial_incr_reduction = 0.1 scaled units, so a pair 2.37 apart lands
		// in bin (int)23.7 = 23.
		double spatial_incr_reduction = 10;
		
		// Calculate center of clone
		
		for (i = 0; i < nb_point; i++) {
			// The centre is summed from the raw coordinates before the division below, so it is
			// reported in input units, not scaled ones.
			x_sum += point_x[i];
			y_sum += point_y[i];
			
			// With scale 0.45449, a coordinate of 100 becomes about 220.03.
			point_x[i] = point_x[i]/scale;
			point_y[i] = point_y[i]/scale;
		}
		if (nb_point != 0) {
			x_clone_center = x_sum/nb_point;
			y_clone_center = y_sum/nb_point;
		}
		
		// Length of each contour segment and their average
	
		double total_segment_length = 0;
		
		for (i = 0; i < nb_point-1; i++) {   
			roughness_loc[i] = Math.sqrt((point_x[i] - point_x[i+1])*(point_x[i] - point_x[i+1]) + (point_y[i] - point_y[i+1])*(point_y[i] - point_y[i+1]));
			total_segment_length += roughness_loc[i];
		}
		
		// AverageLength*nb_point is used below as the perimeter estimate; e.g. 4 points with
		// segments 1, 1 and 1 give AverageLength 1 and a perimeter of 4.
		double AverageLength = total_segment_length/(nb_point - 1);
		
		// This is the closing segment from the last point back to the first, which closed-mode
		// walks need when they pass the end.
		roughness_loc[nb_point-1] = Math.sqrt((point_x[0] - point_x[nb_point - 1])*(point_x[0] - point_x[nb_point - 1]) + (point_y[0] - point_y[nb_point - 1])*(point_y[0] - point_y[nb_point - 1])); 
		
		// Closed clones: repeat the contour so that walks can run past its end
		if (clone_mode == 1) {
			for (i = 0; i < nb_point; i++) {
				point_x[nb_point + i] = point_x[i];
				point_y[nb_point + i] = point_y[i];
				roughness_loc[nb_point + i] = roughness_loc[i];
			}
		}
		
		// Initialize
		
		for (i= 0; i < 1000; i++) {
			roughness_length[i] = 0.0;
			roughness[i] = 0;
		}
		double max_reach = 1;
	
		double direct_distance;
		
		if (clone_mode == 1) {
			// Each start point i walks j = 1 .. nb_point/2 - 1 steps forward and reads the doubled
			// arrays, so i+j may go past nb_point-1.
			for (i = 0; i < nb_point; i++) {
				double total_length_actual = 0;
				//for traveling the list thru extending to the begining from end
				for (j = 1; j < nb_point/2; j++) {				
					total_length_actual = total_length_actual + roughness_loc[j+i-1];
					direct_distance = Math.sqrt((point_x[j+i] - point_x[i])*(point_x[j+i] - point_x[i]) + (point_y[j+i] - point_y[i])*(point_y[j+i] - point_y[i]));
					
					double path_length;
					// Once the forward walk is longer than half the estimated perimeter, the way
					// back round the other side is shorter, so that length is used instead; e.g. a
					// perimeter of 40 and 25 walked gives 15.
					if (total_length_actual > 0.5*AverageLength*nb_point) {
						path_length = AverageLength*nb_point - total_length_actual;
					} else {
						path_length = total_length_actual;
					}
					
					roughness_length[(int)(direct_distance*spatial_incr_reduction)] += path_length;
					roughness[(int)(direct_distance*spatial_incr_reduction)]++;
					if (direct_distance > max_reach) max_reach = direct_distance;			
				}
			}
		}
		
		if (clone_mode == 0){
			for (i = 0; i < nb_point; i++) {
				double total_length_actual = 0;
				// Open contours cannot wrap, so j stops at the last point, and only walks shorter
				// than half the estimated perimeter plus 5 are counted.
				for (j = 1; j < nb_point - i; j++) {				
					
					total_length_actual = total_length_actual + roughness_loc[j+i-1];
					direct_distance = Math.sqrt((point_x[j + i] - point_x[i])*(point_x[j + i] - point_x[i]) + (point_y[j + i] - point_y[i])*(point_y[j + i] - point_y[i]));
					if (total_length_actual < 5+0.5*AverageLength*nb_point) {
						
						roughness_length[(int)(direct_distance*spatial_incr_reduction)] += total_length_actual;
						roughness[(int)(direct_distance*spatial_incr_reduction)]++;
						if (direct_distance > max_reach) max_reach = direct_distance;
					}
				}
			}
		}
		
		
		// max_reach starts at 1, so the index is at least 9. A max_reach of 12.34 gives (int)123.4
		// - 1 = 122, so bins 0..121 are averaged and written, and bins from 122 up are not.
		int max_reach_index = (int)(max_reach*(spatial_incr_reduction)) - 1;
		for (i = 0; i < max_reach_index; i++) {
			// Dividing by the pair count turns each bin's summed path length into a mean; empty
			// bins stay 0.
			if (roughness[i] > 0) roughness_length[i] = roughness_length[i]/(roughness[i]);
		}
		
		// Output the measured contour roughness over the clone boundary
		
		output.add("#" + "\t" + "Clone_centerX" + "\t" + "Clone_centerY" + "\t" + "Opened(=0)/Closed(=1)_clone"+ "\t" + "Max" );
		output.add("#" + "\t" + x_clone_center +"\t" + y_clone_center + "\t"+  clone_mode + "\t" + max_reach_index);
		
		for (i = 0; i < max_reach_index; i++) {
			// Each row holds the bin index, its lower distance bound in scaled units (index/10)
			// and the mean path length.
			output.add(i+ "\t" + i/spatial_incr_reduction + "\t" + roughness_length[i]); 
		}
	    
		MyWriter mw = new MyWriter ();
		mw.apply(filename, output, append);
		
	}
	
	
	public static void main(String[] args) {
		double scale = 0.45449;
		double x[] = new double[5000];
		double y[] = new double[5000];
		String parent_folder = "/D/sample_images_PA/clone_roughness_test_samples";
		String inputFile = parent_folder + "/" + "test.dat";
		String outputFile = parent_folder + "/roughness_clone_TA.txt";
		TextParser tp = new TextParser();
		// The parser's result is read as the X list at position 0 and the Y list at position 1,
		// and the two are expected to have equal length.
		ArrayList tmp = tp.apply(inputFile);
		ArrayList <Double> listX = ((ArrayList <Double>)tmp.get(0));
		ArrayList <Double> listY = ((ArrayList <Double>)tmp.get(1));
		
		for (int i = 0; i < listX.size(); i++) {
			Double dtmp = (Double) listX.get(i);
			x[i] = dtmp;
			dtmp = (Double) listY.get(i);
			y[i] = dtmp;
		}
		// Runs in closed mode, and append false starts the output file afresh.
		computeRoughness(listX.size(), x, y, scale, outputFile, 1, false);
		
	}

}
