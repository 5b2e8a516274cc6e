/*
 * Wraps one division-pair match as a Callable: it holds two frame paths, two points and a shift
 * vector, and call passes them to a new DivisionTracker's matchDivisionPair, always returning
 * null.
 */
package obfuscated;

import java.awt.Point;
import java.util.concurrent.Callable;

class DivisionPairTask implements Callable{

    String m1,m2;
    Point c1,c2;
    int[] shift_vector;
    DivisionPairTask(String m1,String m2,Point c1,Point c2,int[] shift_vector){
        this.m1=m1;
        this.m2=m2;
        this.c1=c1;
        this.c2=c2;
        this.shift_vector=shift_vector;
        
       
    }
    
    public Void runTracking() {
        DivisionTracker tracker=new DivisionTracker();
        tracker.matchDivisionPair(m1,m2,c1,c2,shift_vector);
                    
        return null;
    }

    @Override
    public Object call() {
        return runTracking();
    	}	
}
