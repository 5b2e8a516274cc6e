/*
 * A Swing form that collects the settings for the clone roughness step: a clone number, a scale
 * and a preview flag. The constructors build the components, can replace the border title, scale
 * and first label, and register the panel under versionId. getParameters then reads the three
 * controls and packs them in a fixed order. The layout stacks three label/control rows inside one
 * titled panel that fills the width.
 */
package obfuscated;

import java.text.ParseException;

import javax.swing.BorderFactory;

public class CloneRoughnessPanel extends ParameterPanel implements ProgressTask {

	/**
	 * This identifier is passed to register and returned by getId, which ties the panel to its
	 * registration.
	 */
	public static final long versionId = 1686600116616992404l;
	String title = "Clone Roughness";
	int index = 0;
	
    /**
     * Delegating to the no-argument constructor first makes sure the components exist before they
     * are changed; register then runs a second time, after the one in that constructor.
     */
    public CloneRoughnessPanel(String name, double scale, String label) {
    	this();
        jPanel1.setBorder(BorderFactory.createTitledBorder(name));
        // The double is autoboxed to a Double, which matches the Double model that getScale casts
        // back.
        jSpinner3.setValue(scale);
        try {
        	// commitEdit pushes any pending editor text into the model; a ParseException is
        	// ignored, and the value set just above is kept.
        	jSpinner3.commitEdit();
        } catch (ParseException e) {
        }
        // This replaces the text of jLabel3, the label beside the clone-number spinner.
        jLabel3.setText(label);
        register(versionId, this);
    }
    
    public CloneRoughnessPanel() {
        initComponents();
        register(versionId, this);
    }

    @Override
    public void setProgress(int i) {
    	// The value is only stored; nothing in this class reads index.
    	index = i;
    }
    
    @Override
    public long getId() {
		return versionId;
	}
    
	@Override
	public Object[] getParameters() {
		// The values come in the order clone number (Integer), scale (Double), preview (Boolean),
		// and code that unpacks them depends on that order.
		return packParameters(Integer.valueOf(getCloneNb()), Double.valueOf(getScale()), Boolean.valueOf(isPreview()));
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
   
    public boolean isPreview() {
        Boolean value = jCheckBox1.isSelected();

        return value.booleanValue();
    }


    public double getScale() {
        // The cast holds because jSpinner3 uses a SpinnerNumberModel built from Double values.
        Double result = (Double) jSpinner3.getValue();

        return result.doubleValue();
    }
    
    public int getCloneNb() {
        // jSpinner1's model holds Integers from 0 upward in steps of 1, so the cast holds.
        Integer result = (Integer) jSpinner1.getValue();

        return result.intValue();
    }
    

    // This method is called from within the constructor to
    // initialize the form.
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jSpinner3 = new javax.swing.JSpinner();
        jLabel4 = new javax.swing.JLabel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jLabel5 = new javax.swing.JLabel();
        jSpinner1 = new javax.swing.JSpinner();

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Measure Bd Orient In Clones And At Their Interface"));
        jPanel1.setName("jPanel1"); // NOI18N

        jLabel3.setText("Clone nb:");
        jLabel3.setName("jLabel3"); // NOI18N

        // The scale spinner starts at 20, has a minimum of 0, no upper bound and a step of 0.01.
        jSpinner3.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(20), Double.valueOf(0), null, Double.valueOf(0.010000000000000000208166817117)));
        jSpinner3.setName("jSpinner3"); // NOI18N

        jLabel4.setText("Preview:");
        jLabel4.setName("jLabel4"); // NOI18N

        jCheckBox1.setText("yes");
        jCheckBox1.setName("jCheckBox1"); // NOI18N

        jLabel5.setText("Scale:");
        jLabel5.setName("jLabel5"); // NOI18N

        // The clone-number spinner starts at 0, cannot go below 0 and has no upper bound.
        jSpinner1.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        jSpinner1.setName("jSpinner1"); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally there are three label/control rows in a leading group; the preview row's
        // gap is at least 18, prefers 30 and can stretch.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinner1))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(18, 30, Short.MAX_VALUE)
                        .addComponent(jCheckBox1))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addGap(17, 17, 17)
                        .addComponent(jSpinner3)))
                .addContainerGap())
        );
        // Vertically the rows run clone number, scale, preview with aligned baselines, the
        // spinners stay at their preferred height, and the last gap can stretch.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jSpinner1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jSpinner3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jCheckBox1))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The outer layout lets jPanel1 stretch across the width but keeps it at its preferred
        // height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

    }


    /**
     * jSpinner1 holds the clone number and jSpinner3 the scale, jLabel3 and jLabel5 are their
     * labels, and jLabel4 labels the preview checkbox.
     */
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSpinner jSpinner1;
    private javax.swing.JSpinner jSpinner3;
}
