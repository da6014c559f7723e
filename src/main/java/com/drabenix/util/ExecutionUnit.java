package com.drabenix.util;

import java.io.IOException;
import java.io.Writer;

/**
 * This interface should be implemented by units of work that are pushed onto an
 * execution stack and that can be cancelled through a cancellation request.
 *
 *  @see ExecutionStack
 */
public interface ExecutionUnit{

  /** Method which returns a well-formed stack trace element instance.*/
  public StackTraceElement getStackTraceElement();

  /** Method which describes itself.*/
  public void describe(Writer w) throws IOException;

  /** Method which cancels  the operation.*/
  public void cancel(CancellationRequest o);

  /** Method which indicates if it is interactive*/
  public boolean isInteractive();
}
