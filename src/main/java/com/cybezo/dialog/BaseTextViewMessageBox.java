package com.cybezo.dialog;

/**
 * Message box whose content is a block of text.
 */
public abstract class BaseTextViewMessageBox extends BaseMessageBox {
}
