package com.cybezo.event.eventtype;

public class BaseEvent {

    /**
     * A separate, shorter enum that shares some names with com.cybezo.event.EventType but is a
     * different type.
     */
    public enum EventType{restore,completeDelete,rename,delete,mark,unMark}
}
