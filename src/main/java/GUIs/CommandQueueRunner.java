/*
 * Drains the analyzer's command queue one entry at a time, splitting each entry into tab-separated
 * fields: field 1 names a component of the main frame, and later fields give a parameter file, a
 * value or a number for it. For each entry whose component is set, it applies the value according
 * to the component type and calls frame.run(). It then clears the shared commandComponent and
 * parameterFile and drops the entry. processQueue works on the calling thread, and an exception
 * that escapes the per-type handlers ends the whole pass.
 */
package GUIs;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

class CommandQueueRunner
    {
        /**
         * Searched for named components and asked to run each command, while analyzer holds the
         * queue and the shared command state.
         */
        TissueAnalyzer frame;
        
        final TissueAnalyzer analyzer;
        
        CommandQueueRunner(TissueAnalyzer analyzer0,TissueAnalyzer gui)
        {
            super();  
            analyzer=analyzer0;
            frame=gui;
        }
        
        public void processQueue()
        {
          try
          {
          // Entries are read and removed at index 0, so the queue is processed first in, first
          // out.
          while(!analyzer.commandQueue.isEmpty())
          {
            String commandLine=analyzer.commandQueue.get(0);
          String colon="\t";
          // params and fileparam hold the same split. For example
          // "cmd\tthresholdSpinner\tdouble\t2.5" gives four fields, with the name at index 1 and
          // the number at index 3.
          String[] params = analyzer.commandQueue.get(0).split(colon);
          String[] fileparam = analyzer.commandQueue.get(0).split(colon);
          
          // A one-field entry triggers no lookup, so it runs only if commandComponent is already
          // set. Otherwise the entry is replaced by the bare component name before the search.
          if(fileparam.length > 1)
          {   
            analyzer.commandQueue.set(0,fileparam[1]);
            analyzer.selectComponentByName(frame.getContentPane(), analyzer.commandQueue.get(0));
          }
                    
          // When commandComponent is null, the entry is discarded without running anything.
          if(analyzer.commandComponent != null)
          {
              if (analyzer.commandComponent instanceof JButton) {
                // get name
                System.out.print("running " + ((JButton)analyzer.commandComponent).getName());
                // get command parameters if any
                if(fileparam.length ==3)
                {
                    // A third field on a button entry is kept in analyzer.parameterFile while this
                    // command runs, and it is cleared right after frame.run().
                    System.out.print(" using parameters contained in file " + fileparam[2]);
                    analyzer.parameterFile=fileparam[2];//get file name
                }
                System.out.println("");
              }
              else if(analyzer.commandComponent instanceof JComboBox)
              {
                 try{
                    // Field 2 is the item to select; a missing field or a failed selection is
                    // printed and the command still runs.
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
                // The number type comes from a case-insensitive search of the whole line for
                // "double", then "float", then "integer". The first match wins even if the word
                // appears in the component name, and with no match the spinner is left unchanged.
                if(commandLine.toLowerCase().contains("double") )
                {
                    try{
                    // A bad number is printed and the spinner keeps its value; a missing field 3
                    // escapes this catch and ends the pass.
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
                // Only "true", in any letter case, selects the box; any other text clears it, and
                // a missing field is printed.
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
               
             // Runs the command for the selected component, then clears the shared state so the
             // next entry starts with no component or file.
             frame.run();
              analyzer.commandComponent = null;
             analyzer.parameterFile=null;
          }
          // Reached only when the entry finished without an escaping exception; otherwise the
          // failing entry stays at the head of the queue.
          analyzer.commandQueue.remove(0);
          }
          }
          catch(Exception ex)
          {
              // The stack trace is gathered into one string so it prints as a single block.
              StringWriter ws = new StringWriter();
              ex.printStackTrace(new PrintWriter(ws));
              String exceptionText = ws.toString();
              System.err.println(exceptionText);
              analyzer.commandRunning=false;
              analyzer.commandComponent=null;
              analyzer.parameterFile=null;
          }
                // Cleared on both the normal path and the exception path, once the queue is empty
                // or the pass stops.
                analyzer.commandRunning=false;
        }
    }
