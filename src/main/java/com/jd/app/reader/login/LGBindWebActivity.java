/*
 * Shows an account-binding web page in a WebView and turns the page's redirects into native login
 * steps. onCreate reads the url and title extras, configures the WebView with JavaScript and a
 * bridge, then installs a client whose shouldOverrideUrlLoading inspects every navigation.
 * Redirects to openapp.jdreadermobile, to wjlogin hosts or with typelogin_in=wjlogin carry a token
 * or an error. A token is passed to the login helper, and if that succeeds, loginAndFinish runs
 * the app login, notifies LoginActivity and closes the screen. Error paths show a throttled toast
 * and finish.
 */
package com.jd.app.reader.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.app.reader.login.callback.LoginListener;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.jd.app.reader.webview.bridge.WebViewBridge;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.util.DeviceInfo;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.net.URLEncoder;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

import org.json.JSONObject;

/**
 * 帐号绑定网页
 */
public class LGBindWebActivity extends BaseActivity implements CommonTopBarView.TopBarViewListener {

	private WebView webView;
	private CommonTopBarView topBarView = null;

	/**
	 * Runs the app login once the login helper has accepted the token. On success it sends message
	 * 1 to LoginActivity's static handler, and either outcome closes this screen.
	 */
	private void loginAndFinish() {
		LoginProxy.login(new LoginListener() {
			@Override
			public void onSuccess() {
				// The handler is static and can be unset, so the message is only sent when one is
				// registered.
				if (LoginActivity.handler != null) {
					LoginActivity.handler.sendEmptyMessage(1);
				}
				finish();
			}

			@Override
			public void onError(String errorCode, String errorMsg) {
				ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), errorMsg);
				finish();
			}
		}, false);
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_bind_webview);
		String url = getIntent().getStringExtra("url");
		topBarView = (CommonTopBarView) findViewById(R.id.mTopBarView);
		topBarView.setTopBarViewListener(this);
		String title = getIntent().getStringExtra("title");
		topBarView.setTitle(title);
		webView = (WebView) findViewById(R.id.webView1);
		// The search box interface is removed before any page loads; configureWebView removes it
		// again after the settings are changed.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		// Must run after webView is assigned, because configureWebView reads the field directly.
		configureWebView(this);
		// Loading starts before the client below is attached; the client is still set within this
		// same onCreate call.
		webView.loadUrl(url);
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Posting defers the error page load and the finish until after the callback, and
				// the activity closes right after requesting the bundled error page.
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("file:///android_asset/error/error.html");
						finish();
					}
				});
			}
			@Override
			public void onPageFinished(final WebView view, String url) {

			}

			// Every path returns true, so the WebView never follows a link by itself; ordinary
			// links are reloaded through view.loadUrl in the final branch.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				try {
					Uri httpUri = Uri.parse(url);
					// The prefix is checked on the lowercased raw string rather than the parsed
					// scheme, so it matches regardless of case.
					if (url.toLowerCase().startsWith("openapp.jdreadermobile")) {
						// On this host, a non-empty safe_token is exchanged through h5BackToApp;
						// without one, the message and errcode parameters are shown instead.
						if ("JDAccountBindPhoneNumber".equals(httpUri.getHost())) {
							String ptKey = httpUri.getQueryParameter("safe_token");
							if (!TextUtils.isEmpty(ptKey)) {
								WJLoginManager.getLoginHelper().h5BackToApp(ptKey, new OnCommonCallback() {
									@Override
									public void onError(ErrorResult result) {
										String msg = (result != null && !TextUtils.isEmpty(result.getErrorMsg())) ? result.getErrorMsg() : "未知错误";
										ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), msg);
										finish();
									}

									@Override
									public void onFail(FailResult result) {
										String msg = (result != null && !TextUtils.isEmpty(result.getMessage())) ?result.getMessage() : "绑定失败";
										ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), msg);
										finish();
									}

									@Override
									public void onSuccess() {
										loginAndFinish();
									}
								});
								return true;
							} else {
								// Example: message=x&errcode=7 shows "x code:7"; with neither
								// parameter, only the default failure text is shown.
								String errorMsg = httpUri.getQueryParameter("message");
								String errorCode = httpUri.getQueryParameter("errcode");
								if (TextUtils.isEmpty(errorMsg)) {
									errorMsg = "绑定失败";
								}
								String message = errorMsg;
								if (!TextUtils.isEmpty(errorCode)) {
									message = message + " code:" + errorCode;
								}
								ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), message);
								finish();
								return true;
							}
						} else {
							// For other openapp hosts, the payload is the params value, or the
							// whole query when params is empty, and it is parsed as JSON only if
							// it mentions one of the expected keys.
							String jsonStr = "";
							// getQueryParameter throws on opaque URIs, so it is only called for
							// hierarchical ones here.
							if (!httpUri.isOpaque()) {
								jsonStr = httpUri.getQueryParameter("params");
							}
							if (TextUtils.isEmpty(jsonStr)) {
								jsonStr = httpUri.getQuery();
							}
							String safeToken = null;
							String errorMsg = null;
							if (!TextUtils.isEmpty(jsonStr)) {
								// Keys are matched as substrings before parsing. A payload without
								// any of them leaves safeToken and errorMsg null, so nothing
								// happens, yet the method still returns true.
								if (jsonStr.contains("safe_token") || (jsonStr.contains("status") && jsonStr.contains("token")) || jsonStr.contains("action") || jsonStr.contains("num")) {
									try {
										JSONObject json = new JSONObject(jsonStr);
										// optString returns an empty string for a missing key, so
										// the isEmpty checks below treat absent and empty values
										// alike.
										safeToken = json.optString("safe_token");
										json.optString("status");
										json.optString("token");
										errorMsg = json.optString("error_msg");
									} catch (Exception e) {
										e.printStackTrace();
										// When the payload is not valid JSON, hierarchical URIs
										// fall back to reading safe_token and error_msg as plain
										// query parameters, and a generic failure text is used if
										// both are missing.
										if (!httpUri.isOpaque()) {
											safeToken = httpUri.getQueryParameter("safe_token");
											errorMsg = httpUri.getQueryParameter("error_msg");
										}
										if (TextUtils.isEmpty(safeToken) && TextUtils.isEmpty(errorMsg)) {
											errorMsg = "关联帐号失败";
										}
									}
								}
							} else {
								httpUri.getQueryParameter("status");
								httpUri.getQueryParameter("token");
								// With an empty query these lookups return null, so neither branch
								// below fires; on an opaque URI they throw, and the outer catch
								// reports the failure.
								safeToken = httpUri.getQueryParameter("safe_token");
								errorMsg = httpUri.getQueryParameter("error_msg");
							}
							// An error message takes precedence over a token: if both are present,
							// only the toast is shown and no exchange is attempted.
							if (!TextUtils.isEmpty(errorMsg)) {
								ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), errorMsg);
								finish();
								return true;
							}
							if (!TextUtils.isEmpty(safeToken)) {
								final String finalSafeToken = safeToken;
								WJLoginManager.getLoginHelper().h5BackToApp(finalSafeToken, new OnCommonCallback() {
									@Override
									public void onError(ErrorResult errorResult) {
										if (errorResult != null) {
											ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), errorResult.getErrorMsg());
										}
										finish();
									}
									@Override
									public void onFail(FailResult failResult) {
										ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), failResult.getMessage());
										finish();
									}
									@Override
									public void onSuccess() {
										loginAndFinish();
									}
								});
							}
						}
					} else if (("http".equalsIgnoreCase(httpUri.getScheme()) || "https".equalsIgnoreCase(httpUri.getScheme())) && ("wjlogin".equalsIgnoreCase(httpUri.getHost()) || "wjlogina".equalsIgnoreCase(httpUri.getHost()))) {
						// For http(s) URLs on the wjlogin or wjlogina host, a status of true sends
						// the token, or safe_token as a fallback, to bindAccountLogin. Any other
						// status, or a missing token, leaves the page where it is, because true is
						// still returned.
						String status = httpUri.getQueryParameter("status");
						if ("true".equalsIgnoreCase(status)) {
							String token = httpUri.getQueryParameter("token");
							if (TextUtils.isEmpty(token)) {
								token = httpUri.getQueryParameter("safe_token");
							}
							if (!TextUtils.isEmpty(token)) {
								String finalToken = token;
								WJLoginManager.getLoginHelper().bindAccountLogin(finalToken, new OnCommonCallback() {
									@Override
									public void onSuccess() {
										loginAndFinish();
									}

									@Override
									public void onError(ErrorResult result) {
										String errorMsg;
										if (result != null && !TextUtils.isEmpty(result.getErrorMsg())) {
											errorMsg = result.getErrorMsg();
											ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(),result.getErrorMsg());
										} else {
											errorMsg = "绑定帐号失败，请稍后重试！";
											ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), errorMsg);
										}
										finish();
									}

									@Override
									public void onFail(FailResult result) {
										String errorMsg;
										if (result != null && !TextUtils.isEmpty(result.getMessage())) {
											errorMsg = result.getMessage();
											ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(),result.getMessage());
										} else {
											errorMsg = "绑定帐号失败，请稍后重试！";
											ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), errorMsg);
										}
										finish();
									}
								});
							}
						}
					} else if ("wjlogin".equalsIgnoreCase(httpUri.getQueryParameter("typelogin_in"))) {
						try {
							// getBooleanQueryParameter reads the value as false only for "false"
							// or "0", so status=yes counts as true, and a missing value counts as
							// false.
							boolean status = httpUri.getBooleanQueryParameter("status", false);
							if (status) {
								// With a token this repeats the h5BackToApp exchange; without one,
								// the message and errcode parameters are shown and the screen
								// closes.
								final String uuid = httpUri.getQueryParameter("safe_token");
								if (!TextUtils.isEmpty(uuid)) {
									WJLoginManager.getLoginHelper().h5BackToApp(uuid, new OnCommonCallback() {
										@Override
										public void onError(ErrorResult result) {
											String msg = (result != null && !TextUtils.isEmpty(result.getErrorMsg())) ? result.getErrorMsg() : "未知错误";
											ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), msg);
											finish();
										}

										@Override
										public void onFail(FailResult result) {
											String msg = (result != null && !TextUtils.isEmpty(result.getMessage())) ? result.getMessage() : "验证失败";
											ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), msg);
											finish();
										}

										@Override
										public void onSuccess() {
											loginAndFinish();
										}
									});
									return true;
								} else {
									String errorMsg = httpUri.getQueryParameter("message");
									String errorCode = httpUri.getQueryParameter("errcode");
									if (TextUtils.isEmpty(errorMsg)) {
										errorMsg = "参数异常";
									}
									// Example: with no message and errcode 5, the toast is the
									// default text followed by two spaces and 5.
									ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), errorMsg + "  " + errorCode);
									finish();
									return true;
								}
							} else {
								String errorMsg = httpUri.getQueryParameter("message");
								String errorCode = httpUri.getQueryParameter("errcode");
								if (TextUtils.isEmpty(errorMsg)) {
									errorMsg = "验证失败";
								}
								ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), errorMsg + "  " + errorCode);
								finish();
								return true;
							}
						} catch (Throwable throwable) {
							// Failures in this branch are only logged; the method then returns
							// true without closing the screen.
							throwable.printStackTrace();
						}
					} else {
						// Every other URL is loaded into the same WebView, which keeps the
						// navigation inside this screen.
						view.loadUrl(url);
						return true;
					}
				} catch (Exception e) {
					// Any exception from parsing or lookups in the branches above ends the flow
					// with a generic failure toast and closes the screen.
					e.printStackTrace();
					ToastUtils.showToastThrottled(LGBindWebActivity.this.getApplication(), "关联帐号失败");
					finish();
				}
				return true;
			}
		};
		webView.setWebViewClient(webViewClient);
	}

	@Override
	public void onLeftClick(View v) {
		// The top bar's left button closes the screen without completing the binding.
		finish();
	}

	@Override
	public void onRightClick(View v) {

	}

	/**
	 * Enables JavaScript, DOM storage, file access and an app cache in the app's cache directory.
	 * It also appends an app identifier to the user agent and exposes a WebViewBridge to pages
	 * under the name bridge.
	 */
	private void configureWebView(Context context) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cache limit.
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = context.getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSavePassword(false);
		// The suffix reads " JDRead <versionName> rv: (android; android OS <release>;
		// zh_CN;jdread-app)", with the OS release URL-encoded.
		String dic = " JDRead " + DeviceInfo.getVersionName() + " rv: (android; android OS " + URLEncoder.encode(Build.VERSION.RELEASE) + "; zh_CN;jdread-app)";
		// The suffix is appended to the default agent rather than replacing it, so the WebView's
		// own identifier stays at the front.
		settings.setUserAgentString(settings.getUserAgentString() + dic);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");

		final WebViewBridge jsApi = new WebViewBridge(LGBindWebActivity.this,webView);
		// The bridge is only registered on API 17 and above, so pages on older devices get no
		// bridge object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//JELLY_BEAN_MR1 = api17
			webView.addJavascriptInterface(jsApi, "bridge");
		}
	}
}
