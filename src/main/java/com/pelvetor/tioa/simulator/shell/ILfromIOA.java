package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.Main;
import com.pelvetor.tioa.util.IOAProperties;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

  /**
   * Helper methods for getting IL from TIOA files.
   * 
   */

 public class  ILfromIOA {

    /**
     * Run the TIOA parser on a file and return an InputStream on the
     * resulting IL.
     * @param options the properties to use 
     */
    public static InputStream ilFromIOA(String fileName, IOAProperties options)
      throws IOException {
      
      InputStream in = new FileInputStream(new File(fileName));
      PrintStream oldSysOut = System.out;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Main.main writes the IL to standard output, so that output is captured in memory and later
      // restored.
      System.setOut(new PrintStream(baos));
      // Main exits on an error in the spec; its messages are in the captured output then.
      Thread showErrors = new Thread(() -> oldSysOut.print(baos.toString()));
      Runtime.getRuntime().addShutdownHook(showErrors);
      try {
        String[] args = new String[2];
        args[0]       = "-il";
        args[1]       = fileName;
        Main.main(args);
      } catch (Exception e) {
        oldSysOut.print(baos.toString());
        throw new RuntimeException("The TIOA parser has found an error in the file");
      } finally {
        Runtime.getRuntime().removeShutdownHook(showErrors);
        System.setOut(oldSysOut);
      }
      baos.flush();
      byte[] barray = baos.toByteArray();
      // The IL is also written to the outIl file, but only when that property is set and the noIl
      // flag is off.
      if ((! options.getFlag(propertyBase+"noIl")) && 
        (options.getProperty(propertyBase+"outIl")!= null)) {
        File file = new File(options.getProperty(propertyBase+"outIl"));
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(barray);
        fos.flush();
        fos.close();
      }
      // The caller always reads the IL from the in-memory copy, never from the outIl file.
      ByteArrayInputStream bais = new ByteArrayInputStream(barray);
      return bais;
    }
    
    private static final String propertyBase = "tioa.util.shell.";
    private static final IOACategory cat = IOACategory.getInstance(ILfromIOA.class.getName());
  }
