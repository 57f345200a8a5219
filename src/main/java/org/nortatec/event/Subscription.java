/*
 * Pairs a subscriber object with one of its handler methods and a priority. Two subscriptions are
 * equal only when they share the same subscriber instance, compared by identity, and their handler
 * methods are equal; summing both hashes stays consistent with that.
 */
package org.nortatec.event;

final class Subscription {
    final Object subscriber;
    final SubscriberMethod subscriberMethod;
    final int priority;
    /**
     * volatile so that a change to active made on one thread is seen by threads delivering events;
     * it starts as true.
     */
    volatile boolean active;

    Subscription(Object subscriber, SubscriberMethod subscriberMethod, int priority) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.priority = priority;
        active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            return subscriber == otherSubscription.subscriber
                    && subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return subscriber.hashCode() + subscriberMethod.hashCode();
    }
}
