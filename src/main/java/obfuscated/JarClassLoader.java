/*
 * Loads a named class from a jar file through a new URLClassLoader whose parent is this class's
 * loader. It returns null after printing the problem when the class is missing or the path cannot
 * become a URL.
 */
package obfuscated;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class JarClassLoader extends ClassLoader {

    public JarClassLoader() {
    }

    public Class loadClassFromJar(String path, String classname) {

        try {
            URL url = new File(path).toURI().toURL();
            ClassLoader loader = URLClassLoader.newInstance(new URL[]{url}, getClass().getClassLoader());
            // Passing true runs the class's static initialisers as part of loading.
            return Class.forName(classname, true, loader);
        } catch (ClassNotFoundException ex) {
           System.err.println(ex.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    public static void main(String[] args) throws IllegalAccessException, InstantiationException {

        String path = "C:/mon_prog/PAPlugins/dist/PAPlugins.jar";
        Class pluginClass = new JarClassLoader().loadClassFromJar(path, "com.plugin1");
        PluginTask plugin = (PluginTask) pluginClass.newInstance();
        plugin.execute("toto","tutu");
      
       

    }

}
