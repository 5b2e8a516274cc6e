package Dialogs;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

	/**
	 * 
	 * The image which is not editable but can be displayed on top of a result layer
	 *
	 */
	class MaskLayerPanel extends JPanel {

	    /**
	     * Paints maskImage with maskComposite. It is shown only while maskVisible is true and a
	     * mask exists.
	     */
	    final ImageEditorPanel parent;
		
	    MaskLayerPanel(ImageEditorPanel parent) {
			this.parent = parent;
		}

		@Override
		public void paint(Graphics g) {
			
			if( parent.maskVisible== true) {
				if (parent.maskImage != null) {
					Graphics2D g2 = (Graphics2D) g;
					g2.setComposite(parent.maskComposite);
					// The same transform as the other layers keeps the mask aligned with them.
					g2.drawImage(parent.maskImage,parent.transform,null);
				}
			}
		}
	}
