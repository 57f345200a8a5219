/*
 * Declares three states, support, not_support and wait_permission, with no behaviour.
 */
package com.cybezo.security.lock.fingerprint;

public enum  Finger_support
{
    support,not_support,wait_permission
}
