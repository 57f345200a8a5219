/*
 * Abstract unit of work whose compute returns the loaded result.
 */
package com.cybezo.contacts.business;

abstract class Job<T> {
    public abstract T compute();
}
