/*
 * Paints the parent's base image through the parent's zoom-and-offset transform as the bottom
 * layer, and paints nothing while the parent is locked or has no base image.
 */
package Dialogs;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * 
 * The base layer is the original image
 *
 */
 class BaseLayerPanel extends JPanel {

     final ImageEditorPanel parent;
		
	 BaseLayerPanel(ImageEditorPanel parent) {
			this.parent = parent;
		}
		
		@Override
		public void paint(Graphics g) {
			
			if( parent.locked)
				return;
		
		if (parent.baseImage != null) {
			Graphics2D g2 = (Graphics2D) g;
			g2.drawImage(parent.baseImage,parent.transform,null);
		}
	}
	}
