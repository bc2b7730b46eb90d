/*
 * Takes no arguments: the hook learns only that a logout happened.
 */
package com.taltevel.helper.expand.hook;

/**
 * Hook run after a logout the game asked for.
 */
public interface LogoutHook {
	void onLogout();
}
