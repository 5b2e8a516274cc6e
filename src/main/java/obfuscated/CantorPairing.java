/*
 * Encodes two non-negative integers as one long with the Cantor pairing function and decodes it
 * back, with a main that round-trips sample pairs and times the run.
 */
package obfuscated;

import java.awt.Point;

public class CantorPairing {
	
	public static long pair(long x, long y){
		// Example: pair(122, 133) gives 255*256/2 + 133 = 32773, while pair(133, 122) gives 32762,
		// so argument order matters.
		return (x+y)*(x+y+1)/2+y;
	}
	
	public static Point unpair(long pair){
		// w is the diagonal index x+y; for 32773, sqrt(262185) is about 512.04, so w =
		// floor(255.5) = 255, t = 32640, y = 133 and x = 122.
		double w = Math.floor((Math.sqrt(8.0*pair+1)-1)/(2.0));
		double t = (w*w+w)/(2.0);
		double y = pair - t;
		double x = w-y;
		return new Point((int)x, (int)y);
	}
	
	public CantorPairing(){
		
	}
	
	public static void main(String[] args) {
		long start = System.currentTimeMillis();		
		
		long pair;
		//intialize test class
		CantorPairing cp = new CantorPairing();
		
		//test 1
		pair = cp.pair(122, 133);
		System.out.println(pair);
		System.out.println(cp.unpair(pair));
		
		pair = cp.pair(133, 122);
		System.out.println(pair);
		System.out.println(cp.unpair(pair));
		
		//negative values fail!
		pair = cp.pair((-133), 122);
		System.out.println(pair);
		System.out.println(cp.unpair(pair));
		
		pair = cp.pair(-133, -122);
		System.out.println(pair);
		System.out.println(cp.unpair(pair));

		pair = cp.pair(0,0xFFFFFF);
		System.out.println(pair);
		System.out.println(cp.unpair(pair)+" "+(0xFFFFFF));
		
		pair = cp.pair(0xFFFFFF,0);
		System.out.println(pair);
		System.out.println(cp.unpair(pair)+" "+(0xFFFFFF));
		
		pair = cp.pair(0xFFFFFF,0xFFFFFF);
		System.out.println(pair);
		System.out.println(cp.unpair(pair)+" "+(0xFFFFFF));
		
		long end = System.currentTimeMillis();
		System.out.println("ellapsed time --> " + (end-start)/(1000.0) + "s");
		System.exit(0);
	}
	
}
