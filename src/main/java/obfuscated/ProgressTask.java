/*
 * Contract for an identified, named task that takes progress values and exposes its parameters.
 */
package obfuscated;

   public interface ProgressTask {
   long serialVersionUID = -169439266066916168L;
    
   void setProgress(int i);
   
   String getName();
   
   Object[] getParameters();
   
   long getId();
}
