package obfuscated;

/**
 * GaussianBlur under the name HandCorrectionBatch.segmentFromMask uses.
 */
public class GaussianBlurer extends GaussianBlur {
}
