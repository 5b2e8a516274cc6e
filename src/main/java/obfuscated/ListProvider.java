/*
 * Contract for plugin classes that hand out a list through getItems.
 */
package obfuscated;

import java.util.ArrayList;

public interface ListProvider{
    long serialVersionUID = -169439666066916168L;

    ArrayList getItems();
}
