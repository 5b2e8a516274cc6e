/*
 * Shows a BufferedImage inside a fixed-size scroll pane through an ImagePaneLight that holds the
 * image, with setImage and getImage passing straight through to that pane. Both constructors build
 * the components first, so imagePane exists before any image is set. main shows a recolored test
 * image in a frame.
 */
package Dialogs;

import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import obfuscated.ImageUtils;

@SuppressWarnings("serial")
public class ImageViewPanel extends JPanel {
	
	/**
	 * The class provides an image viewer panel that can be added 
	 * to any Swing GUI
	 */
	
	public ImageViewPanel() {
		initComponents();
	}
	/**
	 * Final, so the call made from the image constructor cannot reach a subclass override while
	 * the object is still being built.
	 */
	public final void setImage(BufferedImage image) {
		imagePane.setImage(image);
	}
	
	public ImageViewPanel( BufferedImage image) {
		this();
		setImage(image);
	}
	
	private BufferedImage getImage(){
		return imagePane.getBufferedImage();
	}
	
	
	
	public static void main(String args[]){
		JFrame frame = new JFrame("test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		ImageViewPanel panel = new ImageViewPanel( new BufferedImage(512,300, BufferedImage.TYPE_INT_RGB));
		// Reads the image back from the pane and passes it, with a color value, to
		// ImageUtils.colorImage; the result then replaces the pane's image.
		panel.setImage( ImageUtils.colorImage( panel.getImage() , 0xff0000));
		
		frame.setContentPane(panel);
		frame.pack();
		frame.setVisible(true);
		
		try{ Thread.sleep(2000);} catch (InterruptedException e){} 
		
	}
	
	private void initComponents() {
		scrollPane = new JScrollPane();
		imagePane = new ImagePaneLight();
		// The pane's own layout reserves an area that may shrink to 0 or grow without bound, with
		// 512 by 512 as its preferred size.
		GroupLayout imagePaneLayout = new GroupLayout(imagePane);
		imagePane.setLayout(imagePaneLayout);
		imagePaneLayout.setHorizontalGroup(
				imagePaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 512, Short.MAX_VALUE)
				);
		imagePaneLayout.setVerticalGroup(
				imagePaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 512, Short.MAX_VALUE)
				);

		scrollPane.setViewportView(imagePane);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Minimum and maximum are pinned to the preferred size, so the scroll pane stays 197 by
		// 182 however the panel is resized, and larger images are scrolled.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE)
				);
	}

	private ImagePaneLight imagePane;
	private JScrollPane scrollPane;
	static final long serialVersionUID=485759843622117436l;     
}
