package com.cybezo.dialog;

/**
 * Message box for tips and alerts (title, optional subtitle, a text, OK and maybe cancel).
 */
public abstract class BaseMessageTips extends BaseMessageBox {
}
