package com.cybezo.userguide;

/**
 * Shape of the hole over a target; anything not Circle or Oval draws as a rectangle.
 */
public enum ShowTipsView$TransportMode {
    Circle,
    Rect,
    Oval
}
