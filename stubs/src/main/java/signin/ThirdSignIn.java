/*
 * 替身:QQ、新浪微博的第三方登录(用户在 QQ 或新浪的登录页上授权)。
 * Stand-in for the QQ / Sina Weibo sign-in, which can't be had here; the app's code names no SDK for it.
 * It gives the authorize screens (QQAuthorizeActivity, SinaAuthorizeActivity) the passport_id and openid
 * of the account signed in at a site ("qq" or "sina"). Nobody is signed in unless a test's own call
 * (signIn) signs someone in; then the screens get that account, as after the user's consent on the page.
 */
package signin;

import java.util.HashMap;
import java.util.Map;

public class ThirdSignIn {

	/** site → {passport_id, openid} */
	private static final Map<String, String[]> sAccounts = new HashMap<String, String[]>();

	/** Only a test calls this: the user signs in at site and agrees. */
	public static synchronized void signIn(String site, String passportId, String openid) {
		sAccounts.put(site, new String[] { passportId, openid });
	}

	/** Only a test calls this: nobody is signed in anywhere. */
	public static synchronized void signOut() {
		sAccounts.clear();
	}

	/** {passport_id, openid} of the account signed in at site, or null when nobody is (cancelled). */
	public static synchronized String[] authorize(String site) {
		String[] account = sAccounts.get(site);
		return account == null ? null : account.clone();
	}
}
