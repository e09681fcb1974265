package com.bellator.common.util;

import java.util.Date;

/**
* Interface definition for a task which can be queued.
*/
public interface Task extends Queueable {

	/**
	* gets whether this task is active.
	* @return whether this task is active.
	*/
	public boolean isActive();

	/**
	* gets the start time of this task.
	* @return the start time of this task.
	*/
	public Date getStartTime();

	/**
	 * gets the end time of this task.
	 * @return the end time of this task.
	 */
	public Date getEndTime();
}
