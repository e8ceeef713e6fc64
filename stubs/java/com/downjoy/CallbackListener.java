package com.downjoy;

/** Stand-in for the Downjoy SDK's dialog callback: a result code and the dialog's data. */
public interface CallbackListener {
	void callback(int resultCode, Object data);
}
