package com.listener;

/**
 * The platform's sign-in and payment SDK, as the host program hands it to the game
 * (AppListener.listener). The SDK itself is not rebuilt: this is its plain stand-in, a type that
 * no start fills, so the menu's link entry finds no SDK and nothing is ever paid.
 */
public interface SDKListener {
	/** Signs the player in; the answer goes to the callback. */
	void login(SDKLoginCallback callback);
}
