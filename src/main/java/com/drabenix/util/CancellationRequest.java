/*
 * Coordinates cancellation through a private monitor object: doCancelRequest aborts the calling
 * thread by throwing AbortException, and the notify methods record completion or a withdrawn
 * cancel and wake a thread waiting on getNotifyObject().
 */
package com.drabenix.util;

public class CancellationRequest
{
	private final Object m_notifyObject;
	private boolean m_completed;
	private boolean m_cancelledCancel;

	
	public static class AbortException extends RuntimeException
	{
		private CancellationRequest m_cancellationRequest;

		private AbortException(CancellationRequest cr)
		{
			m_cancellationRequest = cr;
		}

		public final CancellationRequest getCancellationRequest()
		{
			return m_cancellationRequest;
		}
	}

	public CancellationRequest()
	{
		m_completed = false;
		m_notifyObject = new Object();
	}


	/**
	 * Never returns normally; the catcher gets this request back from
	 * AbortException.getCancellationRequest().
	 */
	public void doCancelRequest()
	{
		throw new AbortException(this);
	}


	public void doNotifyCancelled()
	{
		synchronized (m_notifyObject)
		{
			m_completed = true;

			// notify wakes at most one waiter; doNotifyQueryComplete wakes one without setting
			// m_completed.
			if (m_notifyObject != null)
				m_notifyObject.notify();
		}
	}

	public void doNotifyQueryComplete()
	{
		synchronized (m_notifyObject)
		{
			if (m_notifyObject != null)
				m_notifyObject.notify();
		}
	}


	public Object getNotifyObject()
	{
		return m_notifyObject;
	}


	public boolean isComplete()
	{
		return m_completed;
	}


	public boolean isCancelCancelled()
	{
		return m_cancelledCancel;
	}


	public void cancelCancel()
	{
		synchronized (m_notifyObject)
		{
			m_cancelledCancel = true;

			if (m_notifyObject != null)
				m_notifyObject.notify();
		}
	}
}
