/*
 * SDK login callback that only keeps the AppListener it is given.
 */
package valvonix;

import norvirix.AppListener;

import com.listener.SDKLoginCallback;

public class PriviRio_LoginCallback implements SDKLoginCallback
{
	AppListener appListener;

	public PriviRio_LoginCallback(final AppListener appListener)
	{
		this.appListener = appListener;
	}

}
