/*
 * Runs the same queue-draining loop as CommandQueueRunner, but as a Thread, so after start() each
 * entry is handled away from the caller. Each tab-separated entry names a component in field 1,
 * and the loop applies a parameter file, a selection, a number or a checkbox state to it. It then
 * calls frame.run() and clears the shared command fields before dropping the entry. Component
 * updates and frame.run() therefore execute on this thread rather than on the event dispatch
 * thread.
 */
package GUIs;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

class CommandQueueThread extends Thread
    {
        /**
         * The frame whose content pane is searched by name and whose run() carries out each
         * command.
         */
        TissueAnalyzer frame;
        
        final TissueAnalyzer analyzer;
        
        CommandQueueThread(TissueAnalyzer analyzer0,TissueAnalyzer gui)
        {
            super();  
            analyzer=analyzer0;
            frame=gui;
        }
        public void run() {
          try
          {
          // Head-first processing: each pass reads index 0 and removes it at the end, so the order
          // of entries is kept.
          while(!analyzer.commandQueue.isEmpty())
          {
            String commandLine=analyzer.commandQueue.get(0);
          String colon="\t";
          // Both arrays hold the same tab split. For "cmd\tgaussSpinner\tfloat\t1.5", index 1 is
          // the component name and index 3 is the value.
          String[] params = analyzer.commandQueue.get(0).split(colon);
          String[] fileparam = analyzer.commandQueue.get(0).split(colon);
          
          // Without a second field there is no lookup, and the entry runs only if commandComponent
          // was already set.
          if(fileparam.length > 1)
          {   
            analyzer.commandQueue.set(0,fileparam[1]);
            analyzer.selectComponentByName(frame.getContentPane(), analyzer.commandQueue.get(0));
          }
                    
          // A null commandComponent means the entry is dropped with nothing run.
          if(analyzer.commandComponent != null)
          {
              if (analyzer.commandComponent instanceof JButton) {
                // get name
                System.out.print("running " + ((JButton)analyzer.commandComponent).getName());
                // get command parameters if any
                if(fileparam.length ==3)
                {
                    System.out.print(" using parameters contained in file " + fileparam[2]);
                    // The third field is held as the parameter file until frame.run() returns, and
                    // then it is reset to null.
                    analyzer.parameterFile=fileparam[2];//get file name
                }
                System.out.println("");
              }
              else if(analyzer.commandComponent instanceof JComboBox)
              {
                 try{
                    // The selection text comes from field 2; errors are printed, and frame.run()
                    // still follows.
                    analyzer.selectComboItem((JComboBox) analyzer.commandComponent, params[2]);
                    
                 }
                 catch(Exception ex)
                 {
                    StringWriter ws = new StringWriter();
                    ex.printStackTrace(new PrintWriter(ws));
                    String exceptionText = ws.toString();
                    System.err.println(exceptionText);
                 }
              }
              else if(analyzer.commandComponent instanceof JSpinner)
              {
                // The type is chosen by whichever of "double", "float" or "integer" is found first
                // in the lowercased line, checked in that order. A line with none of them leaves
                // the spinner untouched.
                if(commandLine.toLowerCase().contains("double") )
                {
                    try{
                    // Only NumberFormatException is caught here; an entry without field 3 ends the
                    // whole pass through the outer catch.
                    Double dpm = Double.parseDouble(params[3]);
                    ((JSpinner)analyzer.commandComponent).setValue(dpm);
                    }
                    catch(NumberFormatException ne)
                    {
                        StringWriter ws = new StringWriter();
                        ne.printStackTrace(new PrintWriter(ws));
                        String exceptionText = ws.toString();
                        System.err.println(exceptionText);
                    }
                }
                    else if(commandLine.toLowerCase().contains("float") )
                    {
                        try{
                        Float dpm = Float.parseFloat(params[3]);
                        ((JSpinner)analyzer.commandComponent).setValue(dpm);
                        }
                        catch(NumberFormatException ne)
                        {
                            StringWriter ws = new StringWriter();
                            ne.printStackTrace(new PrintWriter(ws));
                            String exceptionText = ws.toString();
                            System.err.println(exceptionText);
                        }
                    }
                    else if(commandLine.toLowerCase().contains("integer") )
                    {
                        try{
                        Integer dpm = Integer.parseInt(params[3]);
                        ((JSpinner)analyzer.commandComponent).setValue(dpm);
                        }
                        catch(NumberFormatException ne)
                        {
                            StringWriter ws = new StringWriter();
                            ne.printStackTrace(new PrintWriter(ws));
                            String exceptionText = ws.toString();
                           System.err.println(exceptionText);
                        }
                    }
              }
              else if(analyzer.commandComponent instanceof JCheckBox)
              {
                try{  
                 boolean checked = false;
                // The text "true", in any letter case, selects the box and anything else deselects
                // it.
                if(params[2].toLowerCase().equals("true")) checked=true;
                else checked=false;
                ((JCheckBox)analyzer.commandComponent).setSelected(checked);
                }
                catch(Exception ex)
                {
                   StringWriter ws = new StringWriter();
                   ex.printStackTrace(new PrintWriter(ws));
                   String exceptionText = ws.toString();
                  System.err.println(exceptionText);
                }
              }
               
             // Executes the command, then resets commandComponent and parameterFile so no state
             // leaks into the next entry.
             frame.run();
              analyzer.commandComponent = null;
             analyzer.parameterFile=null;
          }
          // Skipped when an exception escapes, which leaves the failing entry first in the queue.
          analyzer.commandQueue.remove(0);
          }
          }
          catch(Exception ex)
          {
              StringWriter ws = new StringWriter();
              ex.printStackTrace(new PrintWriter(ws));
              String exceptionText = ws.toString();
              System.err.println(exceptionText);
              analyzer.commandRunning=false;
              analyzer.commandComponent=null;
              analyzer.parameterFile=null;
          }
                // commandRunning ends false whichever way the loop stops.
                analyzer.commandRunning=false;
            }
    }
