package com.drabenix.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * This class supports the management of ExecutionUnit elements that are 
 * added to the execution stack. Many operations are surrounded
 * by synchronized blocks in this implementation. Once cancelled, the stack rejects
 * further pushes by cancelling the pushed units instead.
 */
public class ExecutionStack implements ExecutionUnit{
  
	/**
	 * A stack which ignores all push and pop requests
	 */
	 public static ExecutionStack DUMMY = new ExecutionStack(){
	  // Overriding both push and pop with no-ops keeps the shared DUMMY instance empty, so nothing
	  // can accumulate on it across callers.
	  public void push(ExecutionUnit unit){return;}
	  public void pop(){return;}
  };
  
  /**
   * These codes are returned by cancel(long); callers compare against these values, so renumbering
   * them changes the meaning of existing results.
   */
  public static int CANCEL_SUCCESS = 0;
  public static int CANCEL_FAIL = 1;
  public static int CANCEL_PENDING = 2;
  public static int ALREADY_CANCELLED = 3;
  public static int QUERY_COMPLETED = 4;
  public static int CANCEL_ABORTED = 5;

  /**
   * Set once by cancel(long) and cleared only by clear(); while set, a second cancel returns
   * ALREADY_CANCELLED without touching the units.
   */
  private boolean m_isExecutionCancelled;
  /**
   * A non-null request switches push into cancelling the pushed unit, and makes pop, which still
   * removes, notify the request of completion when it leaves the stack empty.
   */
  private CancellationRequest m_cancellationRequest;
  private final Stack<ExecutionUnit> m_stack = new Stack<ExecutionUnit>();

  private static final StackTraceElement DUMMY_STACK_ELEMENT = new StackTraceElement("Unknown");

  /** Default constructor */
  public ExecutionStack() {
    m_isExecutionCancelled = false;
  }

  /** Method which resets the stack to a virgin state*/
  public final void clear() {
      m_stack.clear();
      m_cancellationRequest = null;
      m_isExecutionCancelled = false;
  }

  /** Method which provides the content of the execution stack as a textual stack trace */
  public void printStackTrace() {
    StackTraceElement[] el = getStackTrace();
    for (int i = el.length-1; i>=0; i--)
      el[i].printStackTrace();
  }

  /** Method which prints the Stack content as a well formed printable object to a PrintWriter */
  public void printStackTrace(PrintWriter pw) throws IOException{
    StackTraceElement[] el = getStackTrace();
    for (int i = el.length-1; i>=0; i--)
      el[i].printStackTrace(pw);
  }
  /** Method which prints the Stack content as a well formed printable object to a Writer */
  public void printStackTrace(Writer w)  throws IOException{
    StackTraceElement[] el = getStackTrace();
    for (int i = el.length-1; i>=0; i--)
      el[i].printStackTrace(w);
  }

  /** Causes the cancellation of the elements of the stack. The call blocks until
      the cancellation request is notified. The call also renders the stack unusable.*/
  public int cancel() {
    return cancel(-1);
  }

  /** Causes the cancellation of the elements of the stack. The call blocks until
      the cancellation request is notified or the given timeout elapses; a negative
      timeout waits without limit. The call also renders the stack unusable.
      */
  public int cancel(long timeOut){

    synchronized(m_stack){
      if ( !m_isExecutionCancelled) {

        // The flag is raised before any unit is cancelled, so a reentrant cancel during the loop
        // gets ALREADY_CANCELLED instead of starting a second request.
        m_isExecutionCancelled = true;
        m_cancellationRequest = new CancellationRequest();
        Object o = m_cancellationRequest.getNotifyObject();
        boolean isAborted = false;
        for (ExecutionUnit exUnit : m_stack) {
          // Finding this stack among its own units ends the call with CANCEL_ABORTED once every
          // other unit has been asked to cancel.
          if (exUnit != this){
            if (exUnit != null) exUnit.cancel(m_cancellationRequest);
          }else{
          	isAborted = true;
          }
        }
        if (isAborted)
        	return CANCEL_ABORTED;

        // With nothing on the stack there is nobody to send a notification, so waiting would block
        // forever when no timeout is given; nor is a request already completed by a unit waited on.
        // Both are checked under the notify object's lock, so a pop that empties the stack and
        // notifies in between cannot be missed.
        synchronized(o){
          if (!m_stack.isEmpty() && !m_cancellationRequest.isComplete()){
            try{
              if (timeOut <0){
                // The wait releases only the monitor of the notify object; the stack lock stays
                // held, so any push, pop or copy that reaches its synchronized block stalls until
                // the wait ends.
                o.wait();
              }else{
                o.wait(timeOut);
              }
            }catch(InterruptedException e){
              return CANCEL_ABORTED;
            }
          }
        }

        // An empty stack after the wait is reported as completed work, taking precedence over the
        // state of the request.
        if (m_stack.isEmpty()){
          return QUERY_COMPLETED;
        }

        if (m_cancellationRequest.isComplete()){
          return CANCEL_SUCCESS;
        }else{
          if (m_cancellationRequest.isCancelCancelled()){
            return CANCEL_ABORTED;
          }
        }

      }else{

        return ALREADY_CANCELLED;
      }
    }
    // Reached when the wait ended but the request is neither complete nor cancelled, for example
    // after the timeout elapses.
    return CANCEL_PENDING;
  }

  /** Method which pushes the ExecutionUnit object onto the stack.*/
  public void push(ExecutionUnit op){
	    // The request is read without holding the stack lock; once a cancel has started, the unit
	    // is handed the live request instead of being stacked.
	    if ( m_cancellationRequest != null){
          op.cancel(m_cancellationRequest);
        }else{
          synchronized(m_stack){
            m_stack.push(op);
          }
        }
  }

  /** Method which  removes the ExecutionUnit object from the stack if the given ExecutionUnit
      parameter is on the top of the stack. If not then the stack remains unaffected.*/
  public void pop(ExecutionUnit op){
    if ( m_cancellationRequest != null){
      // After cancellation the unit is removed without the stack lock, which cancel holds while it
      // waits; the request is notified once the stack is empty.
      if (m_stack.peek() == op) m_stack.pop();
      if (m_stack.isEmpty()) m_cancellationRequest.doNotifyQueryComplete();
    }else{
      synchronized(m_stack){
        // Identity comparison: only the exact instance on top is removed, and an equal but
        // different unit leaves the stack unchanged.
        if (m_stack.peek() == op) m_stack.pop();
      }
    }
  }

  /** Method which pops the most recently operation from the stack */
  public synchronized void pop() {
    if ( m_cancellationRequest != null){
      m_stack.pop();
      if (m_stack.isEmpty()) m_cancellationRequest.doNotifyQueryComplete();
    }else{
      synchronized(m_stack){
        m_stack.pop();
      }
    }
  }

  /** Method which  copies the content of the given execution stack onto this instance*/
  public final void copy( ExecutionStack executionStack) {
      synchronized(m_stack){
        if(executionStack != null){
          m_stack.copy(executionStack.m_stack);
        }
      }
  }

  /** Returns the stack trace elements for the items on the execution stack*/
  public final StackTraceElement[] getStackTraceElements(){
    // Unlike getStackTrace, null units are also replaced by the "Unknown" placeholder, as are units
    // without an element, so every slot is non-null.
    StackTraceElement[] el = new StackTraceElement[m_stack.getSize()];
    for (int i = 0; i<el.length; i++){

      StackTraceElement sel = DUMMY_STACK_ELEMENT;
      ExecutionUnit executionUnit = m_stack.peek(i);
      if (executionUnit != null){
        sel = executionUnit.getStackTraceElement();
        if (sel == null) sel = DUMMY_STACK_ELEMENT;
      }
      el[i] = sel;
    }
    return el;
  }

  /** Method which returns the stack trace elements for the items on the execution stack */
  private StackTraceElement[] getStackTrace(){
    StackTraceElement[] el = new StackTraceElement[m_stack.getSize()];
    for (int i = 0; i<el.length; i++){
      // No null check of the unit here: a null unit on the stack makes this throw. A unit without
      // an element, such as a nested stack, is printed as the "Unknown" placeholder.
      el[i] = ((ExecutionUnit)m_stack.elementAt(i)).getStackTraceElement();
      if (el[i] == null) el[i] = DUMMY_STACK_ELEMENT;
    }
    return el;
  }

  /** Method which returns a well-formed StackTraceElement instance */
  public StackTraceElement getStackTraceElement(){
    return null;
  }

  /** Method which writes itself in a well-formed output to a Writer */
  public void describe(Writer w) throws IOException{

  }

  /** Method which addresses the cancellation request to its elements*/
  public void cancel(CancellationRequest cr){
    // A cancel(long) of this stack that is still under way is called off.
    if (m_cancellationRequest != null) m_cancellationRequest.cancelCancel();
    // The caller's own request is notified as cancelled only when it differs from this stack's
    // request.
    if ( m_cancellationRequest != cr) cr.doNotifyCancelled();
  }

  /** Method which indicates if an instance is interactive or not*/
  public boolean isInteractive(){
    return false;
  }
}
