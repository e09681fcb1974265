/*
 * Contract for items that record the time they were placed in a queue.
 */
package com.bellator.common.util;

import java.util.Date;

public interface Queueable {
	public Date getQueuedTime();
	public void setQueuedTime(Date queuedTime);
}
