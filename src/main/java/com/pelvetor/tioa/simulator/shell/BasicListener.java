/*
 * Base for simulator listeners: it keeps the Simulator it was built with and writes every event it
 * receives to the debug log. Being abstract, it is used only through subclasses, which may
 * override the handler.
 */
package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.ui.SimEvent;
import com.pelvetor.tioa.simulator.ui.SimListener;
import com.pelvetor.tioa.util.logger.IOACategory;

  /**
   * Class <code>BasicListener</code> reports events via the debug log.
   * 
   */
  
 public abstract class  BasicListener implements SimListener {

    protected BasicListener(Simulator sim) { this.sim = sim; }

    public Simulator getSimulator() { return sim; }

    public boolean handleSimEvent(SimEvent ev) {
      // report event
      cat.debug(ev);
      // Always returns true, unlike the listeners in this package that return false to signal an
      // end or an error.
      return true;
    }
    private Simulator sim;
  private static final IOACategory cat = IOACategory.getInstance(BasicListener.class.getName());
  }
