/*
 * Link display modes: HIGHLIGHT turns on link highlighting; INHIBIT blocks centre-tap lookup.
 */
package com.cybezo.decoder.pdfcontainer;

/**
 * 页面链接的高亮与点击状态
 */
enum LinkState {
    DEFAULT,
    HIGHLIGHT,
    INHIBIT,
}
