package com.bellator.common.util;

import java.util.List;

import org.apache.commons.collections.list.AbstractListDecorator;

/**
 * List which hands every call on to the list it wraps, so that subclasses need only override
 * the methods they change.
 * @see java.util.List
 */
public class DelegatingList extends AbstractListDecorator
{
	/** Constructor
	 * @param list The list to delegate to
	 */
	public DelegatingList (List list)
	{
		// The wrapped list is held by the decorator and receives every call that a subclass does
		// not override.
		super(list);
	}
}
