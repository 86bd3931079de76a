/* Stand-in for the IM SDK's connection: records the token a connect was made with. */
package io.rong.app;

import android.content.Context;

public class RongBaseContext {
	private static final RongBaseContext instance = new RongBaseContext();
	private String token;

	public static RongBaseContext getInstance() {
		return instance;
	}

	public void connect(Context context, String token) {
		this.token = token;
	}

	/** The token of the connection, null before any connect. */
	public String getToken() {
		return token;
	}
}
