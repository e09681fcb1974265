package com.bellator.common.util;

/** Utility class for exception handling
 */
public final class ExceptionUtil {

	/** Recurses through the supplied Exception and any causes, returning the first Throwable class encountered that
     * has no cause associated with it.
     * @param e The supplied Exception
     * @return The returned Throwable class, containing no cause
	 */
	public final static Throwable getRootCause (Exception e) 
	{
		return getRootCause(e,null);
	}

	/** Recurses through the supplied Exception and any causes, returning the first Throwable class encountered that
     * has no cause associated with it, or that is a Throwable (or subclass) of stopAt.
     * @param e The supplied Exception
     * @param stopAt The class at which to stop, or null
     * @return The returned Throwable class, containing no cause
	 */
	public final static Throwable getRootCause (Exception e, Class stopAt) 
	{
		Throwable t = e;
		// A cause chain that loops back on itself would make this loop run forever.
		while (t.getCause() != null)
		{
			// stopAt is checked only while t still has a cause, so a match on the last throwable
			// is returned by the fall-through return, not here.
			if (stopAt!=null)
				if (stopAt.isAssignableFrom(t.getClass()))
					return t;
			
			t = t.getCause();
		}
		
		// If e has no cause, e itself is returned; a null e throws NullPointerException.
		return t;
	} 


	/** Clears, or removes, the stack trace associated with the supplied Throwable.  Useful for logging exceptions thrown
     * in tight loops, as the StackTrace, including for "strict" or non-runtime exceptions, will overwhelm logging or
     * program output.
     * @param t The supplied Throwable
     * @return Throwable The supplied Throwable, with cleared stack trace
	 */
	public final static Throwable clearStackTrace (Throwable t)
	{
		// The throwable is altered in place and returned for chaining; any other holder of it also
		// loses its trace.
		t.setStackTrace(new StackTraceElement[0]);
		return t;
	}

}
