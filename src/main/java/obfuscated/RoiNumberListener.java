/*
 * Forwards each change of the ROI number spinner to its panel's onRoiChanged, which refreshes the
 * attributed status.
 */
package obfuscated;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;


class RoiNumberListener implements ChangeListener
{
	final RoiSelectionPanel owner;
	
	RoiNumberListener(RoiSelectionPanel owner)
	{
	this.owner = owner;
	}
	
	@Override
	public void stateChanged(ChangeEvent cevt)
	{
		owner.onRoiChanged(cevt);
	}
}
