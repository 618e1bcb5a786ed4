package com.pelvetor.tioa.simulator.exec;

/**
  * Execution product indicating that the maximum number of
  * steps has been exceeded.
  *
  */
public class StepsExceededProduct extends ExecProduct
{
}
