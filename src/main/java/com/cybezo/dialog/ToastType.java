package com.cybezo.dialog;

public enum ToastType {
		
		/**
		 * Used when the toast reports a real error.
		 */
		error, 	//错误的异常
		
		/**
		 * Used for notices that are not errors.
		 */
		info	//不是错误的异常
}
