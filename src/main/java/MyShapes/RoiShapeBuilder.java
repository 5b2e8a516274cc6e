package MyShapes;

/**
 * The ROI extraction and drawing tools of RoiProcessor under the name ImageBlender uses.
 */
public class RoiShapeBuilder extends RoiProcessor {
}
