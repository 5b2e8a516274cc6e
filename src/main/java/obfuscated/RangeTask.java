/*
 * Callable that fills tracked cells of one folder from first to last, using a new FloodFill and
 * CellTrackPropagator on each call.
 */
package obfuscated;

import java.util.concurrent.Callable;

class RangeTask implements Callable{
		String folder;
		int first, last;
		
		
		RangeTask(String folder, int first, int last)
		{
			this.folder = folder;
			this.first = first;
			this.last = last;
		}
		
		public Void runTask()
		{
			FloodFill flood = new FloodFill();
			CellTrackPropagator ctp = new CellTrackPropagator();
			ctp.fillTrackedCell(folder, first, last, flood);
			
			return null;
		}

		@Override
		public Object call() {
			return runTask();
		}
	
	}
