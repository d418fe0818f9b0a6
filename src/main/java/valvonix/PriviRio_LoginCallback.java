package valvonix;

import norvirix.AppListener;

import com.listener.SDKLoginCallback;

/**
 * Login callback that keeps the AppListener it was created with.
 */
class PriviRio_LoginCallback implements SDKLoginCallback
{
	AppListener appListener;

	PriviRio_LoginCallback(final AppListener appListener)
	{
		this.appListener = appListener;
	}

}
