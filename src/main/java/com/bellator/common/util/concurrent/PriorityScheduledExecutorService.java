package com.bellator.common.util.concurrent;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Support scheduling and priority set by client that is appropriate for {@link PriorityBlockingQueue} use. Has no real
 * functionality outside of the Scheduled and Priority ExecutorServices
 */
public interface PriorityScheduledExecutorService extends PriorityExecutorService, ScheduledExecutorService {

}
