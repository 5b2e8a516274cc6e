/*
 * Pairs a label with a set of values and a count, and renders the label followed by the values
 * joined with " | ". The values live in a HashSet, so they print in the set's iteration order, not
 * the order they were added.
 */
package obfuscated;

import java.util.HashSet;

public class LabeledValues {

	HashSet values;
	Object label;
	int count;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public Object getLabel() {
		return label;
	}
	public void setLabel(Object label) {
		this.label = label;
	}
	public HashSet getValues() {
		return values;
	}
	
	public void setValues(HashSet values) {
		this.values = values;
	}
	
	public String toString() {
		// A null or empty set prints only the label and the arrow.
		String str = label + "-->\n";
		if (values != null && values.isEmpty() == false) {
			for (Object curVal : values) {
				str += curVal + " | ";
			}

			if (str.endsWith(" | ")) {
				str = str.substring(0, str.lastIndexOf(" | "));
			}
		}
		return str;
	}
	
	public static void main(String[] args) {
		LabeledValues p = new LabeledValues();

		p.setLabel("ensoleillement");
		final HashSet ens = new HashSet();
		ens.add("soleil");
		ens.add("pluie");
		ens.add("couvert");
		
		
		p.setValues(ens);
		
		
		System.out.println(p.toString());
		
		
	}
}
