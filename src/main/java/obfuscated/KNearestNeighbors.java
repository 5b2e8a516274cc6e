/*
 * Classifies a point by the majority label among its k closest stored samples under Euclidean
 * distance. addSample records each sample array with its label and widens per-dimension minimum
 * and maximum bounds. nearestNeighbors measures every stored sample against the target, orders the
 * samples by distance and keeps the first k keys. classify then counts the labels behind those
 * keys.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class KNearestNeighbors extends GenericFunctionTools {
    int k;
    ArrayList samples;
    /**
     * Keyed by the sample array object itself. Arrays use identity equality, so two arrays with
     * equal contents count as separate samples, and lookups need the same instance.
     */
    HashMap labels = new HashMap();
    Double[] maxValues;
    Double[] minValues;

    /**
     * nbOfDimensions sizes the bound arrays. A sample longer than that throws in addSample; a
     * shorter one leaves the higher dimensions' bounds untouched.
     */
    public KNearestNeighbors(final int nbOfDimensions) {
        maxValues = new Double[nbOfDimensions];
        for (int i = 0; i < maxValues.length; i++) {
            maxValues[i] = (Double.MIN_VALUE);
        }

        minValues = new Double[nbOfDimensions];
        for (int i = 0; i < minValues.length; i++) {
            minValues[i] = (Double.MAX_VALUE);
        }
    }

    public double euclideanDistance(final Double[] a, final Double[] b) {
        double d = 0.0;
        // Loops over a's length, so b must be at least as long.
        for (int i = 0; i < a.length; i++) {
            d += ((a[i] - b[i]) * (a[i] - b[i]));
        }
        return Math.sqrt(d);
    }

    public void addSample(final String label, final Double[] values) {
        addSample(values, label);
    }

    public void addSample(final Double[] values, final String label) {
        labels.put(values, label);
        for (int i = 0; i < values.length; i++) {
            final Double currentValue = values[i];
            if (currentValue > maxValues[i]) {
                maxValues[i] = currentValue;
            }

            if (currentValue < minValues[i]) {
                minValues[i] = currentValue;
            }

        }
    }

    public ArrayList nearestNeighbors(final int k, Double[] target) {
        ArrayList ids = new ArrayList();

        HashMap distances = new HashMap();
        for (Object s : labels.entrySet()) {
            final Map.Entry<Double[], String> nde = ((Map.Entry<Double[], String>) s);
            final Double[] key = nde.getKey();

            // Every stored sample is scored, so each query costs one distance computation per
            // sample.
            distances.put(key, euclideanDistance(key, target));
        }

        final TreeMap<Double[], Double> sortedDistances = ImageUtils.sortByValue(distances, true);

        int i = 0;
        for (Object ll : sortedDistances.entrySet()) {
            Map.Entry<Double[], Double> n = (Map.Entry<Double[], Double>) ll;
            ids.add(n.getKey());
            // Stops once k keys have been added. A k of 0 or below still adds the first key, and
            // fewer samples than k returns all of them.
            if (i >= k - 1) {
                break;
            }
            i++;
        }

        return ids;
    }

    public String classify(final int k, final Double[] target) {
        final ArrayList neighbors = nearestNeighbors(k, target);

        final ArrayList values = new ArrayList();
        for (Double[] id : (ArrayList<Double[]>) neighbors) {
            values.add(labels.get(id));
        }

        String label = "unknown";
        int occurrencyOfClass = 0;
        // The label that first reaches the highest count wins, so ties go to the earlier neighbor
        // in the ordered list. With no neighbors the result is "unknown".
        for (Object s : values) {
            final int frequency = Collections.frequency(values, s);
            if (frequency > occurrencyOfClass) {
                occurrencyOfClass = frequency;
                label = (String) s;
            }
        }
        return label;
    }

    public static void main(String[] args) {
        KNearestNeighbors kNearestNeighbors = new KNearestNeighbors(4);

        Double[] sampleA1 = new Double[]{0.0, 0.0};
        Double[] sampleA2 = new Double[]{0.0, 0.1};
        Double[] sampleB1 = new Double[]{1.0, 1.0};
        Double[] sampleB2 = new Double[]{1.0, 1.1};
        Double[] sampleC1 = new Double[]{0.5, 0.5};
        Double[] sampleC2 = new Double[]{0.5, 0.4};

        // Target (0.3, 0.5) lies 0.2 from C1, about 0.224 from C2, and 0.5 from A2.
        Double[] target = new Double[]{0.3, 0.5};



        kNearestNeighbors.addSample("A", sampleA1);
        kNearestNeighbors.addSample("A", sampleA2);

        kNearestNeighbors.addSample("B", sampleB1);
        kNearestNeighbors.addSample("B", sampleB2);

        kNearestNeighbors.addSample("C", sampleC1);
        kNearestNeighbors.addSample("C", sampleC2);



        System.out.println(kNearestNeighbors.classify(2, target));
        // The distance from (0, 0) to (1, 1) is √2 ≈ 1.414.
        System.out.println(kNearestNeighbors.euclideanDistance(sampleA1, sampleB1));

        System.exit(0);
    }


}
