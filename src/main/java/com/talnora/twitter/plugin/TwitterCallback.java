/*
 * Receives the result of a Twitter share: success or failure.
 */
package com.talnora.twitter.plugin;

public interface TwitterCallback {
	void shareSuccess();
	void shareFailure();
}
