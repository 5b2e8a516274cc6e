/*
 * Contract for plugin metadata: name, description, author and an integer priority.
 */
package obfuscated;

public interface PluginInfo {
   long serialVersionUID = -169439666066916338L;
   
   String getName();
   
   String getDescription();
   
   String getAuthor();
   
  int getPriority();
}
