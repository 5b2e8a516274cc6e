/*
 * Finds plugin classes in the jar files of a directory. loadPluginsFromDirectory collects the jar
 * paths, and loadPluginsFromJar asks listClassNamesInJar for every class name in each jar. It
 * loads each name through its own JarClassLoader and keeps the classes whose no-argument instance
 * implements PluginInfo or ListProvider. The result is a flat list of Class objects, and nothing
 * is kept in fields between calls.
 */
package obfuscated;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class JarPluginScanner {

 

    public JarPluginScanner() {
       
    }

    private ArrayList listClassNamesInJar(String path_to_jar) {

        ArrayList classNames = new ArrayList();
        
        JarInputStream jarFile = null;

        try {
            jarFile = new JarInputStream(new FileInputStream(
                    path_to_jar));
            JarEntry jar;

            //Iterate the jar
            while (true) {
                jar = jarFile.getNextJarEntry();
                if (jar == null) {
                    break;
                }
               
                //Pick file that has the ending: .class
                if ((jar.getName().endsWith(".class"))) {
                    // Entry paths become binary class names: "com/a/B.class" becomes "com.a.B"
                    // once the suffix is cut below, and nested classes keep their "$" part.
                    String className = jar.getName().replaceAll("/", "\\.");
                    
                    String myClass = className.substring(0, className.length() - ".class".length());
                    classNames.add(myClass);
                }
            }

        } catch (Exception ex) {
            // A read failure is printed, and the names gathered up to that point are still
            // returned.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            String infos = errors.toString();

            System.err.println(infos);
        } finally {

            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception ex) {
                }

            }
        }

        return classNames;
    }


  

    private ArrayList loadPluginsFromJar(String jarFilePath) {
        ArrayList <String> classesNamesInJar = listClassNamesInJar(jarFilePath);      
        ArrayList <Class> classesInterfaceImplementation = new ArrayList <Class> ();

        for (int u = 0; u < classesNamesInJar.size(); u++) {
            String className = classesNamesInJar.get(u);

            try {
                Class pluginclass = new JarClassLoader().loadClassFromJar(jarFilePath, className);
                if (pluginclass == null) {
                    continue;
                }

                // Instantiating runs the constructor of every class in the jar, not only the
                // plugins. Interfaces, abstract classes and classes without an accessible
                // no-argument constructor throw and are skipped. A RuntimeException thrown by a
                // constructor is not caught here.
                Object instance = pluginclass.newInstance();

                if (instance instanceof PluginInfo || instance instanceof ListProvider) {

                    classesInterfaceImplementation.add(pluginclass);

                }

            } catch (InstantiationException ex) {
                // do nothing --> allow to load other plugins
            } catch (IllegalAccessException ex) {
                // do nothing --> allow to load other plugins
            } catch(Error ex){
                // Errors are reported per class, so the remaining classes in the jar are still
                // tried.
                System.err.println("failed to load plugin \""+className+"\" in jar "+jarFilePath);
            }

        }

        return classesInterfaceImplementation; // return all classes implementing PluginInfo or ListProvider
    }

    public ArrayList loadPluginsFromDirectory(String dir) {
        ArrayList plugins = new ArrayList();

        // Returns null, not an empty list, when the directory is missing or File.list gives null.
        // An existing directory without jars yields an empty list.
        if (!new File(dir).exists()) { // directory does not exist
            return null;
        }

        ArrayList files = new ArrayList();
        String[] tmp = new File(dir).list();
        if (tmp == null) {
            return null;
        }
        for (int i = 0; i < tmp.length; i++) {
            String pathname = tmp[i];

            // Only direct children are considered, and the suffix test is case-sensitive.
            if (pathname.endsWith(".jar")) {
                files.add(dir + "/" + pathname);
            }
        }

        for (int i = 0; i < files.size(); i++) {
            ArrayList tmp_plugins = loadPluginsFromJar((String) files.get(i));
            
            if(tmp_plugins != null && !tmp_plugins.isEmpty()){
                plugins.addAll(tmp_plugins);
            }
           
        }
        

        return plugins;
    }

    public static void main(String[] args) {

        String jarPath = "C:/mon_prog/PAPlugins/dist/PAPlugins.jar";
        
        System.out.println(new JarPluginScanner().listClassNamesInJar(jarPath));
        String pathToJars = "C:/mon_prog/PAPlugins/dist/";

        new JarPluginScanner().loadPluginsFromDirectory(pathToJars);
    }
}
