/*
 * Builds labelled clone images from a clonal-interface map and a clone channel mask. For each
 * clone whose cell count falls in a range, it measures an averaged elongation vector, an ellipse
 * fit, their difference and an intensity-weighted boundary direction, draws them over the root
 * image and writes them as table rows. extractCloneMasks labels the connected regions of the
 * painted interface and spreads each region's label to the clone pixels next to it.
 * analyzeCloneTangents loads per-image files, calls extractCloneMasks and walks each labelled
 * component. The code reads the tracer's xs, ys, pixelCount, centroid, getPoints and
 * orientedEllipse right after a markPixel or setPixelColor call, so those reads belong to that
 * trace and must stay after it.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.MyBufferedImage;
import Commons.MyGraphics2D;
import Commons.MyWriter;
import Commons.TextParser;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PatternGenerator  extends GenericFunctionTools {
	
	/** extractCloneMasks under the name its other callers use. */
	public BufferedImage[] generate(String file, PixelTracer pixelTracer, int channel) {
		return extractCloneMasks(file, pixelTracer, channel);
	}

	/**
	 * Returns the interface labels at index 0 and the labels extended over the clone pixels at
	 * index 1. When the interface or the channel image cannot be built or loaded, it returns an
	 * array of two nulls, which callers detect by testing index 0.
	 */
	public BufferedImage[] extractCloneMasks(String file, PixelTracer pixelTracer, int channel) {
		
		// The derived name serves as the folder that holds this image's vertices, channel and
		// later output files.
		String folder=ImageUtils.getName(file);
		
		// Labels start at 1, so 0 stays the background value in cloneVertices.
		int ini=1;
		BufferedImage boundary=(new ClonalInterfaceBatch()).buildClonalInterface(file, channel);
		if(boundary==null)
			return new BufferedImage[2];
		
		int width=boundary.getWidth();
		int height=boundary.getHeight();
		
		
		//mark all the interface
		BufferedImage cloneVertices=new MyBufferedImage(width,height,MyBufferedImage.TYPE_INT_RGB);
		
		BufferedImage vertices=(new ImageLoader()).load(folder+"/vertices.tif");
		
		
		
		// The mask combines the interface with the vertices image, and its pixels equal to 255<<16
		// seed the component labelling below.
		BufferedImage binaryMask=(new ClonalInterfaceBatch()).paintClonalInterface(boundary,vertices);
		
		
		
		// Each seed pixel starts a trace on binaryMask, and the traced component is written into
		// cloneVertices with the next label, so the regions get 1, 2, 3… in scan order, column by
		// column.
		for(int i=0;i<width;i++)for(int j=0;j<height;j++) {
			
			
			if(binaryMask.getRGB(i, j)==(int)(255<<16))
			{
				
				pixelTracer.markPixel(binaryMask, i, j, 0);
				pixelTracer.labelComponent(cloneVertices, ini++);
			}
			
		}
		
		// This is a copy so the labels can be extended here while cloneVertices keeps the plain
		// interface labels that are needed again below.
		BufferedImage ccLabels=ImageUtils.copyImg(cloneVertices);
		
		
		

		BufferedImage clones=(new ImageLoader()).load(folder+"/"+ImageUtils.channelFileName(channel));;
		
		if(clones==null)
			return new BufferedImage[2];
		
		
		
		// Clone pixels equal to 0xFF are traced, and any traced region still unlabelled in
		// ccLabels is painted 0xFF0000 to mark it as waiting for a label.
		for(int i=0;i<width;i++)for(int j=0;j<height;j++)
			if(clones.getRGB(i, j)==0xFF)
			{
				pixelTracer.markPixel(clones, i, j, 0);
				if(ccLabels.getRGB(i, j)==0)
					pixelTracer.setPixelColor(ccLabels, i, j, 0xFF0000);
				
				
			}
		
		
		
		
		// Painting every interface pixel white gives the flood fill below a boundary colour to
		// stop at.
		for(int i=0;i<width;i++)for(int j=0;j<height;j++)
			if(cloneVertices.getRGB(i, j)!=0)
				ccLabels.setRGB(i, j, 0xFFFFFF);
		
		
		// For each waiting red pixel, the flood fill bounded by black and white returns boundary
		// points. The label found in cloneVertices at the first of them is given to the region.
		for(int i=0;i<width;i++)for(int j=0;j<height;j++)
			
			if(ccLabels.getRGB(i, j)==(int)(255<<16))
			{
				Point bp=(Point)pixelTracer.floodFillBoundaryPoints(ccLabels, i, j, 0x000000, 0xFFFFFF).get(0);
				
				pixelTracer.setPixelColor(ccLabels, i, j, cloneVertices.getRGB(bp.x,bp.y));
				
			}
		
		
		// This restores the real interface labels over the white painted at the earlier step.
		for(int i=0;i<width;i++)for(int j=0;j<height;j++)
		{
			int clr=cloneVertices.getRGB(i, j);
			if(clr!=0) ccLabels.setRGB(i, j, clr);
		}
		
		BufferedImage []imgs=new BufferedImage[2];
		imgs[0]=cloneVertices;
		imgs[1]=ccLabels;
		
		return imgs;
		
		
	}
	
	
	/**
	 * amount scales the drawn and written orientation vector, and reverse flips its sign.
	 * Components with fewer than min or more than max distinct cell identities are skipped; both
	 * bounds are inclusive. aspectRatio is passed to orientedEllipse, and extra scales the drawn
	 * stretch segments.
	 */
	public void analyzeCloneTangents(ArrayList<String> files, int channel,int amount, boolean draw, double aspectRatio, double extra, int min, int max, boolean reverse) {
		
		PixelTracer pixelTracer=new PixelTracer();
		
		for(int i=0;i<files.size();i++) {
			
			// Integer percent before each file: with 4 files, file index 3 reports 3*100/4 = 75.
			fireProgress(i*100/files.size());
			
			// Cancellation is checked once per file, so a file already started runs to its end.
			if(cancel) return;
			
			BufferedImage rootImg=(new ImageLoader()).load(files.get(i));
			
			String folder=ImageUtils.getName(files.get(i));
			
			BufferedImage clone=(new ImageLoader()).load(folder+"/"+ImageUtils.channelFileName(channel));
			if(clone==null)
				continue;
			
			int width=clone.getWidth();
			int height=clone.getHeight();
			
			
			BufferedImage ROICloneImg=ImageUtils.copyImg(rootImg);
			
			
			ImageBlender ib=new ImageBlender();
			
			BufferedImage img=ib.overlayScaled(ROICloneImg,clone,0.3f,0x0);
			
			// Drawing on g is kept as an SVG document, which is saved per file at the end.
			MyGraphics2D g=new MyGraphics2D(MyGraphics2D.MIXED_DRAWING_SVG_GRAPHICS2D, img);
			
			
			BufferedImage boundaries=(new ImageLoader()).load(folder+"/boundaryPlotter.tif");
			
			BufferedImage cloneIdentity=(new ImageLoader()).load(folder+"/cell_identity.tif");
			
		
			// Columns 0, 3 and 4 of the parsed table are used as cell IDs and the x and y parts of
			// each cell's vector; the lists are read as Double.
			ArrayList<ArrayList> list0=(new TextParser()).apply(folder+"/elongation_tensor.csv");
		
			ArrayList<Double> IDs=list0.get(0);
			ArrayList<Double> ccX=list0.get(3);
			ArrayList<Double> ccY=list0.get(4);
			
			
			
			ArrayList<String> results=new ArrayList<String>();
			// 23 tab-separated columns. They match, in order, the values joined at the row
			// builder: center, orientation, the clone ellipse, the averaged cell vector, their
			// difference, and the cell count.
			String header="#"+"center_clone_x"+"\t"+"center_clone_y"+"\t"+
				"P1_polarity_vector"+"\t"+"P2_polarity_vector"+"\t"
				+"P1_clone_stretch"+"\t"+"P2_clone_stretch"+"\t"
				+"base_clone_stretchx"+"\t"+"base_clone_stretchy"+"\t"
				+"tip_clone_stretchx"+"\t"+"tip_clone_stretchy"+"\t"
				+"P1_cell_stretch"+"\t"+"P2_cell_stretch"+"\t"
				+"base_cell_stretchx"+"\t"+"base_cell_stretchy"+"\t"
				+"tip_cell_stretchx"+"\t"+"tip_cell_stretchy"+"\t"
				+"P1_clone_stretch_minus_cell_stretch"+"\t"+"P2_clone_stretch_minus_cell_stretch"+"\t"
				+"base_clone_stretch_minus_cell_stretchx"+"\t"+"base_clone_stretch_minus_cell_stretchy"+"\t"
				+"tip_clone_stretch_minus_cell_stretchx"+"\t"+"tip_clone_stretch_minus_cell_stretchy"+"\t"
				+"clone_size";
			results.add(header);
			
			
			BufferedImage []imgs=extractCloneMasks(files.get(i),pixelTracer, channel);
			// When masks are missing, the file gets neither a CSV nor an SVG.
			if(imgs[0]==null) {
				g.dispose();
				continue;
			}
			
			BufferedImage ccLabels=imgs[0];
			BufferedImage fabric=imgs[1];
			
			PixelTracer pixelTracer2=new PixelTracer();
			
			
			BufferedImage cccopy=ImageUtils.copyImg(fabric);
			
			
			// Black and white appear in both the 24-bit and the alpha-included forms, so either
			// form is dropped from the identity set.
			ArrayList<Integer> singletons=new ArrayList<Integer>();
			singletons.add(0x000000);
			singletons.add(0xFFFFFF);
			singletons.add(0xFF000000);
			singletons.add(0xFFFFFFFF);
			
			
			
			for(int x=0;x<width;x++)for(int y=0;y<height;y++)
			{
				
				
				
				// Only non-zero pixels start a component, and the component is later marked with
				// 0x000000 in ccLabels, the value this test skips.
				if(ccLabels.getRGB(x, y)!=0) {
					
					
					
					int round0_id=fabric.getRGB(x, y);
					
					// The trace runs on a copy of the extended labels, so the tracer's points
					// cover this pixel's region in that image.
					pixelTracer.markPixel(cccopy,x, y, 0x000000);
					
					
					Set<Integer>identities=new HashSet<Integer>();
					
					
					Point2D.Double avgP=new Point2D.Double();
					
					ArrayList <Integer>suspectList=new ArrayList<Integer>();
					
					
					for(int k=0;k<pixelTracer.pixelCount();k++) {
						
						identities.add(cloneIdentity.getRGB(pixelTracer.xs[k], pixelTracer.ys[k]));
						
						
						
						// Each distinct non-zero identity is handled once: pixelTracer2 takes that
						// cell, and the third point of its ellipse is added to avgP.
						if(cloneIdentity.getRGB(pixelTracer.xs[k], pixelTracer.ys[k])!=0 && !(suspectList.contains(cloneIdentity.getRGB(pixelTracer.xs[k], pixelTracer.ys[k])))) {
							
							suspectList.add(cloneIdentity.getRGB(pixelTracer.xs[k], pixelTracer.ys[k]));
							
							
							
							
							pixelTracer2.setPixelColor(cloneIdentity, pixelTracer.xs[k], pixelTracer.ys[k], 0);
							
							
							
							
							Point2D.Double[]pp2=pixelTracer2.orientedEllipse(aspectRatio);
							
							avgP.x+=pp2[2].x;
							avgP.y+=pp2[2].y;
							
						}
					}
					
					identities.removeAll(singletons);
					
					int totalCells=identities.size();
					
					boolean criteria=true;
					
					// Example with min 1 and max 20: 0 identities or 21 identities set criteria to
					// false, and 1 to 20 keep it.
					if(identities.size()<min)
						criteria=false;
					else if(identities.size()>max)
						criteria=false;
					
					if(!criteria)
						pixelTracer.markPixel(ccLabels, x, y, 0x000000);
					
					if(criteria) {
						
						
						int k=0;
						double normalization=0;
						
						
						double avX=0;
						double avY=0;
						
						ArrayList<Integer> identityList = new ArrayList<Integer>(identities);
						
						
						for(k=0;k<identityList.size();k++) {
							
							int cid = identityList.get(k);
							
							// The int ID is cast to double so that indexOf's equals matches the
							// Double values of the parsed column. IDs not found are left out of
							// the average.
							int pos=IDs.indexOf((double)cid);
							
							if(pos!=-1) {
								
								avX+=ccX.get(pos);
								avY+=ccY.get(pos);
								normalization++;
							}
							
						}
						
						
						// Example: IDs found with vectors (2,0) and (0,4) give an average of
						// (1,2). With none found, the vector stays (0,0).
						if(normalization!=0) {
							
							avX/=normalization;
							avY/=normalization;
							
						}
						
						Point2D.Double center=pixelTracer.centroid();
						
						
						//unit direction of the averaged vector
						double deviation=Math.sqrt(avX*avX+avY*avY);
						double vxx=avX/deviation;
						double vyy=avY/deviation;
						
						//sine and cosine of half the vector's angle
						double vpx=Math.sqrt(0.5*(1-vxx));
						// vpx is sin(θ/2) and vpy is cos(θ/2) for the averaged vector's angle θ,
						// so the drawn segment lies on half that angle. Example: (0,2) gives vpx =
						// vpy ≈ 0.707; with extra 100, scale is 200 and the ends are center ±
						// (141.4, 141.4); a vector along +x (vxx = 1) gives vpy 1. A zero vector,
						// which occurs when no identity is found in the CSV, gives NaN ends.
						double vpy=vpx==0?1:0.5*vyy/vpx;
						
						//scale by the vector norm
						
						double scale=(deviation)*extra;
						
						double x0=center.x-scale*vpy;
						double x1=center.x+scale*vpy;
						double y0=center.y-scale*vpx;
						double y1=center.y+scale*vpx;
						
						
						
						
						
						
						
						Point2D.Double []ppx=new Point2D.Double [3];
						ppx[0]=new Point2D.Double(x0,y0);
						ppx[1]=new Point2D.Double(x1,y1);
						ppx[2]=new Point2D.Double(avX,avY);
						
						
						
						g.setColor(Color.yellow);
						g.setStroke(new BasicStroke((float)(3.0f)));
						g.drawLine((int)ppx[0].x, (int)ppx[0].y, (int)ppx[1].x, (int)ppx[1].y);
						
						// The clone's own ellipse is taken before the component is marked in
						// ccLabels, so it uses the component traced above.
						Point2D.Double []pp=pixelTracer.orientedEllipse(aspectRatio);
						
						
						pixelTracer.markPixel(ccLabels, x, y, 0x000000);
						
					
						g.setColor(Color.red);
						g.setStroke(new BasicStroke((float)(3.0f)));
						g.drawLine((int)pp[0].x, (int)pp[0].y, (int)pp[1].x, (int)pp[1].y);
						
						
						// Example: ellipse vector (3,1) minus averaged cell vector (1,2) gives
						// (2,-1), which is drawn half-transparent through the clone center.
						Point2D.Double delta=subtractPoints(pp[2].x,pp[2].y,ppx[2].x,ppx[2].y);
						
						
						Point2D.Double []ppDelta=computeStretchEnds(delta.x,delta.y,extra,center);
						
						Point2D.Double []ppDeltaVs=new Point2D.Double [3];
						ppDeltaVs[0]=ppDelta[0];
						ppDeltaVs[1]=ppDelta[1];
						ppDeltaVs[2]=delta;
						
						
						g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
						g.setColor(Color.white);
						g.setStroke(new BasicStroke((float)(3.0f)));
						g.drawLine((int)ppDelta[0].x, (int)ppDelta[0].y, (int)ppDelta[1].x, (int)ppDelta[1].y);
						g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
						
					
						
						
						ArrayList<Point> geoPoints=pixelTracer.getPoints();
						
						
						// Keys are unit normals, and Point2D.Double compares by coordinates. A
						// direction already stored keeps its first magnitude, and later equal
						// normals are ignored.
						HashMap<Point2D.Double, Double> totalVectors=new HashMap<Point2D.Double, Double>();
						
						
						for(int l=0;l<geoPoints.size();l++) {
							
							
							Point p=geoPoints.get(l);
							
							int bEdge=boundaries.getRGB(p.x, p.y);
							
							// Only coloured boundary pixels start a segment trace, and that trace
							// replaces the component's points held by the tracer. The outer loop
							// still walks geoPoints, which was fetched before.
							if(bEdge!=0xFFFFFF && bEdge!=0x000000) {
							
								pixelTracer.markPixel(boundaries, p.x,p.y, 0x000000);
							
						
						
								ArrayList<Point> boundaryPoints=pixelTracer.getPoints();
								
								
								
								ArrayList<Point> twoPixels = new ArrayList<Point>();
								double magnitude=0;
								double pixelCount=0;
								
								Point2D.Double gravityCenter=pixelTracer.centroid();
								
								// magnitude sums the low 8 bits of the root image over the
								// segment. The segment's ends are those with a white neighbour.
								for(int aaa=0;aaa<boundaryPoints.size();aaa++)
								{
									Point bp=boundaryPoints.get(aaa);
									Point nbi=findAdjacentWhitePixel(bp, boundaries);
									if(nbi!=null)
										twoPixels.add(bp);
									
									magnitude+=(rootImg.getRGB(bp.x, bp.y)&255);
									
									
									pixelCount++;
								}
								
								
								
								// Exactly two end pixels are needed. Their intensities are added a
								// second time, so 5 points at 100 give 500 + 200 = 700.
								if(twoPixels.size()==2) {
									
									
									Point bp0=twoPixels.get(0);
									Point bp1=twoPixels.get(1);
									
									
									
									magnitude+=(rootImg.getRGB(bp0.x, bp0.y)&255);
									magnitude+=(rootImg.getRGB(bp1.x, bp1.y)&255);
									
									pixelCount+=2;
								}
								
								if(twoPixels.size()==2) {
								
									Point2D.Double[] vBp=new Point2D.Double[2];
									
									
									
									Point bp0=twoPixels.get(0);
									Point bp1=twoPixels.get(1);
									
									
									
									
									
									// Example: ends (3,5) and (7,5) give (4,0), whose two normals
									// are (0,4) and (0,-4). Scaled to length 10, they probe points
									// 10 pixels on either side of the segment's centroid.
									Point orthogonalVector=new Point(bp1.x-bp0.x,bp1.y-bp0.y);
									
									
									vBp[0]=new Point2D.Double(-orthogonalVector.y,orthogonalVector.x);
									vBp[1]=new Point2D.Double(orthogonalVector.y,-orthogonalVector.x);
									
									double d0= vBp[0].distance(new Point2D.Double());
									double d1= vBp[1].distance(new Point2D.Double());
									
									double normN=10;
									if(d0!=normN) {
										vBp[0].x=(vBp[0].x*(normN/d0));
										vBp[0].y=(vBp[0].y*(normN/d0));
									}
									if(d1!=normN) {
										vBp[1].x=(vBp[1].x*(normN/d1));
										vBp[1].y=(vBp[1].y*(normN/d1));
									}
									
									
									
									Point2D.Double p0Pos=new Point2D.Double(Math.rint(gravityCenter.x+vBp[0].x),Math.rint(gravityCenter.y+vBp[0].y));
									Point2D.Double p1Pos=new Point2D.Double(Math.rint(gravityCenter.x+vBp[1].x),Math.rint(gravityCenter.y+vBp[1].y));
									
									
							
									
									// The normals are rebuilt and made unit length for the stored
									// directions. The d0 and d1 checks skip the division when the
									// two ends coincide.
									vBp[0]=new Point2D.Double(-orthogonalVector.y,orthogonalVector.x);
									vBp[1]=new Point2D.Double(orthogonalVector.y,-orthogonalVector.x);
									
									
									if(d0!=0) {
										vBp[0].x=(vBp[0].x/d0);
										vBp[0].y=(vBp[0].y/d0);
									}
									if(d1!=0) {
										vBp[1].x=(vBp[1].x/d1);
										vBp[1].y=(vBp[1].y/d1);
									}
									
									Point2D.Double unitT0=new Point2D.Double(vBp[0].x,vBp[0].y);
									Point2D.Double unitT1=new Point2D.Double(vBp[1].x,vBp[1].y);
									
									int clP0=-1;
									int clP1=-1;
									
									// Probes outside the image keep -1, so they never match a
									// label.
									if(p0Pos.x>=0 && p0Pos.y>=0 && p0Pos.x<width && p0Pos.y<height)
										clP0=fabric.getRGB((int)p0Pos.x,(int)p0Pos.y);
									if(p1Pos.x>=0 && p1Pos.y>=0 && p1Pos.x<width && p1Pos.y<height)
										clP1=fabric.getRGB((int)p1Pos.x,(int)p1Pos.y);
									
									
									p0Pos=new Point2D.Double(Math.rint(gravityCenter.x+unitT0.x*magnitude),Math.rint(gravityCenter.y+unitT0.y*magnitude));
									p1Pos=new Point2D.Double(Math.rint(gravityCenter.x+unitT1.x*magnitude),Math.rint(gravityCenter.y+unitT1.y*magnitude));
									
									
									// When the probe along the first normal lands in this clone,
									// the opposite normal is stored, pointing away from the clone.
									// The second case mirrors this.
									if(round0_id==clP0) {
										
										
										
										if(!totalVectors.containsKey(unitT1))
											totalVectors.put(unitT1, magnitude);
										
										if(draw) {
											(new ArrowRenderer()).drawAntialiasedArrowHead(g, (int)gravityCenter.x,(int)gravityCenter.y,(int)p1Pos.x, (int)p1Pos.y, 3.0f, 0xFF0000, false);
										}
									}
									if(round0_id==clP1) {
										
										
										
										
										if(!totalVectors.containsKey(unitT0))
											totalVectors.put(unitT0, magnitude);
										
										if(draw) {
											(new ArrowRenderer()).drawAntialiasedArrowHead(g, (int)gravityCenter.x,(int)gravityCenter.y,(int)p0Pos.x, (int)p0Pos.y, 3.0f, 0xFF0000, false);
										}
									}
									
									
								
								}
								
								
								
							}
						}
						
						
						// Magnitude-weighted mean of the stored normals. Example: (0,1) at 700 and
						// (1,0) at 300 give (0.3,0.7); with amount 100 that is (30,70), and
						// reverse makes it (-30,-70).
						if(!totalVectors.isEmpty()) {
							
							Point2D.Double vTotal=new Point2D.Double(0,0);
							
							double avTotal=0;
							
							for(Point2D.Double pKey:totalVectors.keySet()) {
								double magKey=totalVectors.get(pKey);
								vTotal.x+=pKey.x*magKey;
								vTotal.y+=pKey.y*magKey;
								avTotal+=magKey;
							}
							
							vTotal.x/=avTotal;
							vTotal.y/=avTotal;
							
							
							double orientationVectorX=vTotal.x*amount;
							double orientationVectorY=vTotal.y*amount;
							
							if(reverse) {
								orientationVectorX=-orientationVectorX;
								orientationVectorY=-orientationVectorY;
							}
							
							
							String lineResults=center.x+"\t"+center.y+"\t"
							+orientationVectorX+"\t"+orientationVectorY+"\t"
							+pp[2].x+"\t"+pp[2].y+"\t"+
							pp[0].x+"\t"+pp[0].y+"\t"+pp[1].x+"\t"+pp[1].y+"\t"
							+ppx[2].x+"\t"+ppx[2].y+"\t"+
							ppx[0].x+"\t"+ppx[0].y+"\t"+ppx[1].x+"\t"+ppx[1].y+"\t"
							+ppDeltaVs[2].x+"\t"+ppDeltaVs[2].y+"\t"+ppDeltaVs[0].x+"\t"+ppDeltaVs[0].y+"\t"+ppDeltaVs[1].x+"\t"+ppDeltaVs[1].y+"\t"+totalCells;
							
							results.add(lineResults);
							
							
								
								(new ArrowRenderer()).drawAntialiasedArrowHead(g, (int)center.x, (int)center.y, (int)(center.x+orientationVectorX), (int)(center.y+orientationVectorY), 3.0f, 0x00FF00, false);
						
								
						}
					}
				}
				
				
			}
			
			
			
			(new MyWriter()).apply(folder+"/clone_tangent.csv",results);
			
			
			// The SVG document is written under a .tif name in the image's folder.
			ImageSaver.saveAsSVG(g.getSVGDoc(), folder+"/clone_tangent.tif");
			
			
			g.dispose();
			
		}
		
		
	}
	
	/**
	 * Checks the 8 neighbours in the order N, NW, W, SW, S, SE, E, NE, with y growing downward,
	 * and returns the first one equal to 0xFFFFFF, or null. BufferedImage.getRGB throws for a
	 * point on the image edge, so p must lie inside the border.
	 */
	public Point findAdjacentWhitePixel(Point p, BufferedImage boundaries) {
		
		
		int n[]=new int[8];
		
		n[0]=boundaries.getRGB(p.x, p.y-1);
		n[1]=boundaries.getRGB(p.x-1, p.y-1);
		n[2]=boundaries.getRGB(p.x-1, p.y);
		n[3]=boundaries.getRGB(p.x-1, p.y+1);
		n[4]=boundaries.getRGB(p.x, p.y+1);
		n[5]=boundaries.getRGB(p.x+1, p.y+1);
		n[6]=boundaries.getRGB(p.x+1, p.y);
		n[7]=boundaries.getRGB(p.x+1, p.y-1);
		
		
		for(int i=0;i<n.length;i++) {
			
			if(n[i]==0xFFFFFF)
			{
				Point chain=neighbourOffset(i);
				
				return (new Point(p.x+chain.x, p.y+chain.y));
				
			}
			
			
		}
		
		return null;
	}
	
	
	/**
	 * Maps a neighbour index from findAdjacentWhitePixel to its offset: 0 gives (0,-1) and 5 gives
	 * (1,1). Any other index gives (0,0).
	 */
	private Point neighbourOffset(int delta) {
		
		int x=0;
		int y=0;
		
		switch(delta)
		{
			case 0:
				y=-1;
				break;
			case 1:
				x=-1;
				y=-1;
				break;
			case 2:
				x=-1;
				break;
			case 3:
				x=-1;
				y=1;
				break;
			case 4:
				y=1;
				break;
			case 5:
				x=1;
				y=1;
				break;
			case 6:
				x=1;
				break;
			case 7:
				x=1;
				y=-1;
				break;
		}
		
		
		return new Point(x,y);
		
	}
	
	/**
	 * Returns the two ends of a segment through center, using the half-angle direction of the
	 * vector, at a distance of the vector's norm times scale on each side. Example: delta (2,0)
	 * with scale 100 gives vpx 0 and vpy 1, so the ends are center ± (200,0).
	 */
	public Point2D.Double[] computeStretchEnds(double deltaX, double deltaY, double scale, Point2D.Double center) {
	//unit direction of the vector
		double deviation=Math.sqrt(deltaX*deltaX+deltaY*deltaY);
		double vxx=deltaX/deviation;
		double vyy=deltaY/deviation;
		
		//sine and cosine of half the vector's angle
		double vpx=Math.sqrt(0.5*(1-vxx));
		// This is the same half-angle step as in analyzeCloneTangents. A zero delta gives NaN ends.
		double vpy=vpx==0?1:0.5*vyy/vpx;
		
		//scale by the vector norm
		
		double pscale=(deviation)*scale;
		
		double x0=center.x-pscale*vpy;
		double x1=center.x+pscale*vpy;
		double y0=center.y-pscale*vpx;
		double y1=center.y+pscale*vpx;
		
		
		Point2D.Double []ppx=new Point2D.Double [2];
		ppx[0]=new Point2D.Double(x0,y0);
		ppx[1]=new Point2D.Double(x1,y1);
		return ppx;
		
	}
	
	/**
	 * Returns (x1-x0, y1-y0); for example, (5,3) and (2,1) give (3,2).
	 */
	public Point2D.Double subtractPoints(double x1, double y1, double x0, double y0) {
		
		double x=0;
		double y=0;
		
		return new Point2D.Double(x1-x0,y1-y0);
	}
	
	
	/**
	 * Runs the analysis on a list of image paths with channel 0, amount 100, drawing off, aspect
	 * ratio 100, extra 100, a cell range of 1 to 20 and reversed orientation.
	 */
	public static void main(String []args) {
		
		ArrayList<String> files=(new ListReader()).readLines("/home/user/Bureau/trash/disc_polarity_registration/old/disc_0003/list.lst");
		
		(new PatternGenerator()).analyzeCloneTangents(files, 0, 100, false, 100, 100, 1, 20, true);
	}
}
