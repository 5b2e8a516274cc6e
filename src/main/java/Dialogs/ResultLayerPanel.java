/*
 * Paints the parent's drawing layer over the base image, blended with the parent's image-opacity
 * composite and placed by its transform, only while the parent reports an image.
 */
package Dialogs;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * 
 * The processed image
 *
 */
class ResultLayerPanel extends JPanel {

    final ImageEditorPanel parent;
		
	ResultLayerPanel(ImageEditorPanel parent) {
			this.parent = parent;
		}

		@Override
		public void paint(Graphics g) {
			if ((parent.hasImage == true) && (parent.processedImage != null)) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setComposite(parent.imageComposite); //Applied always

				g2.drawImage(parent.processedImage, parent.transform, null);
			}
		}
	}
