/*
 * Splits an image into a row-major grid of tiles, reads and writes their pixels, and finds the
 * offset at which each tile best matches another pixel array by normalized correlation.
 * computeGrid derives columns, rows and tile count from the image and tile sizes. getTileCoords
 * maps a linear index to a column and row, and getTileBounds, shiftRect and getCursorOffsetRect
 * fit rectangles to the image according to the edge mode. A shared cursor index drives both tile
 * iteration and the offset searches, and matchAllTiles moves it over every tile. Pixel arrays use
 * the full image width as row stride, so both arrays given to a search must be whole images of
 * this width.
 */
package obfuscated;

import Commons.GenericFunctionTools;
import Commons.ImageColors;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class ImageTiler extends GenericFunctionTools{

    public static final int EDGE_DISCARD=0;//tiles crossing the image border are dropped (null)
    public static final int EDGE_SHIFT=1;//tiles crossing the image border are moved back inside
    public static final int EDGE_SHRINK=2;//tiles crossing the image border are cut at the border
    public static final int DEFAULT_EDGE_MODE=EDGE_SHRINK;
    /**
     * Values other than the three edge constants fall to the default branch of every switch,
     * leaving rectangles at full size even past the border.
     */
    int edgeMode=this.DEFAULT_EDGE_MODE;
    public static final int MODE_NONE=0;
    public static final int MODE_ROW=1;
    public static final int MODE_COLUMN=2;
    public static final int MODE_BOTH=3;
    /**
     * Each numeric parameter is read through toString and ExportUtils.String2Int, so both Integers
     * and Strings work. Any other parameter count returns null without searching. The first
     * parameter is the other full-size pixel array.
     */
    @Override
    public Object call()	{
        //parameters: {pixels, search half width, search half height, step, channel shift, channel mask}
        Object r=null;
        if((callableParameters!=null)&&(callableParameters.length==6)) {
            r=this.matchAllTiles((int[])(callableParameters[0]),ExportUtils.String2Int(callableParameters[1].toString()),ExportUtils.String2Int(callableParameters[2].toString()),ExportUtils.String2Int(callableParameters[3].toString()),ExportUtils.String2Int(callableParameters[4].toString()),ExportUtils.String2Int(callableParameters[5].toString()));
        }
        return r;
    }
    /**
     * After changing tileWidth, tileHeight or the image, call computeGrid, because columns, rows
     * and tileCount are only derived there.
     */
    public int tileWidth;
    public int tileHeight;

    /**
     * Linear tile index in row-major order, shared by the iteration methods, getCursorOffsetRect
     * and the cursor searches. matchAllTiles leaves it at tileCount - 1.
     */
    int cursor;
    int columns;
    int rows;
    int imageWidth;
    int imageHeight;
    int tileCount;
    BufferedImage image;

    Rectangle cachedRectA;
    Rectangle cachedRectB;
    double [] scores;

    /**
     * The image reference is stored as given, so setTilePixels writes into the caller's image.
     */
    public ImageTiler(BufferedImage g, int tile_width, int tile_height, int edge_mode) {
        this.image=g;
        this.imageWidth=g.getWidth();
        this.imageHeight=g.getHeight();
        this.tileWidth=tile_width;
        this.tileHeight=tile_height;
        this.edgeMode=edge_mode;
        this.computeGrid();
    }
    public ImageTiler(BufferedImage g, int tile_size, int edge_mode) {
        this(g,tile_size,tile_size,edge_mode);
    }
    /**
     * image stays null here. Geometry methods work, but any method that reads or writes pixels
     * dereferences image and throws.
     */
    public ImageTiler(int img_width, int img_height, int tile_width, int tile_height, int edge_mode) {
        //usable when only the image dimensions are known
        this.tileWidth=tile_width;
        this.tileHeight=tile_height;
        this.edgeMode=edge_mode;
        this.imageWidth=img_width;
        this.imageHeight=img_height;
        this.computeGrid();
    }
    /**
     * The method is final, so the calls from the constructors cannot reach a subclass override.
     */
    public final void computeGrid() {
        if (this.image!=null) {
            this.imageWidth=image.getWidth();this.imageHeight=image.getHeight();
        }
        // Any grid change restarts iteration at tile 0.
        cursor=0;
        // Ceiling division counts a partial tile at the right or bottom. Width 100 with tiles of
        // 32 gives ceil(3.125) = 4 columns.
        this.columns=(int)Math.ceil((double)imageWidth/this.tileWidth);
        this.rows=(int)Math.ceil((double)imageHeight/this.tileHeight);
        this.tileCount=rows*columns;
        cachedRectA=null;
        cachedRectB=null;
        this.scores=null;
    }
    public int getColumns() {
        return this.columns;
    }
    public int getRows() {
        return this.rows;
    }
    public Rectangle[][] buildRectangleGrid() {
        // Indexed [column][row], like matchAllTiles. Under EDGE_DISCARD the partial border tiles
        // stay null.
        Rectangle [][] rects1=new Rectangle[this.columns][this.rows];
        for (int i=0;i<this.tileCount;i++) {
            Point p=this.getTileCoords(i);
            rects1[p.x][p.y]=this.getTileRect(i);
        }
        return rects1;
    }
    public int[] getTilePixels(int c, int r) {
        Rectangle rect=this.getTileBounds(c,r);
        if (rect==null) {
            return null;
        }
        // With a null array and scansize imageWidth, getRGB allocates height * imageWidth ints and
        // puts tile pixel (i, j) at j * imageWidth + i. Only the first width entries of each row
        // are filled.
        return this.image.getRGB(rect.x,rect.y,rect.width,rect.height,null,0,imageWidth);
    }
    public Rectangle getTileRect(int NTileIndex) {
        Point p=this.getTileCoords(NTileIndex);
        return this.getTileBounds(p.x, p.y);
    }

    public Rectangle getTileBounds(int col, int row) {
        int w=this.tileWidth;
        int h=this.tileHeight;
        int x=col * w;
        int y=row * h;
        // The test uses > so a tile ending exactly on the border does not count as crossing it. With
        // width 100 and w 20, column 4 (x 80) keeps its width of 20 and covers the last pixel
        // column.
        if (x+w>imageWidth) {
            switch (this.edgeMode) {
                case EDGE_DISCARD:                 return null;
                // EDGE_SHIFT keeps the full width and moves the tile left: width 100, w 32 gives x
                // 68.
                case EDGE_SHIFT:   x=imageWidth-w;break;
                // With width 100 and w 32, column 3 starts at 96 and is cut to width 4.
                case EDGE_SHRINK:  w=imageWidth-x;break;
                default:break;
            }
        }
        // The same three rules apply to the bottom border after the horizontal ones, so a corner
        // tile can be moved or cut on both axes, or dropped.
        if (y+h>imageHeight) {
            switch (this.edgeMode) {
                case EDGE_DISCARD: return null;
                case EDGE_SHIFT: y=imageHeight-h; break;
                case EDGE_SHRINK: h=imageHeight-y; break;
                default:break;
            }
        }
        return new Rectangle(x, y, w, h);
    }
    public void setTilePixels(int col, int row, int[] pixels) {
        //col and row are zero based
        if (pixels==null) {
            return;
        }
        // pixels must follow the layout getTilePixels returns, with row stride imageWidth. The
        // tile must also exist under the current edge mode.
        Rectangle rect=this.getTileBounds(col,row);
        this.image.setRGB(rect.x,rect.y,rect.width,rect.height,pixels,0,imageWidth);
    }
    public void setTilePixelsByIndex(int nTileIndex,  int[] pix) {
        Point p=this.getTileCoords(nTileIndex);
        this.setTilePixels(p.x,p.y,pix);
    }
    /**
     * Static form of the edge rules in getTileBounds, for any image and rectangle; returns null
     * under EDGE_DISCARD when the area crosses the right or bottom border.
     */
    public static int[] readClippedPixels(BufferedImage image, int x, int y, int w, int h, int edgeMode ) {
        int width=image.getWidth();
        int height=image.getHeight();
        // Only the right and bottom borders are handled, so x and y must be zero or more.
        if (x+w>width) {
            switch (edgeMode) {
                case EDGE_DISCARD:                 return null;
                case EDGE_SHIFT:   x=width-w;break;
                case EDGE_SHRINK:  w=width-x;break;
                default:break;
            }
        }
        if (y+h>height) {
            switch (edgeMode) {
                case EDGE_DISCARD:return null;
                case EDGE_SHIFT:  y=height-h; break;
                case EDGE_SHRINK: h=height-y; break;
                default:break;
            }
        }
        // Scansize is the full image width, so rows in the result are width ints apart even when w
        // is smaller, as in getTilePixels.
        int [] temp= image.getRGB(x, y, w, h,null,0,width);
        return temp;
    }
    //col is x, row is y.
    public Point getTileCoords(int nTileIndex) {
        // With 4 columns, index 9 gives row 9/4 = 2 and column 9 - 8 = 1.
        int row=nTileIndex/columns;
        int column=nTileIndex-row*columns;
        return new Point(column, row);
    }
    public Rectangle getCurrentRect() {
        return this.getTileRect(cursor);
    }
    public int[] getCurrentPixels() {
        return this.getPixelsAt(cursor);
    }
    public int[] getPixelsAt(int nTileIndex) {
        Point p=this.getTileCoords(nTileIndex);
        return this.getTilePixels(p.x, p.y);
    }
    public boolean hasPrevious() {
        // previousRect returns the cursor tile before decrementing, so a loop guarded by this
        // visits tiles from the cursor down to tile 1.
        return cursor-1>=0;
    }
    public boolean hasNext() {
        // nextRect and nextPixels return the cursor tile and then advance. Looping while this
        // holds, starting from cursor 0, visits tiles 0 to tileCount - 1 once each.
        return cursor<this.tileCount;
    }
    public Rectangle previousRect() {
        Rectangle r= this.getTileRect(cursor);
        cursor-=1;
        return r;
    }
    public int[] previousPixels() {
        int [] r= this.getPixelsAt(cursor);
        cursor-=1;
        return r;
    }
    public Rectangle nextRect() {
        Rectangle r= this.getTileRect(cursor);
        cursor+=1;
        return r;
    }
    public int[] nextPixels()  {
        int [] r= this.getPixelsAt(cursor);
        cursor+=1;
        return r;
    }
    public Rectangle shiftRect(int rndX, int rndY, Rectangle rect) {
        //moves the rectangle and applies the edge mode
        int y0=rect.y,x0=rect.x, w=rect.width, h=rect.height;
        int x1=x0+rndX, y1=y0+rndY,w1=w,h1=h;

        if (x1<0) {
            switch (this.edgeMode) {
                case EDGE_DISCARD:return null;
                case EDGE_SHIFT:  x1=0;break;
                // Shrinking on the left cuts the overhang from the width. x 5 moved by -8 gives x1
                // -3, so a 32-wide rectangle becomes x 0 with width 29.
                case EDGE_SHRINK: w1+=(x1-0);x1=0; break;
                default:break;
            }
        }
        if (y1<0) {
            switch (this.edgeMode) {
                case EDGE_DISCARD: return null;
                case EDGE_SHIFT:   y1=0;break;
                case EDGE_SHRINK:  h1+=(y1-0);y1=0; break;
                default:break;
            }
        }

        // The right and bottom checks use the width and height already adjusted at the left and
        // top, so a rectangle can be cut on both sides.
        if (x1+w1>imageWidth) {
            switch (this.edgeMode) {
                case EDGE_DISCARD: return null;
                case EDGE_SHIFT:   x1=imageWidth-w1;break;
                case EDGE_SHRINK:  w1=imageWidth-x1; break;
                default:break;
            }
        }
        if (y1+h1>imageHeight) {
            switch (this.edgeMode) {
                case EDGE_DISCARD: return null;
                case EDGE_SHIFT:   y1=imageHeight-h1;break;
                case EDGE_SHRINK:  h1=imageHeight-y1; break;
                default:break;
            }
        }
        return new Rectangle(x1,y1,w1,h1);
    }
    public Rectangle getCursorOffsetRect(int rndX, int rndY) {
        //rectangle of the tile under the cursor, moved by the offset, with the edge mode applied
        int r0=cursor/columns;
        int c0=cursor-r0*columns;
        int w0=this.tileWidth;
        int h0=this.tileHeight;
        // The offset starts from the unclipped grid position, not from getTileBounds, so a border
        // tile is shifted at full tile size. With 4 columns of 32, cursor 5 starts at (32, 32).
        int x0=c0*w0, y0=r0*h0;
        int y1=y0+rndY,x1=x0+rndX,w1=w0,h1=h0;
        if (x1<0) {
            switch (this.edgeMode) {
                case EDGE_DISCARD:	return null;
                case EDGE_SHIFT: x1=0;
                    break;
                case EDGE_SHRINK: w1+=(x1-0);x1=0;
                    break;
                default:break;
            }
        }
        if (y1<0) {
            switch (this.edgeMode) {
                case EDGE_DISCARD: return null;
                case EDGE_SHIFT: y1=0;
                    break;
                case EDGE_SHRINK: h1+=(y1-0);y1=0;
                    break;
                default:break;
            }
        }
        if (x1+w1>imageWidth) {
            switch (this.edgeMode) {
                case EDGE_DISCARD: return null;
                case EDGE_SHIFT:  x1=imageWidth-w1;
                    break;
                case EDGE_SHRINK: w1=imageWidth-x1;
                    break;
                default:break;
            }
        }
        if (y1+h1>imageHeight) {
            switch (this.edgeMode) {
                case EDGE_DISCARD: return null;
                case EDGE_SHIFT: y1=imageHeight-h1;
                    break;
                case EDGE_SHRINK: h1=imageHeight-y1; break;
                default:break;
            }
        }
        return new Rectangle(x1,y1,w1,h1);
    }
    public int[] getCursorOffsetPixels(int rndX, int rndY) {
        // The rectangle must exist, since EDGE_DISCARD gives null when the shifted tile leaves the
        // image. Pixels come back with row stride imageWidth.
        Rectangle rect=getCursorOffsetRect(rndX, rndY);
        return this.image.getRGB(rect.x ,rect.y ,rect.width,rect.height,null,0,imageWidth);
    }
    public int getCursor() {
        return cursor;
    }
    public void setCursor(int val) {
        cursor=val;
    }
    public Point2D.Double searchBestMatch(int [] tile, int w, int h, int step, Rectangle tileRect, Rectangle imageRect, int channelOffest, int rgbMask) {
        // Reads the whole image on every call. This image is read at tileRect and compared with
        // the tile array at imageRect shifted by each offset.
        Point2D.Double r=this.refineMatch(this.image.getRGB(0, 0, imageWidth, imageHeight, null, 0, imageWidth),tile,w,h,step,tileRect,imageRect,channelOffest,rgbMask);
        return r;
    }
    public Point2D.Double searchBestMatchInImage(int [] tile, int w, int h, int step, Rectangle tileRect, int channelOffest, int rgbMask) {
        // Like searchBestMatch, but the tile array is read at tileRect itself shifted, giving the
        // offset of one area between the two arrays.
        Point2D.Double r=this.refineMatchSimple(this.image.getRGB(0, 0, imageWidth, imageHeight, null, 0, imageWidth),tile,w,h,step,tileRect,channelOffest,rgbMask);
        return r;
    }
    public Object[] matchAllTiles(int [] tile, int w, int h, int step, int channelOffest, int rgbMask) {
        /*
        Searches the best offset of every tile.
        w, h = half size of the search area
        step = coarse search step, see searchAroundCursorStep()
        returns {offsets per [column][row], tile rectangles per [column][row]}
        */
        Object [] r=new Object[2];
        Point2D.Double [][] peaks2R=new Point2D.Double[this.columns][this.rows];
        Rectangle [][] rects=new Rectangle[this.columns][this.rows];
        // Read once and reused for every tile's search.
        int[] mainImage= this.image.getRGB(0, 0, imageWidth, imageHeight, null, 0, imageWidth);
        for (int i=0;i<this.tileCount;i++) {
            Point p=this.getTileCoords(i);
            this.setCursor(i);
            Rectangle currentRect=this.getTileRect(i);
            rects[p.x][p.y]=currentRect;

            // This image's pixels go in as gotTile and the tile argument as mainImage. Each
            // unshifted tile here is thus compared with shifted areas of the other array.
            peaks2R[p.x][p.y]=this.searchAroundCursorStep(mainImage, tile, i, w, h,step,channelOffest,rgbMask);
        }
        r[0]=peaks2R;
        r[1]=rects;
        return r;
    }
    public Point2D.Double searchAroundCursor(int [] gotTile, int [] mainImage, int nTile, int w, int h, int channelOffest, int rgbMask) {
        //returns the offset of the best match for the tile under the cursor
        Point2D.Double peak=new Point2D.Double();
        // Double.MIN_VALUE is the smallest positive double, so an offset is recorded only once its
        // score reaches at least that value. Ties go to the later offset in scan order, since max
        // == scoop also holds on equality.
        double max=Double.MIN_VALUE;
        double scoop;
        Rectangle currentRect=this.getTileRect(cursor);
        // Offsets run from -h to h - 1 and from -w to w - 1, with the upper bound excluded.
        for (int j=-h;j<h;j++) {
            for (int i=-w;i<w;i++) {
                scoop=(double)normalizedCorrelation(gotTile,mainImage,currentRect,this.getCursorOffsetRect(i,j),channelOffest, rgbMask);
                max=(max<scoop)?scoop:max;
                if (max==scoop) {
                    peak.x=i;
                    peak.y=j;
                }
            }
        }
        return peak;
    }
    public Point2D.Double searchAroundCursorStep(int [] gotTile, int [] mainImage, int nTile, int w, int h, int step, int channelOffest, int rgbMask) {
        //coarse search with the given step, then a fine search around the best coarse offset
        if (step>Math.min(w, h)) {
            step=Math.min(w, h)/3;
        }
        if (step<1) {
            step=1;
        }
        Point2D.Double r=new Point2D.Double();
        Rectangle currentRect=this.getTileRect(cursor);
        double max=Double.MIN_VALUE;
        double scoop;
        for (int j=-h;j<h;j+=step) {
            for (int i=-w;i<w;i+=step) {
                scoop=(double)normalizedCorrelation(gotTile,mainImage,currentRect,this.getCursorOffsetRect(i,j),channelOffest, rgbMask);
                max=(max<scoop)?scoop:max;
                if (max==scoop) {
                    r.x=i;
                    r.y=j;
                }
            }
        }
        Point2D.Double r2=new Point2D.Double(r.x,r.y);
        // The fine pass scans the best offset ± step inclusive, one unit at a time, and may go
        // past ±w. It keeps max from the coarse pass, so it replaces the coarse offset only with a
        // score at least as high. With step 1 the coarse pass already tried every offset.
        if (step!=1) {
            for (int j=(int)r.y-step;j<=(int)r.y+step;j++) {
                for (int i=(int)r.x-step;i<=r.x+step;i++) {
                    scoop=(double)normalizedCorrelation(gotTile,mainImage, currentRect, this.getCursorOffsetRect(i,j), channelOffest, rgbMask);
                    max=(max<scoop)?scoop:max;
                    if (max==scoop) {
                        r2.x=i;
                        r2.y=j;
                    }
                }
            }
        }
        return r2;
    }
    public Point2D.Double refineMatch(int [] gotTile, int [] mainImage, int w, int h, int step, Rectangle tileRect, Rectangle requestRect, int channelOffest, int rgbMask) {
        //coarse search around requestRect, then a fine search around the best coarse offset
        if (step>Math.min(w, h)) {
            step=Math.min(w, h)/3;
        }
        if (step<1) {
            step=1;
        }
        Point2D.Double r=new Point2D.Double();
        double max=Double.MIN_VALUE;
        // The copy of tileRect fixes where gotTile is read. Only requestRect moves.
        Rectangle rec=new Rectangle(tileRect);
        double scoop;
        for (int j=-h;j<h;j+=step) {
            for (int i=-w;i<w;i+=step) {
                // The coarse pass and the fine pass below both shift requestRect.
                scoop=(double) this.normalizedCorrelation(gotTile,mainImage,rec,this.shiftRect(i,j,requestRect),channelOffest, rgbMask);
                max=(max<scoop)?scoop:max;
                if (max==scoop) {
                    r.x=i;
                    r.y=j;
                }
            }
        }
        Point2D.Double r2=new Point2D.Double(r.x,r.y);
        if (step!=1) {
            for (int j=(int)r.y-step;j<=(int)r.y+step;j++) {
                for (int i=(int)r.x-step;i<=r.x+step;i++) {
                    scoop=(double)normalizedCorrelation(gotTile,mainImage,rec,this.shiftRect(i,j,requestRect),channelOffest, rgbMask);
                    max=(max<scoop)?scoop:max;
                    if (max==scoop) {
                        r2.x=i;
                        r2.y=j;
                    }
                }
            }
        }
        return r2;
    }
    public Point2D.Double refineMatchSimple(int [] gotTile, int [] mainImage, int w, int h, int step, Rectangle tileRect, int channelOffest, int rgbMask) {
        //coarse search around tileRect, then a fine search around the best coarse offset
        if (step>Math.min(w, h)) {
            step=Math.min(w, h)/3;
        }
        if (step<1) {
            step=1;
        }
        Point2D.Double r=new Point2D.Double();
        double max=Double.MIN_VALUE;
        // One rectangle serves both arrays and is shifted only on the mainImage side.
        Rectangle rec=new Rectangle(tileRect);
        double scoop;
        for (int j=-h;j<h;j+=step) {
            for (int i=-w;i<w;i+=step) {
                scoop=(double) this.normalizedCorrelation(gotTile,mainImage,rec,this.shiftRect(i,j,rec),channelOffest, rgbMask);
                max=(max<scoop)?scoop:max;
                if (max==scoop) {
                    r.x=i;
                    r.y=j;
                }
            }
        }
        Point2D.Double r2=new Point2D.Double(r.x,r.y);
        if (step!=1) {
            for (int j=(int)r.y-step;j<=(int)r.y+step;j++) {
                for (int i=(int)r.x-step;i<=r.x+step;i++) {
                    scoop=(double)normalizedCorrelation(gotTile,mainImage,rec,this.shiftRect(i,j,rec),channelOffest, rgbMask);
                    max=(max<scoop)?scoop:max;
                    if (max==scoop) {
                        r2.x=i;
                        r2.y=j;
                    }
                }
            }
        }
        return r2;
    }
    public double negativeSquaredError (int [] pixelsA, int[] pixelsB, int channelOffest, int rgbMask) {
        //minus the sum of squared differences of the selected channel
        if (pixelsA.length!=pixelsB.length) {
            return Double.MIN_VALUE;
        }
        // A perfect match gives 0, the highest value a real result can reach. Each differing pixel
        // lowers it by its squared difference.
        double Nf=(double)pixelsA.length;
        double sigma2=0;
        double r=0;
        double dX;
        for (int F=0;F<Nf;F++) {
            // channelOffest 8 with rgbMask 0xFF picks bits 8 to 15, the green byte of a packed
            // ARGB int from getRGB. Offset 0 with 0xFFFFFF takes the whole colour as one number.
            dX=((pixelsA[F]>>channelOffest)&rgbMask)-((pixelsB[F]>>channelOffest)&rgbMask);
            r+=-(dX*dX);
        }
        return r;
    }
    public double normalizedCorrelation(int [] gotTile, int [] refTile,Rectangle rectGotTile,Rectangle refRect, int channelOffest, int rgbMask) {
        //correlation coefficient of the selected channel over both rectangles, capped at 1
        Rectangle autoRectGotTile=rectGotTile;
        Rectangle autoRefRect=refRect;
        if (autoRectGotTile==null || autoRefRect==null || autoRectGotTile.getWidth()<=0 || autoRectGotTile.getHeight()<=0 || autoRefRect.getWidth()<=0 || autoRefRect.getHeight()<=0) {
            return Double.MIN_VALUE;
        }
        // Only the overlap of both sizes is compared. A 32x32 tile against a 29x32 area uses 29
        // columns.
        int w_ = (autoRectGotTile.width<autoRefRect.width)?autoRectGotTile.width:autoRefRect.width;
        int h_ = (autoRectGotTile.height<autoRefRect.height)?autoRectGotTile.height:autoRefRect.height;
        double Nf=(double)(w_*h_);
        int dx=0;
        int dy=0;
        // When refRect starts at x 0, dx shifts the read in gotTile right by the width difference.
        // Widths 32 and 29 give dx 3, so tile columns 3 to 31 are read. The y rule is the same.
        if (autoRefRect.getX()==0) {
            dx=autoRectGotTile.width-autoRefRect.width;
        }
        if (autoRefRect.getY()==0) {
            dy=autoRectGotTile.height-autoRefRect.height;
        }
        if (Nf==0) {
            return Double.MIN_VALUE;
        }
        double count=0;
        double A=0;
        double B=0;
        double AB=0;
        double sum1=0;
        double sum2=0;
        double A2=0;
        double B2=0;
        for (int y=0;y<h_;y++) {
            // Both arrays are indexed with the imageWidth stride, so each must be a full image of
            // this tiler's width.
            int offsetA=this.imageWidth*((y+autoRectGotTile.y+dy));
            int offsetB=imageWidth*(  ((          y+autoRefRect.y)));
            for (int x=0;x<w_;x++) {
                A=(double)(((gotTile[offsetA+x+autoRectGotTile.x+dx])>>channelOffest)&rgbMask);
                sum1+=A;
                A2+=(A*A);
                B=(double)(((refTile[offsetB+x+autoRefRect.x])>>channelOffest)&rgbMask);
                sum2+=B;
                B2+=(B*B);
                AB+=(A*B);
                count++;
            }
        }
        // Pearson correlation: (ΣAB - n·meanA·meanB) / (sqrt(ΣB² - n·meanB²) · sqrt(ΣA² -
        // n·meanA²)). The cap at 1 absorbs rounding above 1.
        double mean=sum1/count;
        double s1= Math.sqrt((A2-count*mean*mean));
        double r= sum2/count;
        r=(AB-r*mean*count)/((Math.sqrt((B2-count*r*r)))*s1);
        return (r>1)?1:r;
    }
    public static void runDemo(String[] args)	{
        // Edge mode 2 is EDGE_SHRINK, with 32x32 tiles.
        ImageTiler demoTiler=new ImageTiler(ImageColors.RGB2RBG(
                new ImageLoader().load("/home/user/Bureau/trash/trash_test_mem/test.tif")),32,32,2);

        BufferedImage memo=ImageColors.RGB2RBG(new ImageLoader().load("/home/user/Bureau/trash/trash_test_mem/test.tif"));
        BufferedImage orig=new BufferedImage(memo.getWidth(),memo.getHeight(),BufferedImage.TYPE_INT_RGB);
        Graphics2D screen=orig.createGraphics();
        // tbpix is the test image drawn 3 pixels right and 9 up. Each tile's true offset is
        // therefore (3, -9), within the ±10 search set by w.
        screen.drawImage(memo,3, -9,null);
        int []  tbpix=orig.getRGB(0,0,memo.getWidth(),memo.getHeight(), null,0,memo.getWidth());
        int w=10;
        Point2D.Double maxs[][]=(Point2D.Double[][])demoTiler.matchAllTiles(tbpix,w,w,6,0,0xFFFFFF)[0];
        // Compares one 512x512 area at the origin between the two images and prints its offset.
        Point2D.Double max= demoTiler.searchBestMatchInImage(tbpix,w,w,6,new Rectangle(0,0,512,512),0,0xFFFFFF);
        System.out.println(max);
        screen.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));
        screen.drawImage(ImageColors.RGB2RBG(memo),0,0,null);
        screen.dispose();
        System.exit(0);
    }

}
