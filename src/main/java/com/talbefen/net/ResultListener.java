/*
 * Abstract receiver for RemoteFetcher: cached text, fresh text, or error text.
 */
package com.talbefen.net;

public abstract class ResultListener {
	abstract public void onCached(String jsonObject);

	abstract public void onLoaded(String jsonObject);
	
	abstract public void onError(String exception);
}
