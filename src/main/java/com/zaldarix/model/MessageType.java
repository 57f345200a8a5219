// Replaces a missing part of the bundled help-desk SDK: kinds of chat message.
package com.zaldarix.model;

/**
 * ChatAdapter gives SYSTEM its own row layout and shows every other kind as text.
 */
public enum MessageType {
    TEXT,
    IMAGE,
    VOICE,
    FILE,
    SYSTEM
}
