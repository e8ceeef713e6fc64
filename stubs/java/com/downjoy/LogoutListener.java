package com.downjoy;

/** Stand-in for the Downjoy SDK's logout callback. */
public interface LogoutListener {
	void onLogoutSuccess();

	void onLogoutError(String msg);
}
