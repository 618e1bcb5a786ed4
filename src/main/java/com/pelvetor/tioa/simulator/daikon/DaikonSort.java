package com.pelvetor.tioa.simulator.daikon;

import com.pelvetor.tioa.il.nodes.BasicSort;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Vector;

/**
 * Daikon sort. Used for array printing
 */
class DaikonSort extends BasicSort {
  private static final IOACategory cat =
    IOACategory.getInstance(DaikonSort.class.getName());

  /**
   * Constructor
   *
   * @param name the sort name
   * @param subsorts the subsorts of the sort
   */
  protected DaikonSort(String name, Vector subsorts) {
    super("", name, subsorts, false, false, false, false, null);
  }
}
