/*
 * Finds cells that exchange neighbours across a time series of frame folders, records each
 * exchange, and paints and stores the results per frame. For each folder, findBondPartners reads
 * the boundary and tracked-cell images. It maps each pair of cells sharing a boundary to the two
 * cells that touch both. The frame-level entry points run those jobs through the inherited
 * callable pool, compare the maps across frames, and group events by the frame in which the new
 * pair appears. processFrames then hands each frame's events to saveT1Tracks. call() picks the
 * worker method from the number of constructor arguments, so each argument count is tied to one
 * job type. trackStableT1s later reads the saved rows back from last frame to first, filters pairs
 * that recur, and writes stable_T1s.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyWriter;
import Commons.Point3D;

import DB.MySQLDatabseHandler;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class T1Tracker extends GenericFunctionTools
{
	
	/**
	 * Column names for the T1s table, in the order the six values of each row are built in
	 * saveT1Tracks (key frame, x, y, partner frame, x, y). The insertion order matters:
	 * trackStableT1s selects columns by key index 1, 2, 4 and 5. The Integer values are passed
	 * unchanged to the database helper.
	 */
	public static final LinkedHashMap<String, Integer> paramNamesFull = new LinkedHashMap<String, Integer>();
	static
	{
		paramNamesFull.put("losing_pair_cell1_track_pair_still_in_contact", new Integer(0));
		paramNamesFull.put("losing_pair_cell1_track_id", new Integer(0));
		paramNamesFull.put("losing_pair_cell2_track_id", new Integer(0));
		paramNamesFull.put("gaining_pair_cell1_track_id_in_contact", new Integer(0));
		paramNamesFull.put("gaining_pair_cell1_track_id", new Integer(0));
		paramNamesFull.put("gaining_pair_cell2_track_id", new Integer(0));
	}
	
	/**
	 * Four column names for stable_T1s rows; each row built in trackStableT1s holds exactly four
	 * values in this order.
	 */
	public static final LinkedHashMap<String, Integer> paramNamesShort = new LinkedHashMap<String, Integer>();
	static
	{
		paramNamesShort.put("losing_pair_cell1_track_id", new Integer(0));
		paramNamesShort.put("losing_pair_cell2_track_id", new Integer(0));
		paramNamesShort.put("gaining_pair_cell1_track_id", new Integer(0));
		paramNamesShort.put("gaining_pair_cell2_track_id", new Integer(0));
	}
	
	/**
	 * Table written by saveT1Tracks and read back by trackStableT1s in each folder's TA.db.
	 */
	private static final String tableName = "T1s";
	
	public T1Tracker() {}
	
	/**
	 * The stored arguments are read by call(), where their count alone decides which worker method
	 * runs.
	 */
	public T1Tracker(Object... callableParameters)
	{
		this.setCallableParameters(callableParameters);
	}
	
	/**
	 * Dispatch by argument count: 2 runs findBondPartners(folder, fileMask) and returns its map; 3
	 * runs saveT1Tracks and returns null; 6 runs computeBondChanges and returns its four-slot
	 * array; 4 runs drawAppearingBonds and then falls through to super.call(). Any other count
	 * goes straight to super.call(). A new job type needs an unused argument count, or it would be
	 * routed to an existing method.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public Object call()
	{
		if(this.callableParameters.length == 2)
		{
			return findBondPartners((String) this.callableParameters[0].toString(), ImageUtils.String2Int(this.callableParameters[1]));
		}
		else if(this.callableParameters.length == 3)
		{
			// The unchecked cast expects the per-frame map built by processFrames, which may be
			// null for frames without events.
			this.saveT1Tracks(ImageUtils.String2Int(this.callableParameters[0]), (String) this.callableParameters[1].toString(), (HashMap<Point3D.Integer, Point3D.Integer>) this.callableParameters[2]);
			return null;
		}
		else if(this.callableParameters.length == 6)
		{
			return computeBondChanges(ImageUtils.String2Int(this.callableParameters[0]), (HashMap<Point3D.Integer, Point3D.Integer>) this.callableParameters[1], (String) this.callableParameters[2].toString(), (String) this.callableParameters[3].toString(), (boolean) ImageUtils.String2Boolean(this.callableParameters[4]), ImageUtils.String2Int(this.callableParameters[5]));
		}
		else if(this.callableParameters.length == 4)
		{
			// No return here, so this job's result is whatever super.call() returns.
			this.drawAppearingBonds(ImageUtils.String2Int(this.callableParameters[0]), (String) this.callableParameters[1].toString(), (ArrayList<Point>) this.callableParameters[2], (ArrayList<Point>) this.callableParameters[3]);
		}
		
		return super.call();
	}
	
	/**
	 * Runs findBondPartners on every folder in parallel, then compares each frame f with every
	 * later frame f2. An event is recorded when a pair key of f is missing from f2 while its
	 * partner pair is a key in f2 whose own partner is that first key. In other words, the two
	 * pairs swapped roles. Example: frame 3 maps (4,9)->(5,12), and frame 7 lacks (4,9) but maps
	 * (5,12)->(4,9); trackedBonds[7] then gets (4,9,3)->(5,12,7).
	 */
	@SuppressWarnings("unchecked")
	public void collectBondEvents(final ArrayList<String> folders, final int fileMask)
	{
		// The helper returns the array to use from then on, so the reassignment on every iteration
		// must be kept.
		Callable<Object>[] callables = new Callable[ImageUtils.nb_of_processors_to_use];
		for(int i = 0; i < folders.size(); i++)
		{
			// Integer percentage, e.g. the second of four folders (i=1) reports 25.
			this.fireProgress((100 * i / folders.size()));
			if(this.cancel) return;
			callables = this.addCallableOrExecuteIfFullAndSaveOutput(callables, new T1Tracker(folders.get(i), fileMask));
		}
		this.finalizeAndGetOutPut(callables);
		// Indices into this list are used below as frame numbers and must line up with the folder
		// indices that processFrames uses.
		final ArrayList<Object> boundaryOutputs = this.getCallableOutputs();
		
		// Retrieve points and pair
		HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>> trackedBonds = new HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>>();
		for(int f = 0; f < boundaryOutputs.size(); f++)
		{
			this.fireProgress((100 * f / boundaryOutputs.size()));
			if(this.cancel) return;
			HashMap<Point, Point> previous = (HashMap<Point, Point>) boundaryOutputs.get(f);
			HashMap<Point, Point> previous_future = new HashMap<Point, Point>();
			// Every later frame is compared, not just the next one, so the cost grows with the
			// square of the frame count.
			for(int f2 = f + 1; f2 < boundaryOutputs.size(); f2++)
			{
				HashMap<Point, Point> future = (HashMap<Point, Point>) boundaryOutputs.get(f2);
				for(Map.Entry<Point, Point> et : previous.entrySet())
				{
					Point prev_t1 = et.getKey();
					Point prev_pair_t1 = et.getValue();
					
					// Find bonds events
					if(future.containsKey(prev_t1) == false && future.containsKey(new Point(prev_t1.y, prev_t1.x)) == false)
					{
						if(future.containsKey(prev_pair_t1) || future.containsKey(new Point(prev_pair_t1.y, prev_pair_t1.x)))
						{
							// get() returns null when the partner is stored in reversed
							// orientation, so the lookup is retried with x and y swapped.
							Point future_pair_t1 = future.get(prev_pair_t1);
							if(future_pair_t1 == null)
							{
								future_pair_t1 = future.get(new Point(prev_pair_t1.y, prev_pair_t1.x));
							}
							
							// The partner's own partner in f2 must be the original key, in either
							// orientation; this is what marks the swap.
							if(et.getKey().equals(future_pair_t1) || et.getKey().equals(new Point(future_pair_t1.y, future_pair_t1.x)))
							{
								// previous_future is reset only for each f, and the value stored
								// for a key is always that key's partner in f. Once a swap is
								// recorded, any later f2 showing the same swap is skipped, so only
								// the first later frame is kept.
								Point prev_future_pair_t1 = previous_future.get(prev_t1);
								if(prev_future_pair_t1 == null || prev_future_pair_t1.equals(prev_pair_t1) == false)
								{
									// Events are grouped by the frame in which the new pair is
									// seen; the first event for a frame creates its map.
									if(trackedBonds.containsKey(f2))
									{
										HashMap<Point3D.Integer, Point3D.Integer> framed_bonds = trackedBonds.get(f2);
										framed_bonds.put(new Point3D.Integer(prev_t1, f), new Point3D.Integer(prev_pair_t1, f2));
										trackedBonds.put(f2, framed_bonds);
									}
									else
									{
										HashMap<Point3D.Integer, Point3D.Integer> framed_bonds = new HashMap<Point3D.Integer, Point3D.Integer>();
										framed_bonds.put(new Point3D.Integer(prev_t1, f), new Point3D.Integer(prev_pair_t1, f2));
										trackedBonds.put(f2, framed_bonds);
									}
								}
								previous_future.put(prev_t1, prev_pair_t1);
							}
						}
					}
				}
			}
		}
		
		// Writes each frame's events to its database and images; frames with no events still get a
		// job, with a null map.
		this.processFrames(folders, trackedBonds);
	}
	
	/**
	 * Finds the same swap events as collectBondEvents and saves them the same way. It then also
	 * measures bond angle changes around each frame through writeBondReports, using the given
	 * frame distance and filters.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void exportBondEvents(final ArrayList<String> folders, final int frame_diff_to_consider, final int fileMask, boolean constraint_bonds_to_stable_tissues, int constraint_bonds_min_length)
	{
		Callable<Object>[] callables = new Callable[ImageUtils.nb_of_processors_to_use];
		for(int i = 0; i < folders.size(); i++)
		{
			this.fireProgress((100 * i / folders.size()));
			if(this.cancel) return;
			callables = this.addCallableOrExecuteIfFullAndSaveOutput(callables, new T1Tracker(folders.get(i), fileMask));
		}
		this.finalizeAndGetOutPut(callables);
		final ArrayList<Object> boundaryOutputs = this.getCallableOutputs();
		
		// Retrieve points and pair
		HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>> trackedBonds = new HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>>();
		for(int f = 0; f < boundaryOutputs.size(); f++)
		{
			this.fireProgress((100 * f / boundaryOutputs.size()));
			if(this.cancel) return;
			HashMap<Point, Point> previous = (HashMap<Point, Point>) boundaryOutputs.get(f);
			HashMap<Point, Point> previous_future = new HashMap<Point, Point>();
			for(int f2 = f + 1; f2 < boundaryOutputs.size(); f2++)
			{
				HashMap<Point, Point> future = (HashMap<Point, Point>) boundaryOutputs.get(f2);
				
				for(Map.Entry<Point, Point> et : previous.entrySet())
				{
					Point prev_t1 = et.getKey();
					Point prev_pair_t1 = et.getValue();
					
					// Find bonds events
					if(future.containsKey(prev_t1) == false && future.containsKey(new Point(prev_t1.y, prev_t1.x)) == false)
					{
						if(future.containsKey(prev_pair_t1) || future.containsKey(new Point(prev_pair_t1.y, prev_pair_t1.x)))
						{
							Point future_pair_t1 = future.get(prev_pair_t1);
							if(future_pair_t1 == null)
							{
								future_pair_t1 = future.get(new Point(prev_pair_t1.y, prev_pair_t1.x));
							}
							
							if(et.getKey().equals(future_pair_t1) || et.getKey().equals(new Point(future_pair_t1.y, future_pair_t1.x)))
							{
								Point prev_future_pair_t1 = previous_future.get(prev_t1);
								if(prev_future_pair_t1 == null || prev_future_pair_t1.equals(prev_pair_t1) == false)
								{
									if(trackedBonds.containsKey(f2))
									{
										HashMap<Point3D.Integer, Point3D.Integer> framed_bonds = trackedBonds.get(f2);
										framed_bonds.put(new Point3D.Integer(prev_t1, f), new Point3D.Integer(prev_pair_t1, f2));
										trackedBonds.put(f2, framed_bonds);
									}
									else
									{
										HashMap<Point3D.Integer, Point3D.Integer> framed_bonds = new HashMap<Point3D.Integer, Point3D.Integer>();
										framed_bonds.put(new Point3D.Integer(prev_t1, f), new Point3D.Integer(prev_pair_t1, f2));
										trackedBonds.put(f2, framed_bonds);
									}
								}
								previous_future.put(prev_t1, prev_pair_t1);
							}
						}
					}
				}
			}
		}
		
		this.processFrames(folders, trackedBonds);
		// Uses the events grouped by formation frame; writeBondReports looks up each frame index
		// in this map.
		this.writeBondReports(folders, trackedBonds, frame_diff_to_consider, fileMask, constraint_bonds_to_stable_tissues, constraint_bonds_min_length);
	}
	
	/**
	 * Builds events from disappearance and later reappearance in inverted form, instead of a
	 * direct swap test. Each frame's pairs become two-element lists [key, partner]. For each pair,
	 * the code finds the last frame in which it is present, then looks for the inverted pair
	 * [partner, key] within the following frames. Only pairs found in inverted form are saved,
	 * grouped by the frame of reappearance.
	 */
	@SuppressWarnings({ "unchecked", "unused", "rawtypes" })
	public void buildStableT1s(final ArrayList<String> folders, final int fileMask)
	{
		Callable<Object>[] callables = new Callable[ImageUtils.nb_of_processors_to_use];
		for(int i = 0; i < folders.size(); i++)
		{
			this.fireProgress((100 * i / folders.size()));
			if(this.cancel) return;
			callables = this.addCallableOrExecuteIfFullAndSaveOutput(callables, new T1Tracker(folders.get(i), fileMask));
		}
		this.finalizeAndGetOutPut(callables);
		final ArrayList<Object> boundaryOutputs = this.getCallableOutputs();
		
		HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>> trackedBonds = new HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>>();
		ArrayList<ArrayList<ArrayList<Point>>> pairsPerFrame = new ArrayList<ArrayList<ArrayList<Point>>>();
		for(int f = 0; f < boundaryOutputs.size(); f++)
		{
			this.fireProgress((100 * f / boundaryOutputs.size()));
			if(this.cancel) return;
			HashMap<Point, Point> previous = (HashMap<Point, Point>) boundaryOutputs.get(f);
			ArrayList<ArrayList<Point>> framed_pair = new ArrayList<ArrayList<Point>>();
			for(Map.Entry<Point, Point> et : previous.entrySet())
			{
				ArrayList<Point> pair = new ArrayList<Point>();
				Point t1 = et.getKey();
				Point t1_pair = et.getValue();
				pair.add(t1);
				pair.add(t1_pair);
				framed_pair.add(pair);
			}
			pairsPerFrame.add(framed_pair);
		}
		
		// Let's retrieve the stable T1s
		// Algorithm is the following:
		// 1) parse all frames/pairs. 
		// 2) if a pair is present in this frame and not in the further one --> dissolution and associate both point. 
		// 3) look further for two dissolution with inverted pair --> formation and associate both
		HashMap<Point3D.Integer, Point3D.Integer> association = new HashMap<Point3D.Integer, Point3D.Integer>();
		for(int f = 0; f < pairsPerFrame.size(); f++)
		{
			this.fireProgress((100 * f / boundaryOutputs.size()));
			if(this.cancel) return;
			ArrayList<ArrayList<Point>> framed_pair = pairsPerFrame.get(f);
			
			// Holds the last-present frame of the latest pair that dissolved; the formation search
			// uses it only after a dissolution was found for the current pair.
			int lastDissolvedFrame = 0;
			for(ArrayList<Point> pair : framed_pair)
			{
				// look for dissolution of the pair
				int f2;
				// The scan starts at f itself, which always contains the pair, so the first frame
				// without it is at least f+1.
				for(f2 = f; f2 < pairsPerFrame.size(); f2++)
				{
					ArrayList<ArrayList<Point>> future_framed_pair = pairsPerFrame.get(f2);
					if(future_framed_pair.contains(pair) == false)
					{
						// Steps back to the last frame where the pair is present. Example: present
						// in frames 2..5 and absent at 6 gives f2=5 and key (pair cell, 5).
						f2--;
						lastDissolvedFrame = f2;
						// A null value marks a dissolution with no matching formation yet; such
						// entries are skipped when events are grouped.
						association.put(new Point3D.Integer(pair.get(0), f2), null);
						break;
					}
				}
				// Moves f2 to the first frame without the pair (6 in the example above), where the
				// formation search begins.
				f2++;
				
				// without dissolution, f2 is past the last frame and nothing is searched
				ArrayList<Point> inverted_pair = new ArrayList<Point>();
				// Both points are normalized to match findBondPartners' ordering, because list
				// equality compares elements in order.
				inverted_pair.add(this.normalizePoint(pair.get(1)));
				inverted_pair.add(this.normalizePoint(pair.get(0)));
				
				// At most eleven frames are searched (search_range 0 through 10). Example: if the
				// pair is first absent at frame 6, frames 6 to 16 are checked.
				int max_searching_range = 10;
				int search_range = 0;
				for(; f2 < pairsPerFrame.size() && search_range <= max_searching_range; f2++, search_range++)
				{
					ArrayList<ArrayList<Point>> future_framed_pair = pairsPerFrame.get(f2);
					if (future_framed_pair.contains(pair))
					{
						// The pair reappears before the inverted pair: no formation
						break;
					}
					else if (future_framed_pair.contains(inverted_pair))
					{
						// Key frame is the last frame the pair was present; value frame is the
						// frame in which the inverted pair appears.
						association.put(new Point3D.Integer(pair.get(0), lastDissolvedFrame), new Point3D.Integer(pair.get(1), f2));
						break;
					}
				}
			}
		}
		int progressMax = boundaryOutputs.size(); int progress = 0;
		for(Map.Entry<Point3D.Integer, Point3D.Integer> t : association.entrySet())
		{
			this.fireProgress((100 * progress / progressMax));
			if(this.cancel) return;
			
			Point3D.Integer p1 = t.getKey();
			Point3D.Integer p2 = t.getValue();
			// Dissolutions without a formation are not saved.
			if(p2 == null) continue;
			
			// Events are grouped by formation frame, matching the grouping used by
			// collectBondEvents.
			int frame = p2.z;
			if(trackedBonds.containsKey(frame))
			{
				HashMap<Point3D.Integer, Point3D.Integer> framed_bonds = trackedBonds.get(frame);
				framed_bonds.put(p1, p2);
				trackedBonds.put(frame, framed_bonds);
			}
			else
			{
				HashMap<Point3D.Integer, Point3D.Integer> framed_bonds = new HashMap<Point3D.Integer, Point3D.Integer>();
				framed_bonds.put(p1, p2);
				trackedBonds.put(frame, framed_bonds);
			}
		}
		this.processFrames(folders, trackedBonds);
		
	}
	
	/**
	 * Runs computeBondChanges in parallel for every frame, comparing the folder
	 * frame_diff_to_consider before it with the one after it. It writes one CSV of angle rows into
	 * the first folder. It then runs a drawing job for every folder, using the bond lists gathered
	 * from all frames together.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public void writeBondReports(ArrayList<String> folders, HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>> bonds, int frame_diff_to_consider, int fileMask, boolean constraint_bonds_to_stable_tissues, int constraint_bonds_min_length)
	{
		// Now parse all frames
		Callable<Object>[] callables = new Callable[ImageUtils.nb_of_processors_to_use];
		resetCallable(callables);
		for(int f=0; f< folders.size();f++)
		{	
			this.fireProgress((100 * f / folders.size()));
			if(this.cancel) return;
			HashMap<Point3D.Integer, Point3D.Integer> framed_bonds = null;
			// Frames without events pass null, and computeBondChanges then returns an array of
			// four nulls.
			if(bonds.containsKey(f)) framed_bonds = bonds.get(f);
			// Both neighbours are clamped to the list. Example: with 10 folders and a distance of
			// 3, frame 1 compares folders 0 and 4, and frame 8 compares folders 5 and 9.
			int previous = f - frame_diff_to_consider;
			if (previous < 0) previous = 0;
			int future = f + frame_diff_to_consider;
			if (future >= folders.size()) future = folders.size()-1;
			String f_name = ImageUtils.getName(folders.get(previous));
			String f2_name = ImageUtils.getName(folders.get(future));
			callables = this.addCallableOrExecuteIfFullAndSaveOutput(callables, new T1Tracker(f,framed_bonds, f_name, f2_name, constraint_bonds_to_stable_tissues, constraint_bonds_min_length));
		}
		this.finalizeAndGetOutPut(callables);
		
		
		// For each frame, compute bond changes between frame - frame_diff_to_consider and frame + frame_diff_to_consider.

		ArrayList<Object> angles_and_points_outputs = this.getCallableOutputs();

		// These lists collect pairs from every frame, so each folder's drawing below marks the
		// union of all frames' bonds.
		ArrayList<Point> appearing_bond_to_draw = new ArrayList<Point>();
		ArrayList<Point> disappearing_bond_to_draw = new ArrayList<Point>();
		ArrayList<String> outputs = new ArrayList<String>();
		// Header of the tab-separated report; data rows have a variable number of columns.
		outputs.add("frame_nb\tcurrent_appearing_n_disappearing_bds");
		for(int f=0; f< angles_and_points_outputs.size();f++)
		{
			this.fireProgress((100 * f / angles_and_points_outputs.size()));
			if(this.cancel) return;
			
			// Result layout from computeBondChanges: [0] angles after, [1] angles before, [2] bond
			// pairs after, [3] bond pairs before.
			Object cao[] = (Object[])angles_and_points_outputs.get(f);
			if(cao == null) continue;
			
			// The "before" side feeds the disappearing list and rows, and the "after" side the
			// appearing ones.
			if(cao[1]!=null)
			{
				// Bond "disappear"
				ArrayList<Point> angles = (ArrayList<Point>) cao[1];
				disappearing_bond_to_draw.addAll((ArrayList<Point>)cao[3]);
				if(angles != null && !angles.isEmpty())
				{
					// The constant second column tags the row as disappearing; appearing rows use
					// a different constant.
					String aV = f+"\t-13312";
					for(Point p : angles)
					{
						// Only y carries the angle value; computeBondChanges always sets x to 0.
						aV+="\t"+p.y;
					}
					outputs.add(aV);
				}
			}
			if(cao[0]!=null)
			{	
				//Bond "appear"
				ArrayList<Point> angles = (ArrayList<Point>) cao[0];
				appearing_bond_to_draw.addAll((ArrayList<Point>)cao[2]);
				if(angles != null && !angles.isEmpty())
				{
					String aV = f+"\t-16711885";
					for(Point p : angles)
					{
						aV+="\t"+p.y;
					}
					outputs.add(aV);
				}
			}
		}
		// A fileMask of zero or less gives the plain file name. Otherwise the mask number,
		// formatted to width 3 by the helper, is appended to the name.
		if (fileMask<=0)
			(new MyWriter()).apply(ImageUtils.getName(folders.get(0))+"/current_appearing_n_disappearing_bds.csv",outputs);
		else
			(new MyWriter()).apply(ImageUtils.getName(folders.get(0))+"/current_appearing_n_disappearing_bds_"+ImageUtils.create_number_of_the_appropriate_size(fileMask,3)+".csv",outputs);


		// Now parse all frames
		callables = new Callable[ImageUtils.nb_of_processors_to_use];
		// Second pass: four-argument jobs run drawAppearingBonds. Their results are not needed, so
		// the non-saving add is used.
		resetCallable(callables);
		for(int f=0; f< folders.size();f++)
		{	
			this.fireProgress((100 * f / folders.size()));
			if(this.cancel) return;
			String folder_name = folders.get(f);
			callables = this.addCallableAndExecuteIfFull(callables, new T1Tracker(f,folder_name, appearing_bond_to_draw, disappearing_bond_to_draw));
		}
		this.finalize(callables);
	}

	/**
	 * Paints onto handCorrection.tif every bond found in the appearing or disappearing lists, and
	 * saves the result as appearing_n_disappearing_bonds.tif. The bonds are identified by tracing
	 * each boundary of tracked_bd.tif and naming it by its adjacent cells. Any exception is
	 * reported through fireError, and then no image is saved.
	 */
	public void drawAppearingBonds(int frame, String folder_name, ArrayList<Point> appearing_bond, ArrayList<Point> disappearing_bond)
	{
		folder_name = ImageUtils.getName(folder_name);
		try
		{
			PixelTracer pt = new PixelTracer();
			BufferedImage img = new ImageLoader().load(folder_name+"/tracked_bd.tif");
			BufferedImage bds = new ImageLoader().load(folder_name+"/handCorrection.tif");
			BufferedImage cells = new ImageLoader().load(folder_name+"/tracked_cells_resized.tif");
			int width = img.getWidth();
			int height = img.getHeight();
			// The one-pixel image border is never visited.
			for(int x=1;x < width-1; x++)
			{
				for(int y=1;y< height-1; y++)
				{
					int col = img.getRGB(x, y);
					// Pixels of 0 or white are background, not boundary.
					if(col != 0 && col != FloodFill.WHITE)
					{
						// This is a boundary
						pt.traceBoundary(img, x, y, 0);
						int[] adjacent_cells = pt.getAdjacentColors(cells, x, y, true);
						// White is used as "no first cell yet"; the next valid
						// colour makes a bond with the first one.
						int p1 = FloodFill.WHITE;
						// The first valid colour becomes p1, and each later valid colour is paired
						// with p1 only, not with each other.
						for(int i=0;i< adjacent_cells.length; i++)
						{
							int col2 = adjacent_cells[i];
							if(col2 == FloodFill.WHITE || col2 == 0)
							{
								continue;
							}
							else
							{
								if(p1 == FloodFill.WHITE)
								{
									p1 = col2;
								}
								else
								{
									Point bd = this.normalizePointXY(p1, col2);
									// A pair found in both lists is painted as appearing, since
									// this test comes first.
									if(appearing_bond.contains(bd))
									{
										pt.paintTraced(bds, 255*256);
									}
									else if(disappearing_bond.contains(bd))
									{
										pt.paintTraced(bds, 255*256*256);
									}
								}
							}
						}
					}
				}
			}
			ImageSaver.save(bds, folder_name+"/appearing_n_disappearing_bonds.tif");
		}
		catch(Exception s)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			s.printStackTrace(pw);
			String err_message = sw.toString();
			this.fireError("\nError:\n"+err_message);
		}
	}
	/**
	 * Collects angles of the bonds listed in the map, before and after an event. Event keys are
	 * searched in the earlier folder's images, and partner pairs in the later folder's images.
	 * Each bond is identified by the normalized pair of cells next to a traced boundary. The
	 * stable-tissue and minimum-length filters can drop bonds. Each kept bond adds one angle,
	 * stored as Point(0, angle), and its cell pair.
	 */
	public Object[] computeBondChanges(int frame, HashMap<Point3D.Integer, Point3D.Integer> bonds, String previous_folder, String future_folder, boolean constraint_bonds_to_stable_tissues, int constraint_bonds_min_length)
	{
		// First map each bond to its paired bond
		Object[] output = new Object[4];
		HashMap<Point, Point> point2point = new HashMap<Point, Point>();
		// A null map returns four nulls, which writeBondReports skips.
		if(bonds == null) return output;
		for(Map.Entry<Point3D.Integer, Point3D.Integer> en : bonds.entrySet())
		{
			Point3D.Integer p3d = en.getKey();
			// Frame numbers are dropped here, so entries that differ only in frame collapse to a
			// single 2D pair.
			Point pf = new Point(p3d.x, p3d.y);
			p3d = en.getValue();
			Point pp = new Point(p3d.x, p3d.y);
			point2point.put(pf, pp);
		}

		// Now read previous_folder, then future_folder, to get the angles
		ArrayList<Point> future_angles = new ArrayList<Point>();
		ArrayList<Point> past_angles = new ArrayList<Point>();
		ArrayList<Point> bd_points_found = new ArrayList<Point>();
		ArrayList<Point> past_bd_points_found = new ArrayList<Point>();
		ArrayList<Point> future_bd_points_found = new ArrayList<Point>();	
		PixelTracer pt = new PixelTracer();
		BufferedImage img_past = new ImageLoader().load(previous_folder+"/boundaryPlotter.tif");
		BufferedImage angles_past = new ImageLoader().load(previous_folder+"/bd_angles.tif");	
		BufferedImage cells_past = new ImageLoader().load(previous_folder+"/tracked_cells_resized.tif");
		BufferedImage fate_bonds = new ImageLoader().load(previous_folder+"/bd_fate.tif");
		BufferedImage bond_length_before = new ImageLoader().load(previous_folder+"/true_bd_length_plot.tif");
		HashSet<Point> found_bonds = new HashSet<Point>();
		int width = img_past.getWidth();
		int height = img_past.getHeight();
		for(int x=1;x < width-1; x++)
		{
			for(int y=1;y< height-1; y++)
			{
				int col = img_past.getRGB(x, y);
				if(col != 0 && col != FloodFill.WHITE)
				{
					// This is a boundary
					pt.traceBoundary(img_past, x, y, 0);
					int[] adjacent_cells = pt.getAdjacentColors(cells_past, x, y, true);
					int p1 = FloodFill.WHITE;
					for(int i=0;i< adjacent_cells.length; i++)
					{
						int col2 = adjacent_cells[i];
						if(col2 == FloodFill.WHITE || col2 == 0)
						{
							continue;
						}
						else
						{
							if(p1 == FloodFill.WHITE)
							{
								p1 = col2;
							}
							else
							{
								Point bd = this.normalizePointXY(p1, col2);
								found_bonds.add(normalizePointXY(p1, col2));
								// past_bd_points_found acts as a "seen" list, so each bond is
								// handled at most once per pass, at its first traced boundary.
								if(past_bd_points_found.contains(bd) == false && point2point.containsKey(bd))
								{
									
									// With the constraint on, the fate pixel at the boundary start
									// must equal this exact packed value. The later folder's pass
									// checks against a different value.
									if (!constraint_bonds_to_stable_tissues|| (constraint_bonds_to_stable_tissues && (fate_bonds.getRGB(x, y) == (255*256*256+204*256))))
									{
										// A minimum of 0 or less disables the length filter.
										if (constraint_bonds_min_length<=0|| (constraint_bonds_min_length>0 && (bond_length_before.getRGB(x, y)&(256*256*256-1))>constraint_bonds_min_length))
										{

											// The angle value is the low 24 bits of the angle plot
											// at the boundary start pixel.
											past_angles.add(new Point(0, (angles_past.getRGB(x, y)&(256*256*256-1))));
											bd_points_found.add(bd);
										}
									}
									// The bond is marked as seen even when a filter rejected it,
									// so later boundaries of the same pair are not tried.
									past_bd_points_found.add(bd);
									
									
								}
							}
						}
					}
				}
			}
		}
		// Emptied so the same list can serve as the "seen" list for the later folder's pass.
		past_bd_points_found.clear();
		
		// Now for future
		BufferedImage img_future = new ImageLoader().load(future_folder+"/boundaryPlotter.tif");
		BufferedImage angles_future = new ImageLoader().load(future_folder+"/bd_angles.tif");	
		BufferedImage cells_future = new ImageLoader().load(future_folder+"/tracked_cells_resized.tif");
		BufferedImage fate_bonds2 = new ImageLoader().load(future_folder+"/bd_fate.tif");
		BufferedImage bond_length_after = new ImageLoader().load(future_folder+"/true_bd_length_plot.tif");
		HashSet<Point> found_bonds_future = new HashSet<Point>();
		width = img_future.getWidth();
		height = img_future.getHeight();
		for(int x=1;x < width-1; x++)
		{
			for(int y=1;y< height-1; y++)
			{
				int col = img_future.getRGB(x, y);
				if(col != 0 && col != FloodFill.WHITE)
				{
					// This is a boundary
					pt.traceBoundary(img_future, x, y, 0);
					int[] adjacent_cells = pt.getAdjacentColors(cells_future, x, y, true);
					int p1 = FloodFill.WHITE;
					for(int i=0;i< adjacent_cells.length; i++)
					{
						int col2 = adjacent_cells[i];
						if(col2 == FloodFill.WHITE || col2 == 0)
						{
							continue;
						}
						else
						{
							if(p1 == FloodFill.WHITE)
							{
								p1 = col2;
							}
							else
							{
								Point bd = this.normalizePointXY(p1, col2);
								found_bonds_future.add(normalizePointXY(p1, col2));
								// Later-folder bonds are matched against the partner pairs (map
								// values); containsValue scans the whole map on every call.
								if(past_bd_points_found.contains(bd) == false && point2point.containsValue(bd))
								{
									if (!constraint_bonds_to_stable_tissues|| (constraint_bonds_to_stable_tissues && (fate_bonds2.getRGB(x, y) == (255*256+51))))
									{
										if (constraint_bonds_min_length<=0|| (constraint_bonds_min_length>0 && (bond_length_after.getRGB(x, y)&(256*256*256-1))>constraint_bonds_min_length))
										{
											future_angles.add(new Point(0, (angles_future.getRGB(x, y)&(256*256*256-1))));
											future_bd_points_found.add(bd);
										}
									}
									past_bd_points_found.add(bd);
								}
							}
						}
					}
				}
			}
		}


		output[0]= future_angles;
		output[1]= past_angles;
		output[2]= future_bd_points_found;
		output[3]= bd_points_found;
		return output;
	}

	/**
	 * Starts one three-argument job per folder, which call() routes to saveT1Tracks with that
	 * frame's events or null. The folder index is used as the frame number, so it must match the
	 * indices used when events were grouped.
	 */
	@SuppressWarnings("unchecked")
	public void processFrames(final ArrayList<String> folders, HashMap<Integer, HashMap<Point3D.Integer, Point3D.Integer>> trackedBonds)
	{
		
		// Now parse all frames
		Callable<Object>[] callables = new Callable[ImageUtils.nb_of_processors_to_use];
		resetCallable(callables);
		for(int f=0; f< folders.size();f++)
		{	
			this.fireProgress((100 * f / folders.size()));
			if(this.cancel) return;
			HashMap<Point3D.Integer, Point3D.Integer> framed_bonds = null;
			if(trackedBonds.containsKey(f)) framed_bonds = trackedBonds.get(f);
			callables = this.addCallableAndExecuteIfFull(callables, new T1Tracker(f,folders.get(f), framed_bonds));
		}
		this.finalize(callables);
	}
	
	/**
	 * Saves one frame's events as rows of the T1s table and paints the cells involved onto
	 * handCorrection.tif, which is saved as T1s.tif. The database write happens in the finally
	 * block, so it runs even when bonds is null or empty or painting fails; the row list is then
	 * empty or partial.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void saveT1Tracks(int frame, String folder_name, HashMap<Point3D.Integer, Point3D.Integer> bonds)
	{
		ArrayList<ArrayList<Object>> new_t1_tracks = new ArrayList<ArrayList<Object>>();
		folder_name = ImageUtils.getName(folder_name);
		BufferedImage br2 = new ImageLoader().load(folder_name+"/handCorrection.tif");
		
		
		//SQL
		MySQLDatabseHandler handler = null;
		try
		{
			if(bonds != null && !bonds.isEmpty()) 
			{
				// First loop to keep only the latest entry of each bond
				HashSet<Point> present = new HashSet<Point>();
				// When several events share the same 2D key pair, only the one with the highest
				// key frame is kept. Example: (4,9,3) and (4,9,5) keep frame 5.
				HashMap<Point, Point3D.Integer> trueEntries = new HashMap<Point, Point3D.Integer>();
				for(Map.Entry<Point3D.Integer, Point3D.Integer> e : bonds.entrySet())
				{
					Point p = new Point(e.getKey().x, e.getKey().y);
					if(present.contains(p))
					{
						Point3D.Integer pp = trueEntries.get(p);
						if(e.getKey().z > pp.z)
						{
							// update
							trueEntries.put(p, e.getKey());
						}
					}
					else
					{
						present.add(p);
						trueEntries.put(p, e.getKey());
					}
				}
				
				FloodFill ff = new FloodFill();
				BufferedImage t1s = new ImageLoader().load(folder_name+"/tracked_cells_resized.tif");
				ArrayList<Integer> bonds_current = new ArrayList<Integer>();
				ArrayList<Integer> bonds_previous = new ArrayList<Integer>();
				for(Map.Entry<Point, Point3D.Integer> e : trueEntries.entrySet())
				{
					Point3D.Integer p = e.getValue();
					// The kept key is one of the map's own keys, so this returns its partner event
					// point.
					Point3D.Integer pp = bonds.get(p);
					// Flat lists of cell colours: each pair adds both of its cell values, which
					// are matched against pixel colours below.
					bonds_current.add(p.x);bonds_current.add(p.y);
					bonds_previous.add(pp.x);bonds_previous.add(pp.y);
					ArrayList<Object> row = new ArrayList<Object>();
					// Row order matches paramNamesFull: key frame, key cells, partner frame,
					// partner cells.
					row.add(p.z); row.add(p.x); row.add(p.y); row.add(pp.z); row.add(pp.x); row.add(pp.y);
					new_t1_tracks.add(row);
				}
				int width = t1s.getWidth();
				int height = t1s.getHeight();
				for(int x=0; x< width; x++)
				{
					for(int y=0; y< height; y++)
					{
						int col = t1s.getRGB(x, y);
						if(col == 0 || col == FloodFill.WHITE)
							continue;
						// The cell is filled with 0, which the test above skips, so each cell is
						// handled once, at its first pixel.
						ff.fill(t1s, x, y, 0);
						// If the cell's first pixel in br2 already has the partner-pair value or
						// the combined value, the combined value is painted; otherwise the
						// key-pair value is. A cell in both lists is painted with the key-pair
						// value first, and then the block below sees it and switches it to the
						// combined value.
						if(bonds_current.contains(col) )
							if (br2.getRGB(x, y) == 255*256 || br2.getRGB(x, y) == 256*256*255+255*256)
								ff.paintFilled(br2, 256*256*255+255*256);
							else 
								ff.paintFilled(br2, 256*256*255);
						if(bonds_previous.contains(col))
							if (br2.getRGB(x, y) == 256*256*255 || br2.getRGB(x, y) == 256*256*255+255*256)
								ff.paintFilled(br2, 256*256*255+255*256);
							else 
								ff.paintFilled(br2, 255*256);
					}
				}
				
			}
	    }
		catch(Exception e)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String err_message = sw.toString();
			this.fireError("\nError:\n"+err_message);
		}
		finally
		{
			try
			{
				// Runs whatever happened above, so the table receives the rows built before any
				// failure.
				handler = new MySQLDatabseHandler(folder_name+"/TA.db");
				handler.arrayListObjects2SQLWithType2(tableName, (ArrayList)new_t1_tracks, paramNamesFull);
			}
			catch (SQLException e)
			{
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String err_message = sw.toString();
				System.err.println(err_message);
			}
			finally
			{
				if(handler != null)
				{
					try
					{
						handler.closeDb();
					}
					catch(Exception e)
					{
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						String err_message = sw.toString();
						System.err.println(err_message);
					}
				}
			}
		}
		
		// Saved after the database step, whether or not anything was painted.
		ImageSaver.save(br2, folder_name+"/"+"T1s.tif");
	}
	
	
	/**
	 * Returns, for one folder, a map from each normalized pair of touching cells to the normalized
	 * pair of the two cells that touch both of them. Example: cells 4 and 9 share a boundary and
	 * their only common neighbours are 5 and 12, giving (4,9)->(5,12). A fileMask of -1 means no
	 * mask image is loaded. Errors are reported through fireError, and the entries found so far
	 * are returned.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Point, Point> findBondPartners(String folder_name, int fileMask)
	{
		HashMap<Point, Point> t1s = new HashMap<Point, Point>();
		try
		{
			HashMap<Integer, ArrayList<Integer>> adjs = new HashMap<Integer, ArrayList<Integer>>();
			HashSet<Point> boundary_neighbors = new HashSet<Point>();
			PixelTracer pt = new PixelTracer();
			folder_name = ImageUtils.getName(folder_name);
			BufferedImage br = new ImageLoader().load(folder_name+"/"+"boundaryPlotter.tif");
			BufferedImage r = new ImageLoader().load(folder_name+"/"+"tracked_cells_resized.tif");
			BufferedImage cornerMask = null;
			if(fileMask != -1)
			{
				cornerMask = new ImageLoader().load(folder_name+"/"+(new ImageUtils()).getMaskFileName(fileMask));
			}
			// If a mask image is given, clear the cells lying under its black pixels
			int width2 = br.getWidth();
			int height2 = br.getHeight();
			if(cornerMask != null)
			{
				for(int x=1; x< width2-1;x++)
				{
					for(int y=1; y< height2-1; y++)
					{
						// Where the mask is black, the cell under it is cleared from r. The mask
						// region is then filled with a non-zero value so that it is not handled
						// again.
						if(cornerMask.getRGB(x, y) == 0)
						{
							pt.fillRegion(r,x,y,0);
							pt.fillRegion(cornerMask,x,y,255*256*256);
						}
					}
				}
			}
			// Snapshot of the masked cell image; neighbour lists are read from it while the
			// working copy is consumed.
			BufferedImage origin2 = ImageUtils.copyImg(r);

			for(int x=1; x< width2-1;x++)
			{
				for(int y=1; y< height2-1; y++)
				{
					int col = br.getRGB(x, y);
					if(col == 0 || col == FloodFill.WHITE)
						continue;
					// Boundary
					pt.traceBoundary(br, x, y, 0);
					// Find the neighbor in "r"
					int[] neis = pt.getAdjacentColors(r, x,y,true);
					// As in the other scans, the first valid colour is paired with each later one,
					// giving the boundary's cell pair.
					int potential_t1 = FloodFill.WHITE;
					for(int n : neis)
					{
						if(n==FloodFill.WHITE || n==0)
							continue;
						if(potential_t1 == FloodFill.WHITE)
						{
							potential_t1 = n;
						}
						else
						{
							// T1!
							Point p = this.normalizePointXY(potential_t1, n);
							boundary_neighbors.add(p);
						}
					}
				}
			}
			
			// Algorithm based on the number of cells in contact with both cells of a pair.
			
			r = ImageUtils.copyImg(origin2);
			for(int x=1; x< width2-1;x++)
			{
				for(int y=1; y< height2-1; y++)
				{
					int col = r.getRGB(x, y);
					if(col == 0 || col == FloodFill.WHITE)
						continue;
					
					// 0 and white are passed as the colours to exclude from the neighbour list.
					ArrayList<Integer> neis = pt.getNeighborColors(origin2,x,y, 0,FloodFill.WHITE);
					pt.fillRegion(r,x,y,0);
					// put all neis in an hashmap
					adjs.put(col, neis);
				}
			}

			for(Point b : boundary_neighbors)
			{
				int p1 = b.x;
				int p2 = b.y;
				
				//Check if there are neighbors/boundary between these two cells
				ArrayList<Integer> adjacent = new ArrayList<Integer>(adjs.get(p1));
				// Keeps only the neighbours shared by both cells of the pair.
				adjacent.retainAll(new ArrayList<Integer>(adjs.get(p2)));
				// Only pairs with exactly two shared neighbours are kept; pairs with more or fewer
				// are ignored.
				if(adjacent.size() == 2)
				{
					// Add it!
					Point n1 = this.normalizePoint(new Point(p1,p2));
					Point neis = new Point(adjacent.get(0),adjacent.get(1));
					Point n2 = this.normalizePoint(neis);
					t1s.put(n1, n2);					
				}
			}
		}
		catch(Exception e)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String err_message = sw.toString();
			this.fireError("\nError:\n"+err_message);
		}
		return t1s;
	}
	
	

	
	public Point normalizePoint(Point p)
	{
		return normalizePointXY(p.x, p.y);
	}
	/**
	 * Orders a pair with the smaller value first, e.g. (9,4) becomes (4,9), so the same two cells
	 * always give the same key. Equal values return the same point.
	 */
	public Point normalizePointXY(int x, int y)
	{
		if(x < y)
		{
			return new Point(x,y);
		}
		else
		{
			return new Point(y,x);
		}
	}
	
	
	/**
	 * Placeholder for a frame with no rows: two empty parallel lists, so bonds.get(frame) still
	 * lines up with the folder index.
	 */
	private static ArrayList<ArrayList<Point>> emptyFramedBonds()
	{
		ArrayList<ArrayList<Point>> framed_bonds = new ArrayList<ArrayList<Point>>();
		framed_bonds.add(new ArrayList<Point>());
		framed_bonds.add(new ArrayList<Point>());
		return framed_bonds;
	}
	
	/**
	 * Last step, where all stable t1 over frame are saved
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void trackStableT1s(final ArrayList<String> folders)
	{
		// Column selection depends on the insertion order of paramNamesFull: indices 1 and 2 are
		// the losing pair's cells, and 4 and 5 are the gaining pair's cells.
		ArrayList<String> keys = new ArrayList<String>(paramNamesFull.keySet());
		// Retrieve all bonds for all frames and reference point
		final String[] colsNames = {keys.get(1), keys.get(2), keys.get(4), keys.get(5)};
		final ArrayList<ArrayList<ArrayList<Point>>> bonds = new ArrayList<ArrayList<ArrayList<Point>>>();
		int f = 0;
		HashSet<PointPair> forced_removal = new HashSet<PointPair>();
		for(String folder_name : folders)
		{
			
			// The reading phase uses the first half of the progress range.
			this.fireProgress((50 * f++ / folders.size()));
			if(this.cancel) return;
			MySQLDatabseHandler handler = null;
			try 
			{
				folder_name = ImageUtils.getName(folder_name);
				handler = new MySQLDatabseHandler(folder_name+"/TA.db");
				ArrayList<Integer>[] res = (ArrayList<Integer>[]) handler.getColumns(tableName, colsNames);
				// Frames without rows add empty lists to bonds so frame indices stay aligned.
				if(res == null || res.length == 0)
				{
					bonds.add(emptyFramedBonds());
					handler.closeDb();
					continue;
				}
					
				// Columns 0-1 and 2-3 become two parallel lists: the losing pair and the gaining
				// pair at the same index.
				ArrayList<Point> t1 = handler.toArrayListPoint(res, 0, 1);
				ArrayList<Point> newT1 = handler.toArrayListPoint(res, 2, 3);
				ArrayList<ArrayList<Point>> framed_bonds = new ArrayList<ArrayList<Point>>();
				framed_bonds.add(t1);
				framed_bonds.add(newT1);
				bonds.add(framed_bonds);
				
				handler.closeDb();
			} 
			catch (SQLException e1) 
			{e1.printStackTrace(); if(bonds.size() < f) bonds.add(emptyFramedBonds());}
			finally
			{
				try
				{
					if(handler != null) handler.closeDb();
				}
				catch(Exception e){}
			}
		}
		FloodFill ff = new FloodFill();
		int s = bonds.size();
		// Frames are walked from last to first, so forced_removal holds pairs flagged in later
		// frames when earlier frames are filtered.
		for(int f2 = s-1;f2 >= 0; f2--)
		{
			// The second half of the progress range, e.g. with 10 folders, f2=9 reports 60.
			this.fireProgress(50 + 50 * (folders.size() - f2) / folders.size());
			if(this.cancel) return;
			String folder_name = folders.get(f2);
			folder_name = ImageUtils.getName(folder_name);
			BufferedImage t1s = new ImageLoader().load(folder_name+"/tracked_cells_resized.tif");
			int width = t1s.getWidth();
			int height = t1s.getHeight();
			// Frame 0 only gets its cells filled, an empty stable_T1s table and a saved image; the
			// loop then stops, so frame 0 never receives stable rows.
			if(f2 == 0)
			{
				for(int x=0; x< width; x++)
				{
					for(int y=0; y< height; y++)
					{
						int col = t1s.getRGB(x, y);
						if(col == 0 || col == FloodFill.WHITE)
							continue;
						ff.fill(t1s, x, y, 0);
					}
				}
				
				MySQLDatabseHandler handler = null;
				try
				{
					handler = new MySQLDatabseHandler(folder_name+"/TA.db");
					handler.arrayListObjects2SQLWithType2("stable_T1s", (ArrayList)new ArrayList<ArrayList<Object>>(), paramNamesShort);
				}
				catch (SQLException e)
				{
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					String err_message = sw.toString();
					System.err.println(err_message);
				}
				finally
				{
					if(handler != null)
					{
						try
						{
							handler.closeDb();
						}
						catch(Exception e)
						{
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							e.printStackTrace(pw);
							String err_message = sw.toString();
							System.err.println(err_message);
						}
					}
				}
				ImageSaver.save(t1s, folder_name+"/"+"stable_T1s.tif");
				break;
			}
			// The painted output is this copy, because filling consumes t1s during the scan.
			BufferedImage origin = ImageUtils.copyImg(t1s);
			HashMap<PointPair, Integer> removal = new HashMap<PointPair, Integer>();
			ArrayList<ArrayList<Point>> frame_t1s = bonds.get(f2);
			ArrayList<Point> t1f = frame_t1s.get(0);
			ArrayList<Point> t1b = frame_t1s.get(1);
			
			// Look for long term contact, if seen twice --> to be removed
			ArrayList<PointPair> inter = new ArrayList<PointPair>();
			for(int t =0;t< t1f.size(); t++)
			{
				Point p1 = t1f.get(t);
				Point p2 = t1b.get(t);
				PointPair pp = new PointPair(p1,p2);
				inter.add(pp);
			}
			// Walks backwards so that removing index t does not shift entries not yet visited.
			for(int t = inter.size()-1; t>= 0;t--)
			{
				if(forced_removal.contains(inter.get(t)))
				{
					// Remove this t1 (already flagged in a later frame)
					t1f.remove(t);
					t1b.remove(t);
					inter.remove(t);
				}
			}
			
			// Compares against earlier frames from f2-1 down to 1; frame 0 is never used. A pair
			// seen in an earlier frame, in either orientation, gets a count starting at 2 that
			// rises by one per extra sighting.
			for(int t = f2-1; t > 0; t--)
			{
				ArrayList<ArrayList<Point>> currentFrame = bonds.get(t);
				ArrayList<Point> t1f_o = currentFrame.get(0);
				ArrayList<Point> t1b_o = currentFrame.get(1);
				
				for(int t2 = 0; t2 < t1f_o.size(); t2++)
				{
					Point p1 = t1f_o.get(t2);
					Point p2 = t1b_o.get(t2);
					PointPair pp = new PointPair(p1,p2);
					PointPair ppinv = new PointPair(p2,p1);
					if(inter.contains(pp) || inter.contains(ppinv))
					{
						int count = 2;
						int count2 = 2;
						int count3 = 2;
						if(removal.containsKey(pp))
							count = removal.get(pp) + 1;
						if(removal.containsKey(ppinv))
							count2 = removal.get(ppinv) + 1;
						// take the most repetitive
						count3 = Math.max(count, count2);
						// Both orientations get the larger count, so they move together. Example:
						// seen in one earlier frame gives 2, and in two earlier frames gives 3.
						removal.put(ppinv, count3);
						removal.put(pp, count3);
					}
				}
			}
			// Flag all with count > 1; those with an even count are removed from t1f and t1b
			HashSet<PointPair> to_remove = new HashSet<PointPair>();
			for(Map.Entry<PointPair, Integer> e : removal.entrySet())
			{
				// Counts start at 2, so every pair seen earlier is flagged, in both orientations,
				// and will be removed from all earlier frames. Only even counts are also removed
				// from the current frame: 2 is removed here, 3 is kept.
				if(e.getValue() > 1)
				{
					forced_removal.add(e.getKey());
					forced_removal.add(new PointPair(e.getKey().getSecond(),e.getKey().getFirst()));
					if(e.getValue()%2 == 0)
						to_remove.add(e.getKey());
				}
			}
			for(PointPair pp : to_remove)
			{
				Point p1 = pp.getFirst();
				Point p2 = pp.getSecond();
				// Backwards for the same reason as above; both orientations of the pair are
				// removed.
				for(int t2 = t1f.size() - 1; t2 >= 0; t2--)
				{
					Point p1_o = t1f.get(t2);
					Point p2_o = t1b.get(t2);
					if(p1_o.equals(p1) && p2_o.equals(p2))
					{
						// Remove
						t1f.remove(t2);
						t1b.remove(t2);
					}
					
					if(p1_o.equals(p2) && p2_o.equals(p1))
					{
						// Remove
						t1f.remove(t2);
						t1b.remove(t2);
					}
				}
			}
			
			// At this point, all complex changes are filtered for this frame 
			ArrayList<Integer> val1 = new ArrayList<Integer>();
			ArrayList<Integer> val2 = new ArrayList<Integer>();
			ArrayList<ArrayList<Object>> newT1 = new ArrayList<ArrayList<Object>>();
			//SQL
			for(int t2 = 0; t2 < t1f.size(); t2++)
			{
				// Row order matches paramNamesShort: first pair's cells, then second pair's cells.
				ArrayList<Object> frame = new ArrayList<Object>();
				Point p1 = t1f.get(t2);
				Point p2 = t1b.get(t2);
				val1.add(p1.x); val1.add(p1.y);
				val2.add(p2.x); val2.add(p2.y);
				frame.add(p1.x); frame.add(p1.y); frame.add(p2.x); frame.add(p2.y);
				newT1.add(frame);
			}
			
			MySQLDatabseHandler handler = null;
			try
			{
				handler = new MySQLDatabseHandler(folder_name+"/TA.db");
				handler.arrayListObjects2SQLWithType2("stable_T1s", (ArrayList)newT1, paramNamesShort);
			}
			catch (SQLException e)
			{
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String err_message = sw.toString();
				System.err.println(err_message);
			}
			finally
			{
				if(handler != null)
				{
					try
					{
						handler.closeDb();
					}
					catch(Exception e)
					{
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						String err_message = sw.toString();
						System.err.println(err_message);
					}
				}
			}
			
			// Each cell of the copy is painted: cells in both lists get the combined value, cells
			// only in val1 or only in val2 get their own value, and all other cells get 0.
			for(int x=0; x< width; x++)
			{
				for(int y=0; y< height; y++)
				{
					int col = t1s.getRGB(x, y);
					if(col == 0 || col == FloodFill.WHITE)
						continue;
					ff.fill(t1s, x, y, 0);
					int c = 0;
					if(val1.contains(col) || val2.contains(col))
					{
						if(val1.contains(col) && val2.contains(col))
						{
							c = 255*256*256+255*256;
						}
						else if(val1.contains(col))
						{
							c = 255*256*256;
						}
						else
						{
							c = 255*256;
						}
					}
					ff.paintFilled(origin, c);
				}
			}
			ImageSaver.save(origin,folder_name+"/"+"stable_T1s.tif");
		}
	}
	
	/**
	 * Reads a list of frame folders from a list file and runs the stable-pair tracking on them.
	 */
	public static void main(String[] args)
	{
		String file = "C:\\Users\\jdoe\\Desktop\\fake_test_t1\\list.lst";
		
		ListReader lr = new ListReader();
		ArrayList<String> folders = lr.readList(file);
		new T1Tracker().trackStableT1s(folders);
	}
	
	
}
