/*
 * Single callback taking a NetworkException and returning a boolean.
 */
package com.cybezo.network;

public interface ExceptionHandleCallBack
{
    boolean handleException(NetworkException netException);
}
