/*
 * Computes Shannon entropy over lists of categorical values and uses it to choose and perform
 * splits of column-oriented tables. A table maps each attribute name to an equal-length list
 * holding that attribute's value for every row. minEntropySplit scores every column by its own
 * entropy. splitBy partitions all other columns by the distinct values of one column; it uses
 * indicesOf to find the rows carrying a value and selectByIndices to pull those rows from each
 * column. main runs these steps on two small sample tables.
 */
package obfuscated;

import Commons.GenericFunctionTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InformationGain extends GenericFunctionTools {
    public InformationGain() {
    }

    public InformationGain(Object... callableParameters) {
        setCallableParameters(callableParameters);
    }

    //    Entropy: is a measure of uncertainty or impurity associated with a categorical random variable.
    public double entropy(final ArrayList data) {
        double entropy = 0;

        // Each distinct value is counted once with Collections.frequency, and repeats are skipped
        // by the containsKey check, so the cost is one full scan per distinct value.
        HashMap<Object, Integer> frequencies = new HashMap<Object, Integer>();
        {
            for (Object value : data) {
                if (frequencies.containsKey(value)) {
                    continue;
                }
                frequencies.put(value, Collections.frequency(data, value));
            }
        }

        // An empty list leaves the frequency map empty, so the entropy is 0.
        int nbOfValues = data.size();

        for (final Map.Entry<Object, Integer> n : frequencies.entrySet()) {
            final double i = n.getValue();
            // p is never 0, because only values that occur are counted. Example: 2 of "yes" and 3
            // of "no" give -(0.4·log2 0.4 + 0.6·log2 0.6) ≈ 0.971 bits. A list with one distinct
            // value gives 0.
            final double p = i / nbOfValues; // number of value, number of all observations in the vector
            entropy -= p * log2(p);
        }

        return entropy;
    }

    static double log2(double x) {
        return logBase(x, 2);
    }

    static double logBase(double x, int base) {
        // Change of base: ln x / ln base.
        return Math.log(x) / Math.log(base);
    }

    public Object[] minEntropySplit(final HashMap data) {
        // Starting at Integer.MAX_VALUE lets any column with finite entropy become the first
        // candidate. The strict less-than keeps the earlier column on ties, in the map's iteration
        // order.
        double minEntropy = Integer.MAX_VALUE;
        double summativeEntropy = 0;
        Object column = null;
        for (Object att : data.entrySet()) {
            final Map.Entry<Object, ArrayList> n = ((Map.Entry<Object, ArrayList>) att);
            final double entropy = entropy(n.getValue());

            summativeEntropy += entropy;

            if (entropy < minEntropy) {
                minEntropy = entropy;
                column = n.getKey();
            }
        }

        // An empty map yields {null, 2147483647.0, 0.0}.
        return new Object[]{column, minEntropy, summativeEntropy};
    }

    public int[] indicesOf(final ArrayList values, final Object v) {
        // The array is sized by the count of v, so each matching position fills exactly one slot;
        // a null element in values throws on equals. Example: indicesOf([a, b, a], a) gives [0,
        // 2].
        final int[] indices = new int[Collections.frequency(values, v)];
        int j = 0, i = 0;
        for (Object value : values) {
            if (value.equals(v)) {
                indices[j++] = i;
            }
            i++;
        }
        return indices;
    }

    /**
     * Picks the elements at the given positions in index order; an index past the end of data
     * throws.
     */
    public ArrayList selectByIndices(final int[] indices, final ArrayList data) {
        final ArrayList selection = new ArrayList();
        for (int index : indices) {
            selection.add(data.get(index));
        }
        return selection;
    }

    //The information gain is based on the decrease in entropy after a dataset is split on an attribute.
    public HashMap splitBy(final LinkedHashMap data, final Object attributeKey) {
        // The split column must be present in data. Its distinct values become the keys of the
        // result, each mapped to a sub-table of the remaining columns restricted to the rows
        // holding that value. Example: splitting the fish table on "fish" gives yes → {data1: [1,
        // 1], data2: [1, 1]} and no → {data1: [0, 1, 1], data2: [1, 0, 0]}.
        final ArrayList cls = (ArrayList) data.get(attributeKey);
        // Split keys follow HashSet order, not the order in which values first appear in the rows.
        final HashSet distinctValues = new HashSet(cls);

        final LinkedHashMap splits = new LinkedHashMap();

        // All sub-tables are created first and filled in the next loop; putting the same map back
        // under its key keeps that key's position in the LinkedHashMap.
        for (Object key : distinctValues) {
            splits.put(key, new LinkedHashMap());
        }

        for (Object key : distinctValues) {
            final int[] indices = indicesOf(cls, key);

            final LinkedHashMap split = (LinkedHashMap) splits.get(key);

            for (Map.Entry<Object, Object> nde : ((Set<Map.Entry<Object, Object>>) data.entrySet())) {
                // The split column is left out of each sub-table.
                if (nde.getKey().equals(attributeKey)) {
                    continue;
                }
                split.put(nde.getKey(), selectByIndices(indices, (ArrayList) nde.getValue()));
            }

            splits.put(key, split);
        }

        return splits;
    }

    public static void main(String[] args) {
        ArrayList data1 = new ArrayList();
        data1.add("soleil");
        data1.add("soleil");
        data1.add("soleil");
        data1.add("soleil");
        data1.add("soleil");
        data1.add("couvert");
        data1.add("couvert");
        data1.add("couvert");
        data1.add("couvert");
        data1.add("pluie");
        data1.add("pluie");
        data1.add("pluie");
        data1.add("pluie");
        data1.add("pluie");

        ArrayList data2 = new ArrayList();
        data2.add(75);
        data2.add(80);
        data2.add(85);
        data2.add(72);
        data2.add(69);
        data2.add(72);
        data2.add(83);
        data2.add(64);
        data2.add(81);
        data2.add(71);
        data2.add(65);
        data2.add(75);
        data2.add(68);
        data2.add(70);

        ArrayList data3 = new ArrayList();
        data3.add(70);
        data3.add(90);
        data3.add(85);
        data3.add(95);
        data3.add(70);
        data3.add(90);
        data3.add(78);
        data3.add(65);
        data3.add(75);
        data3.add(80);
        data3.add(70);
        data3.add(80);
        data3.add(80);
        data3.add(96);

        ArrayList data4 = new ArrayList();
        data4.add("oui");
        data4.add("oui");
        data4.add("non");
        data4.add("non");
        data4.add("non");
        data4.add("oui");
        data4.add("non");
        data4.add("oui");
        data4.add("non");
        data4.add("oui");
        data4.add("oui");
        data4.add("non");
        data4.add("non");
        data4.add("non");

        ArrayList data5 = new ArrayList();
        data5.add("oui");
        data5.add("non");
        data5.add("non");
        data5.add("non");
        data5.add("oui");
        data5.add("oui");
        data5.add("oui");
        data5.add("oui");
        data5.add("oui");
        data5.add("non");
        data5.add("non");
        data5.add("oui");
        data5.add("oui");
        data5.add("oui");

        ArrayList data6 = new ArrayList();
        data6.add(1);
        data6.add(2);
        data6.add(3);
        data6.add(4);
        data6.add(5);
        data6.add(6);
        data6.add(7);
        data6.add(8);
        data6.add(9);
        data6.add(10);
        data6.add(11);
        data6.add(12);
        data6.add(13);
        data6.add(14);

        final LinkedHashMap data = new LinkedHashMap();
        data.put("id", data6);
        data.put("ensoleillement", data1);
        data.put("temp", data2);
        data.put("humid", data3);
        data.put("vent", data4);


        System.out.println("----------------------------------------------");
        {
            // The weather table's lowest-entropy column is "vent": 6 "oui" and 8 "non" give about
            // 0.985 bits, below ensoleillement's 1.58 and the near-unique id, temp and humid
            // columns.
            final DecisionNode dn = new DecisionNode();
            dn.data = data;

            Object[] split = dn.bestSplit();
            dn.attribute = split[0];
            System.out.println(dn);
            dn.splitOn(dn.attribute);
        }

        System.out.println("----------------------------------------------");
        final InformationGain informationGain = new InformationGain();
        System.out.println(informationGain.minEntropySplit(data)[0]);

        {
            // "soleil" occupies rows 0-4, so its sub-table holds the first five entries of every
            // other column.
            final HashMap split = informationGain.splitBy(data, "ensoleillement");
            System.out.println("bob --> " + (split.get("soleil")));
            for (Object s : split.entrySet()) {
            }
        }

        ImageUtils.setMaxNbOfProcessorsToMaxPossible();

        ArrayList fishData1 = new ArrayList();
        fishData1.add("yes");
        fishData1.add("yes");
        fishData1.add("no");
        fishData1.add("no");
        fishData1.add("no");

        ArrayList fishData2 = new ArrayList();
        fishData2.add(1);
        fishData2.add(1);
        fishData2.add(1);
        fishData2.add(0);
        fishData2.add(0);

        ArrayList fishData3 = new ArrayList();
        fishData3.add(1);
        fishData3.add(1);
        fishData3.add(0);
        fishData3.add(1);
        fishData3.add(1);

        // In the fish table, data1 (four 1s, one 0) has about 0.722 bits, while data2 and fish
        // each have about 0.971.
        final LinkedHashMap fishData = new LinkedHashMap();
        fishData.put("data1", fishData3);
        fishData.put("data2", fishData2);
        fishData.put("fish", fishData1);
        System.out.println(fishData);

        final long t0 = System.currentTimeMillis();

        final InformationGain fishGain = new InformationGain();
        // Prints data1, the column with the lowest entropy.
        System.out.println(fishGain.minEntropySplit(fishData)[0]);

        System.out.println(fishGain.entropy(fishData1)); // .97
        System.out.println(fishGain.entropy(fishData2));
        System.out.println(fishGain.entropy(fishData3));

        // The split result is not kept; this call only exercises splitBy inside the timed section.
        fishGain.splitBy(fishData, "fish");

        System.out.println("ellapsed time --> " + ((System.currentTimeMillis() - t0) / 1000.0) + "s");

        System.exit(0);
    }
}
