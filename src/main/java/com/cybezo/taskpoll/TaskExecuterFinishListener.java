package com.cybezo.taskpoll;

/**
 * Asked by a TaskExecuter when a worker finishes a task and the queue is empty.
 */
public interface TaskExecuterFinishListener {
    /**
     * May enqueue more tasks; returns true when it did, so the executer goes on.
     */
    boolean shouldContinue();

    /**
     * Called once no task is queued or running and shouldContinue gave nothing more. Returning true
     * destroys the executer.
     */
    boolean onFinished();
}
