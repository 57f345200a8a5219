/*
 * Describes one handler: the reflected method, the thread mode it runs in and the event type it
 * accepts. Equality compares a lazily built signature string made of the declaring class, the
 * method name and the event type name, so two instances for the same handler compare equal.
 */
package org.nortatec.event;

import java.lang.reflect.Method;

final class SubscriberMethod {
    final Method method;
    final ThreadMode threadMode;
    final Class<?> eventType;
    String methodString;

    SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
    }

    /**
     * Built on the first equals call and reused afterwards; synchronizing on the instance lets
     * concurrent equals calls see one fully built string.
     */
    private synchronized void ensureSignature() {
        if (methodString == null) {
            // Declaring class, method name and event type
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            methodString = builder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SubscriberMethod) {
            ensureSignature();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.ensureSignature();
            return methodString.equals(otherSubscriberMethod.methodString);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Method.hashCode depends only on the declaring class and the method name, which are both
        // part of the signature, so equal instances always hash alike.
        return method.hashCode();
    }
}
