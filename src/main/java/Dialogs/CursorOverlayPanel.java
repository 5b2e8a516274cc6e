/*
 * Draws the brush outline as a green circle of the parent's brush radius, with a one-device-pixel
 * yellow dot at its centre, at the parent's cursor position. It paints only while the mouse is
 * inside and the parent is not locked, and it reads the cursor, offset, radius and static zoom
 * straight from the parent.
 */
package Dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import javax.swing.JPanel;

class CursorOverlayPanel extends JPanel {

		final ImageEditorPanel parent;
		
		CursorOverlayPanel(ImageEditorPanel parent) {
			this.parent = parent;
		}

		@Override
		public void paint(Graphics g) {

			if( parent.locked)
				return;

			if (parent.cursorInside == true) {
				Graphics2D g2 = (Graphics2D) g;
				Rectangle r = getVisibleRect();
				// Possible improvement : choose a time out to hide the panel or reduce the
				// thickness, luminance...
				Shape s = new Ellipse2D.Double(-((double) r.x) / ImageEditorPanel.zoom + parent.cursorX - parent.brushRadius + 0.5 + parent.brushRadius + parent.offsetX,
						-((double) r.y) / ImageEditorPanel.zoom + parent.cursorY - parent.brushRadius + 0.5 + parent.brushRadius + parent.offsetY,
						1d / ImageEditorPanel.zoom, 1d / ImageEditorPanel.zoom);

				// The visible-rect term cancels the later translate, so the circle is centred at
				// image position cursorX + offsetX + 0.5. For example, zoom 2, cursorX 10, offsetX
				// 0 and brushRadius 1.5 give a box from 9 to 12 in image units, which is 18 to 24
				// on screen, centred at 21.
				Shape c = new Ellipse2D.Double(
						-((double) r.x) / ImageEditorPanel.zoom + parent.cursorX - parent.brushRadius +0.5 + parent.offsetX,
						-((double) r.y) / ImageEditorPanel.zoom + parent.cursorY - parent.brushRadius + 0.5 + parent.offsetY,
						parent.brushRadius * 2,parent.brushRadius * 2);

				g2.scale(ImageEditorPanel.zoom, ImageEditorPanel.zoom);
				g2.translate(r.x / ImageEditorPanel.zoom, r.y / ImageEditorPanel.zoom);

				g2.setColor(Color.GREEN);
				g2.draw(c);

				g2.setColor(Color.YELLOW);
				g2.fill(s);
			}
		}

	}
