package com.bellator.common.util;

import com.bellator.common.annotations.AffectsEquals;
import com.bellator.common.annotations.AffectsHashCode;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Class designed to describe a period of time in milliseconds, with the ability to contain another <CODE>TimeInterval</CODE>
 * ({@link #contains(TimeInterval)}) and get the {@link #getIntersection(TimeInterval) intersection} with another <CODE>TimeInterval</CODE>
 * and the {@link #getSizeMs()}
 * 
 */
public class TimeInterval implements Serializable, Cloneable
{
	/**
	 * Constructor
	 * 
	 * @param epochStartMs
	 *            The X number of milliseconds since Epoch
	 * @param epochEndMs
	 *            The X number of milliseconds since Epoch
	 */
	public TimeInterval(long epochStartMs, long epochEndMs)
	{
		this.epochStartMs = epochStartMs;
		this.epochEndMs = epochEndMs;
	}

	/**
	 * Constructor
	 * 
	 * @param start
	 *            The start {@link java.util.Date}
	 * @param end
	 *            The end {@link java.util.Date}
	 */
	public TimeInterval(Date start, Date end)
	{
		// A null Date throws NullPointerException here.
		this(start.getTime(), end.getTime());
	}

	/**
	 * Constructor
	 * 
	 * @param start
	 *            The start {@link java.util.Calendar}
	 * @param end
	 *            The end {@link java.util.Calendar}
	 */
	public TimeInterval(Calendar start, Calendar end)
	{
		// A Calendar is reduced to its Date instant, so its time zone is not kept.
		this(start.getTime(), end.getTime());
	}

	/**
	 * The X number of milliseconds since Epoch of the end of the interval
	 * 
	 * @return the number of milliseconds
	 */
	@AffectsEquals
	@AffectsHashCode
	public long getEpochEndMs()
	{
		return epochEndMs;
	}

	/**
	 * The X number of milliseconds since Epoch of the end of the interval
	 * 
	 * @param epochEndMs
	 *            the number of milliseconds
	 */
	public void setEpochEndMs(long epochEndMs)
	{
		this.epochEndMs = epochEndMs;
	}

	/**
	 * Determines if the <CODE>TimeInterval</CODE> contains another time (defined in milliseconds since Epoch) Containment is
	 * based on the desired time being <I>greater than or equal to</I> the start and <I>less than or equal to</I> the end dates
	 * 
	 * @param epochTimeMs
	 *            The time to check for, in milliseconds since Epoch
	 * @return <B>TRUE</B> if the <CODE>TimeInterval</CODE> contains the desired time, <B>FALSE</B> otherwise
	 */
	public boolean contains(long epochTimeMs)
	{
		// Both bounds are inclusive. If start is greater than end, no time satisfies both tests.
		return (epochTimeMs >= getEpochStartMs()) && (epochTimeMs <= getEpochEndMs());
	}

	/**
	 * Determines if the <CODE>TimeInterval</CODE> contains another date {@link java.util.Date} Containment is based on the desired
	 * date being <I>greater than or equal to</I> the start and <I>less than or equal to</I> the end dates
	 * 
	 * @param date
	 *            The {@link java.util.Date date} to check
	 * @return <B>TRUE</B> if the <CODE>TimeInterval</CODE> contains the desired date, <B>FALSE</B> otherwise
	 */
	public boolean contains(Date date)
	{
		return contains(date.getTime());
	}

	/**
	 * Determines if the <CODE>TimeInterval</CODE> contains another date {@link java.util.Calendar} Containment is based on the
	 * desired date being <I>greater than or equal to</I> the start and <I>less than or equal to</I> the end dates
	 * 
	 * @param cal
	 *            The {@link java.util.Calendar date} to check
	 * @return <B>TRUE</B> if the <CODE>TimeInterval</CODE> contains the desired date, <B>FALSE</B> otherwise
	 */
	public boolean contains(Calendar cal)
	{
		return contains(cal.getTime());
	}

	/**
	 * Determines if the <CODE>TimeInterval</CODE> contains another interval {@link TimeInterval interval}. Containment is based
	 * on the {@link #contains(long epochTimeMs) containment} of the {@link #getEpochStartMs start} and {@link #getEpochEndMs
	 * end} dates in the other interval.
	 * 
	 * @param ti
	 *            The {@link TimeInterval timeInterval} to check
	 * @return <B>TRUE</B> if the <CODE>TimeInterval</CODE> contains the desired date, <B>FALSE</B> otherwise
	 */
	public boolean contains(TimeInterval ti)
	{
		// Checking the two endpoints is enough because an interval is a contiguous range.
		return contains(ti.getEpochStartMs()) && contains(ti.getEpochEndMs());
	}

	/**
	 * The X number of milliseconds since Epoch of the start of the interval
	 * 
	 * @return the number of milliseconds
	 */
	@AffectsEquals
	@AffectsHashCode
	public long getEpochStartMs()
	{
		return epochStartMs;
	}

	/**
	 * The X number of milliseconds since Epoch of the start of the interval
	 * 
	 * @param epochStartMs
	 *            the number of milliseconds
	 */
	public void setEpochStartMs(long epochStartMs)
	{
		this.epochStartMs = epochStartMs;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object)
	{
		// Equality relies on the annotations on the start and end getters. A new field takes part
		// only if its getter is annotated too.
		return ObjectUtil.equalsViaAnnotations(this, object);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// The hash follows the mutable start and end, so don't call the setters while the instance
		// is a hash key.
		return ObjectUtil.hashCodeViaAnnotations(this);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public TimeInterval clone()
	{
		// Both fields are primitive longs, so the copy shares no state with this instance.
		return new TimeInterval(getEpochStartMs(), getEpochEndMs());
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "TimeInterval: Start epoch ms = " + getEpochStartMs() + ", end epoch ms = " + getEpochEndMs();
	}

	/**
	 * The size of the time interval in milliseconds
	 * 
	 * @return The size, in milliseconds
	 */
	public long getSizeMs()
	{
		// The setters do not keep start <= end, so this can be negative.
		return getEpochEndMs() - getEpochStartMs();
	}

	/**
	 * Gets the interval shared by the current interval and another one. In the event of an overlap, the overlapping part of the
	 * two is returned. If there is no intersection between the two, <B>NULL</B> is returned.
	 * 
	 * @param ti
	 *            The interval to check intersection with
	 * @return The {@link TimeInterval} holder of the new interval. If the two don't intersect, <B>NULL</B> is returned.
	 */
	public TimeInterval getIntersection(TimeInterval ti)
	{
		// Each end of the overlap is whichever endpoint lies inside the other interval, with -1 as
		// the "none found" marker. Example: this [10,50], ti [30,80]: start 30 is in this, so 30.
		// End 80 is not in this, but 50 is in ti, so 50, giving [30,50].
		long sharedStart = contains(ti.getEpochStartMs())
			? ti.getEpochStartMs()
			: (ti.contains(getEpochStartMs()) ? getEpochStartMs() : -1);
		long sharedEnd = contains(ti.getEpochEndMs()) ? ti.getEpochEndMs() : ti.contains(getEpochEndMs()) ? getEpochEndMs() : -1;

		// Null is returned only when neither end was found. Intervals that only touch, such as
		// [10,30] and [30,80], give [30,30] of size 0 because both bounds are inclusive.
		if ((sharedStart == -1) && (sharedEnd == -1))
		{
			return null;
		} // end if

		return new TimeInterval(sharedStart, sharedEnd);
	}

	private long epochStartMs = 0;
	private long epochEndMs = 0;
}
