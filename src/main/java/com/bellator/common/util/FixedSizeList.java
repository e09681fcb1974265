package com.bellator.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** List which is fixed-sized and simply forces eventually elements off in FIFO order
 * @see java.util.List
 */
public class FixedSizeList extends DelegatingList
{
	// The intrinsic lock
	private byte[] lock = new byte[0];

	// The maximum size of the List
	private int maxSize;
	
	
	/** Constructor
	 * @param maxSize The maximum size of the List
	 */
	public FixedSizeList (int maxSize)
	{
		// maxSize is only the initial capacity here; the limit itself is enforced by the add
		// methods.
		super(new ArrayList(maxSize));
		this.maxSize = maxSize;
	}


	/**
	 * @return the maxSize
	 */
	public int getMaxSize() {
		return maxSize;
	}
	
	
	// Removes the supplied number of elements from the start (index 0) of the list
	protected void removeElements(int count)
	{	
		// Removing at 0 each time drops the oldest elements first.
		int startAt = 0;

		synchronized (lock)
		{
			// The same lock is already held when called from add, and Java locks are reentrant, so
			// this does not deadlock.
			for (int i=0; i<count; i++)
				super.remove(startAt);   // Assumes that remove() shifts down
		}
	}
	
	
	public void add(int index, Object element)
	{
		synchronized (lock)
		{
			// With maxSize 0 the list never equals size after the first add, so this check alone
			// does not keep it empty.
			if (size() == maxSize)
			{
				removeElements(1);
				// The elements after the evicted one moved down by one
				index = Math.max(0, index - 1);
			}

			super.add(index, element);
		}
	}
	
	
	public boolean add(Object o)
	{
		synchronized (lock)
		{
			if (size() == maxSize)
				removeElements (1);

			return super.add(o);
		}
	}
	
	
	public boolean addAll(Collection c)
	{
		// A collection larger than maxSize is refused whole and the list is left unchanged.
		if (c.size() > maxSize)
			return false;

		synchronized (lock)
		{
			// Evicts just enough old elements to make room, e.g. max 5, size 4, adding 3 removes
			// 4-(5-3)=2.
			if (maxSize - size() < c.size()) 
				removeElements (size()-(maxSize-c.size()));

			return super.addAll(c);
		}
	}
	
	
	public boolean addAll(int index, Collection c)
	{
		if (c.size() > maxSize)
			return false;

		synchronized (lock)
		{
			if (maxSize - size() < c.size()) 
			{
				int count = size()-(maxSize-c.size());
				removeElements (count);
				index = Math.max(0, index - count);
			}

			return super.addAll(index,c);
		}
	}
	
	
	public void clear()
	{
		synchronized (lock)
		{
			super.clear();
		}
	}
	
	
	public boolean contains(Object o)
	{
		synchronized (lock)
		{
			return super.contains(o);
		}
	}
	
	
	public boolean containsAll(Collection c)
	{
		synchronized (lock)
		{
			return super.containsAll(c);
		}
	}
	
	
	public Object get(int index)
	{
		synchronized (lock)
		{
			return super.get(index);
		}
	}
	
	
	public int indexOf(Object o)
	{
		synchronized (lock)
		{
			return super.indexOf(o);
		}
	}
	
	
	public boolean isEmpty()
	{
		synchronized (lock)
		{
			return super.isEmpty();
		}
	}
	
	
	public int lastIndexOf(Object o)
	{
		synchronized (lock)
		{
			return super.lastIndexOf(o);
		}
	}
	
	
	public Object remove(int index)
	{
		synchronized (lock)
		{
			return super.remove(index);
		}
	}
	
	
	public boolean remove(Object o)
	{
		synchronized (lock)
		{
			return super.remove(o);
		}
	}
	
	
	public boolean removeAll(Collection c)
	{
		synchronized (lock)
		{
			return super.removeAll(c);
		}
	}
	
	
	public boolean retainAll(Collection c)
	{
		synchronized (lock)
		{
			return super.retainAll(c);
		}
	}
	
	
	public Object set(int index, Object element)
	{
		synchronized (lock)
		{
			return super.set(index, element);
		}
	}
	
	
	public int size()
	{
		synchronized (lock)
		{
			return super.size();
		}
	}
	
	
	/**
	 * The returned view is backed by the list but is not guarded by this lock.
	 */
	public List subList(int fromIndex, int toIndex)
	{
		synchronized (lock)
		{
			return super.subList(fromIndex, toIndex);
		}
	}
	
	
	public Object[] toArray()
	{
		synchronized (lock)
		{
			return super.toArray();
		}
	}
	
	
	public Object[] toArray(Object[] a)
	{
		synchronized (lock)
		{
			return super.toArray(a);
		}
	}


	/** Returns the String representation of this list
	 * @return The String representation of this list
	 */
	public String toString()
	{
		synchronized (lock)
		{
			return super.toString();
		}
	}
}
