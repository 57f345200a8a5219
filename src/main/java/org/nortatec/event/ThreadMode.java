package org.nortatec.event;

/**
 * Thread a subscriber method is called on (named by SubscriberMethod): the posting thread, the
 * main thread, a background thread, or a separate asynchronous thread.
 */
public enum ThreadMode {
    PostThread,
    /**
     * Subscribers that touch views must use MainThread.
     */
    MainThread,
    BackgroundThread,
    Async
}
