/*
 * Relays every change of the block-size spinner it is attached to into
 * SeedParametersDialog.updateScanSizeFromBlockSize, passing the event along unchanged.
 */
package Dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BlockSizeChangeListener implements ChangeListener {
	
    final SeedParametersDialog dialog;

    BlockSizeChangeListener(SeedParametersDialog dialog){
        this.dialog = dialog;
    }
    
    public void stateChanged(ChangeEvent ce){
        dialog.updateScanSizeFromBlockSize(ce);
    }
    
}
