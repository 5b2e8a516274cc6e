package obfuscated;

/**
 * defines the interfaces a plugin should implement
 * 
 */
public interface PluginTask extends PluginInfo{
  /**
   * Implicitly a public static final constant.
   */
  long serialVersionUID = -169439266066916338L;
    
   /**
    * starts the task
    * @param params task parameters 
    */
  void execute (Object... params);
  
  /**
   * 
   * @return type of task result 
   */
  Class getResultType();
  
  
  /**
   * adds a listener to the task
   * @param listener an object to notify
   */
  void addAvancementListener(Object listener);
  
  /**
   * returns the execution state of a task
   * @return true if the task is ready, false otherwise
   */
  boolean isReady();

 
  
}
