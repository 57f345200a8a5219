/*
 * Reuses PendingPost objects through a shared pool so that posting an event need not allocate each
 * time. obtain pops the most recently recycled post and fills it in, or creates a new one when the
 * pool is empty; recycle clears a post and returns it, with the pool capped at 10000 entries.
 */
package org.nortatec.event;

import java.util.ArrayList;
import java.util.List;

final class PendingPost {
    private final static List<PendingPost> pool = new ArrayList<PendingPost>();

    Object event;
    Subscription subscription;
    PendingPost next;

    private PendingPost(Object event, Subscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    /**
     * 获得一个待执行任务
     */
    static PendingPost obtain(Subscription subscription, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                // Taking from the end avoids shifting the ArrayList, and next is reset so a reused
                // post carries no stale link.
                PendingPost pendingPost = pool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscription);
    }

    /**
     * 释放一个待执行任务
     */
    static void recycle(PendingPost pendingPost) {
        // Clearing the references keeps a pooled post from holding its event and subscriber
        // reachable; callers must not touch the post afterwards, since obtain may hand it out
        // again.
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.next = null;
        synchronized (pool) {
            // Don't let the pool grow indefinitely
            if (pool.size() < 10000) {
                pool.add(pendingPost);
            }
        }
    }
}
