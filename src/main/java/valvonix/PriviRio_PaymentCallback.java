/*
 * SDK payment callback that only keeps the GameSrc it is given.
 */
package valvonix;

import norvirix.GameSrc;

import com.listener.SDKPaymentCallback;

class PriviRio_PaymentCallback implements SDKPaymentCallback
{
	GameSrc game;

	PriviRio_PaymentCallback(final GameSrc game)
	{
		this.game = game;
	}
}
