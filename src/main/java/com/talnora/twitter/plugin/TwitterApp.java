/*
 * Signs a user into Twitter through a web OAuth flow and posts statuses, optionally with an image,
 * through twitter4j. init must run first, because it builds the client and the authorization URL
 * from resources, and authorize, the token exchange and sharing all use that client. Network calls
 * run on new threads, and every listener or callback is posted back to the main looper through one
 * Handler. The access token set after a successful exchange is what shareImageAndWord checks, so
 * sharing before login reports failure.
 */
package com.talnora.twitter.plugin;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.core.view.EfunWebDialog;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter的OAuth登录（网页授权）和分享
 */
public class TwitterApp {
	private final Context context;
	/**
	 * Main-thread handler; the background threads post dialog work and every listener or callback
	 * call through it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Twitter twitter;
	/**
	 * Null until getAccessToken's exchange succeeds; sharing checks it before sending anything.
	 */
	private AccessToken accessToken;
	/**
	 * Must be set before authorize, since both completion and errors call it without a null check.
	 */
	private TwDialogListener listener;
	private TwitterUser twitterUser;
	private long userid;
	private Dialog authDialog;
	private String authorizationUrl;

	public TwitterApp(Context context) {
		this.context = context;
	}

	/**
	 * 用资源中的key和接口地址配置客户端
	 */
	public void init() {
		// Every endpoint below is this value with a path appended directly, e.g. api +
		// "oauth/request_token".
		String api = EfunStringUtil.checkUrl(EfunResourceUtil.findStringByName(context, "twitter_API_URL"));
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(TwitterUiConfiguration.getTwitterAppKey(context));
		builder.setOAuthConsumerSecret(TwitterUiConfiguration.getTwitterAppSecret(context));
		builder.setOAuthRequestTokenURL(api + "oauth/request_token");
		// RequestToken.getAuthorizationURL() reads twitter4j's global configuration, not this one.
		authorizationUrl = api + "oauth/authorize?oauth_token=";
		builder.setOAuthAccessTokenURL(api + "oauth/access_token");
		builder.setRestBaseURL(api + "1.1/");
		builder.setUploadBaseURL(api + "1.1/");
		// The client is built from this configuration only, and authorize and sharing both use it,
		// so they need init to have run.
		twitter = new TwitterFactory(builder.build()).getInstance();
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * 取得request token后在网页中授权，回调地址带回verifier，再换取access token和用户信息
	 */
	public void authorize() {
		// A page load whose URL starts with this prefix is treated as the redirect that ends the
		// web step.
		final String callbackUrl = EfunResourceUtil.findStringByName(context, "twitter_CALLBACK_URL");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// This is a network request, so it runs off the main thread; a failure goes to
					// onError.
					final RequestToken requestToken = twitter.getOAuthRequestToken(callbackUrl);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The dialog is built on the main thread via the handler; its URL is
							// the prefix from init plus the request token.
							authDialog = new EfunWebDialog(context, authorizationUrl + requestToken.getToken(), new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									// Any other URL loads normally inside the web view.
									if (!url.startsWith(callbackUrl)) {
										return false;
									}
									authDialog.dismiss();
									// The dialog is closed first, then the verifier read from the
									// redirect's query starts the access-token exchange on a new
									// thread.
									getAccessToken(requestToken, Uri.parse(url).getQueryParameter("oauth_verifier"));
									// Returning true keeps the web view from loading the callback
									// URL itself.
									return true;
								}
							});
							authDialog.show();
						}
					});
				} catch (TwitterException e) {
					onError(e);
				}
			}
		}).start();
	}

	private void getAccessToken(final RequestToken requestToken, final String verifier) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// accessToken is assigned before verifyCredentials, so it stays set even when
					// that call throws.
					accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					final User user = twitter.verifyCredentials();
					// twitterUser and userid are written on this background thread before the
					// listener is posted.
					twitterUser = new TwitterUser(user.getId(), user.getName(), user.getScreenName());
					userid = user.getId();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Completion reports the screen name, not the numeric id.
							listener.onComplete(user.getScreenName());
						}
					});
				} catch (TwitterException e) {
					onError(e);
				}
			}
		}).start();
	}

	private void onError(final TwitterException e) {
		// Errors from both the request-token and access-token steps are logged under tag efun
		// before the listener gets the message.
		Log.e("efun", "twitter login failed", e);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(e.getMessage());
			}
		});
	}

	public void shareWord(String msg, TwitterCallback callback) {
		// A null image makes shareImageAndWord post text only.
		shareImageAndWord(null, msg, callback);
	}

	/**
	 * 未登录时分享失败；image为null时只分享文字
	 */
	public void shareImageAndWord(final File image, final String msg, final TwitterCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				// Without an access token nothing is sent and the callback reports failure.
				if (accessToken != null) {
					try {
						StatusUpdate update = new StatusUpdate(msg);
						if (image != null) {
							// The image is uploaded first and its media id attached to the status.
							update.setMediaIds(twitter.uploadMedia(image).getMediaId());
						}
						twitter.updateStatus(update);
						success = true;
					} catch (TwitterException e) {
						Log.e("efun", "twitter share failed", e);
					}
				}
				// Copied into a final local so the posted runnable can read it.
				final boolean shared = success;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (shared) {
							callback.shareSuccess();
						} else {
							callback.shareFailure();
						}
					}
				});
			}
		}).start();
	}

	public TwitterUser getTwitterUser() {
		return twitterUser;
	}

	public void setTwitterUser(TwitterUser twitterUser) {
		this.twitterUser = twitterUser;
	}

	public long getUserid() {
		return userid;
	}

	/**
	 * Login outcome: onComplete receives the screen name, onError the exception message.
	 */
	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}
}
