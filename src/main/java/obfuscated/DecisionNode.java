/*
 * Represents one node of a decision tree over column-oriented data: a map from each attribute name
 * to a list holding that attribute's value for every row. bestSplit asks InformationGain for the
 * column with the lowest entropy. splitOn partitions the rows by the distinct values of a column
 * and builds one child node per value, one level deeper, which it prints.
 */
package obfuscated;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DecisionNode {
    Object attribute;
    LinkedHashMap data;
    int depth;
    HashMap cache;

    public Object[] bestSplit() {
        return new InformationGain().minEntropySplit(data);
    }

    public void grow() {


        // split holds {column key, lowest entropy, sum of all column entropies}, as built by
        // minEntropySplit.
        final Object[] split = bestSplit();
        Object bestAttribute = split[0];
        if (attribute == null) {
            attribute = bestAttribute;
        }

        double bestEntropy = (Double) split[1];
        // Growth continues only when the lowest entropy is exactly zero, which happens when a
        // column holds a single distinct value.
        if (bestEntropy != 0) {
            return;
        }

        if (bestAttribute != null) {
            splitOn(bestAttribute);
        }
    }

    public DecisionNode splitOnBest() {
        return splitOn(bestSplit()[0]);
    }

    public DecisionNode splitOn(Object attribute) {

        final HashMap split = new InformationGain().splitBy(data, attribute);

        for (Object s : split.entrySet()) {
            Map.Entry<Object, LinkedHashMap> n = (Map.Entry<Object, LinkedHashMap>) s;

            DecisionNode dn = new DecisionNode();
            dn.attribute = n.getKey();
            final LinkedHashMap value = n.getValue();
            dn.data = value;
            // Each child's attribute is the split value itself, and its data is the sub-table of
            // the rows carrying that value.
            dn.depth = depth + 1;

            System.out.println(dn);
        }
        return null;
    }

    public String toString() {
        // Joins the depth, the attribute and every column list with " | ", then cuts off the
        // trailing separator.
        String str = depth + " " + attribute + "-->\n";
        if (data != null && !data.isEmpty()) {
            for (Object curVal : data.values()) {
                str += curVal + " | ";
            }
            if (str.endsWith(" | ")) {
                str = str.substring(0, str.lastIndexOf(" | "));
            }
        }
        return str;
    }

    public static void main(String[] args) {
        final long t0 = System.currentTimeMillis();

        final DecisionNode decisionNode = new DecisionNode();

        System.out.println("ellapsed time --> " + ((System.currentTimeMillis() - t0) / 1000.0) + "s");

        System.exit(0);
    }
}
