/*
 * Merges saved ROI lists per folder: the target file's list, when replace is set, is followed by
 * the lists from each named file, and the result is saved back under the target name. processList
 * queues one task per list entry through addCallableAndExecuteIfFull, in batches sized by
 * ImageUtils.nb_of_processors_to_use, and finalize runs what remains. Each task's call unpacks its
 * four parameters into mergeRoiFiles.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class RoiMergeTask extends GenericFunctionTools
{
	public RoiMergeTask() {}
	public RoiMergeTask(Object... params)
	{
		setCallableParameters(params);
	}

	@Override
	public Object call()
	{
		// With any other parameter count nothing is merged and only the base call runs.
		if (callableParameters.length == 4)
		{
			mergeRoiFiles(callableParameters[0].toString(), 
							callableParameters[1].toString(),
							ImageUtils.String2Boolean(callableParameters[2]), 
							ImageUtils.toStringArray(callableParameters[3]));
		}
		return super.call();
	}

	public void processList(ArrayList list, String roiName, boolean replace, String... deleteRoiNames)
	{
		Callable[] callables = new Callable[ImageUtils.nb_of_processors_to_use];
		
		for(int i = 0; i<list.size(); i++)
		{
			fireProgress(i*100/list.size());
			if (cancel) return;
			callables = addCallableAndExecuteIfFull(callables, new RoiMergeTask(list.get(i), roiName, replace, deleteRoiNames));
		}
	
		finalize(callables);
	}
	
	public void mergeRoiFiles(String folder, String roiName, boolean replace, String... deleteRoiNames)
	{
		try {
			folder = ImageUtils.getName(folder);
			ArrayList roiList = new ArrayList();
			
			// With replace false, the target's current contents are dropped unless its name is
			// also among deleteRoiNames, as in main.
			if (replace)
			{
				Object o = new ImageLoader().loadObject(folder+"/"+roiName);
				if (o != null)
					roiList.addAll((ArrayList)o);
			}
			String name;
			for (int k = 0; k < deleteRoiNames.length; k++) 
			{
				name = deleteRoiNames[k];
				Object o = new ImageLoader().loadObject(folder+"/"+name);
			
				// A null result is skipped; lists are appended as they are, so duplicates stay.
				if (o != null)
					roiList.addAll((ArrayList)o);
			}
			ImageSaver.saveObject(roiList, folder+"/"+roiName);
			
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			fireError("\nError:\n"+exceptionAsString);
		}
	}
	
	public static void main(String[] args) {
		ImageUtils.setMaxNbOfProcessorsToMaxPossible();
		ArrayList list =  new ListReader().readList("/D/sample_images_PA/egg_chambers/list.lst");
		long t0 = System.currentTimeMillis();
		new RoiMergeTask().processList(list, "ROIs_002.roi", false, "ROIs_100.roi","manually_drawn_cell_divisions.roi" ,"ROIs_002.roi" );
		
		System.out.println("ellapsed time --> "+(System.currentTimeMillis()-t0)/1000.0+"s");
		System.exit(0);
	}
	
}
