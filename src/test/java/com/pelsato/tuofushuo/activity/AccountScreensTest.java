package com.pelsato.tuofushuo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.https.HttpUtils;
import com.pelsato.tuofushuo.https.UserJsonParse;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import signin.ThirdSignIn;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, registration, password recovery, QQ and Sina sign-in and binding, each run from the login screen
 * against the back-end stand-in, then the error texts the account screens show for each code their
 * parsers hand them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private Application mApp;
	/**
	 * Read after each flow to check what the app kept for the user: uid, uname and passport_id.
	 */
	private SharedPreferencesUtil mPrefs;

	@Before
	public void setUp() throws Exception {
		mApp = TestSupport.freshPhone();
		TestSupport.installShippedData(mApp);
		TestSupport.startServer();
		// A phone allows background data unless the user turns it off; Robolectric starts with it off.
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
		// Clears any QQ or Sina identity a previous test signed in, so the authorize screens start
		// as not signed in.
		ThirdSignIn.signOut();
		mPrefs = SharedPreferencesUtil.getInstance(mApp);
	}

	@Test
	public void login() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// With both fields empty the login is refused locally, with no request.
		click(login, R.id.btn_login);
		assertEquals("用户名和密码不能为空", text(login, R.id.error_textview));
		// Wrong name, then wrong password: each reply arrives through a background task, so the
		// error text is polled for.
		logIn(login, "nobody", "123456");
		awaitText(login, R.id.error_textview, "用户名不存在.");
		logIn(login, "tester", "654321");
		awaitText(login, R.id.error_textview, "密码错误.");
		logIn(login, "tester", "123456");
		assertOpens(login, MainActivity.class);
		User tester = new UserBusiness(mApp).getLoginResult("tester", "123456");
		assertEquals(tester.getId(), mPrefs.getInt("uid", 0));
		assertEquals("tester", mPrefs.getString("uname", null));
		assertEquals(tester.getPassportId(), mPrefs.getInt("passport_id", 0));
	}

	@Test
	public void register() throws Exception {
		RegisterActivity reg = registerScreen();
		// a space in the name or password, or Chinese in the password: no code is asked for
		assertNull(codeScreen(reg, "li ly", "13900000001"));
		assertEquals("用户名不能包含空格", text(reg, R.id.error_textview));
		for (String[] row : new String[][] { { "q uick88", "密码不能包含空格" }, { "quick说88", "密码不能包含中文" } }) {
			type(reg, R.id.et_usr, "lily");
			type(reg, R.id.et_pwd, row[0]);
			click(reg, R.id.btn_define);
			assertEquals(row[1], text(reg, R.id.error_textview));
		}
		// None of the three rejected forms started another screen.
		assertNull(shadowOf(reg).peekNextStartedActivity());
		RegistVerifyActivity verify = codeScreen(reg, "lily", "13800000001");
		assertNull(verify);
		awaitText(reg, R.id.error_textview, "\u624b\u673a\u5df2\u7ecf\u88ab\u6ce8\u518c~");
		verify = codeScreen(reg, "lily", "13900000001");
		type(verify, R.id.et_verifyCode, "12345");
		click(verify, R.id.btn_define);
		awaitText(verify, R.id.error_textview, "手机验证码错误~");
		type(verify, R.id.et_verifyCode, StubServer.lastCode("13900000001"));
		click(verify, R.id.btn_define);
		assertOpens(verify, MainActivity.class);
		assertEquals("注册成功~", ShadowToast.getTextOfLatestToast());
		assertEquals("lily", mPrefs.getString("uname", null));
		// the password holds "@": it reaches the server as typed, at registration and at login
		LoginActivity login = start(LoginActivity.class);
		logIn(login, "lily", "q@uick88");
		assertOpens(login, MainActivity.class);
	}

	@Test
	public void recoverPasswordByPhoneOrEmail() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_findPwd);
		RegistVerifyActivity verify = open(login, RegistVerifyActivity.class);
		// A plain user name is neither a phone number nor an email address, so it is refused
		// without a request.
		type(verify, R.id.et_mobileEmail, "tester");
		click(verify, R.id.btn_define);
		assertEquals("输入内容有误", text(verify, R.id.error_textview));
		type(verify, R.id.et_mobileEmail, "13800000001");
		click(verify, R.id.btn_define);
		awaitVisible(verify, R.id.verifyCode);
		type(verify, R.id.et_verifyCode, StubServer.lastCode("13800000001"));
		click(verify, R.id.btn_define);
		awaitVisible(verify, R.id.pwd1);
		// Three tries: five characters is under the six-to-sixteen limit, then a mismatched pair,
		// then a valid pair holding "@", which must then work at login.
		newPasswords(verify, "abc12", "abc12");
		assertEquals("密码长度应为6-16个字符~", text(verify, R.id.error_textview));
		newPasswords(verify, "newpass1", "newpass2");
		assertEquals("两次密码不一样~", text(verify, R.id.error_textview));
		newPasswords(verify, "new@pass1", "new@pass1");
		// toast_resetPwd is a view on this screen, not a system toast, so its visibility is
		// awaited.
		awaitVisible(verify, R.id.toast_resetPwd);
		login = open(verify, LoginActivity.class);
		logIn(login, "tester", "new@pass1");
		assertOpens(login, MainActivity.class);

		// Recovery by email skips the code step and goes straight back to login with a toast.
		login = start(LoginActivity.class);
		click(login, R.id.tv_findPwd);
		verify = open(login, RegistVerifyActivity.class);
		type(verify, R.id.et_mobileEmail, "tester@mail.example");
		click(verify, R.id.btn_define);
		assertOpens(verify, LoginActivity.class);
		assertEquals("验证邮件已经发送到你的邮箱里面，请点击邮件中的链接找回密码!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resendTheCode() throws Exception {
		RegistVerifyActivity verify = codeScreen(registerScreen(), "mia", "13900000002");
		String first = StubServer.lastCode("13900000002");
		// 61 seconds of looper time lets the countdown end so the resend button shows again.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.VISIBLE, verify.findViewById(R.id.btn_resend).getVisibility());
		click(verify, R.id.btn_resend);
		awaitVisible(verify, R.id.tv_countDown);
		assertEquals(View.GONE, verify.findViewById(R.id.btn_resend).getVisibility());
		// the first code has been replaced
		type(verify, R.id.et_verifyCode, first);
		click(verify, R.id.btn_define);
		awaitText(verify, R.id.error_textview, "手机验证码错误~");
		type(verify, R.id.et_verifyCode, StubServer.lastCode("13900000002"));
		click(verify, R.id.btn_define);
		assertOpens(verify, MainActivity.class);
	}

	@Test
	public void qqSignInCompletesANewAccount() throws Exception {
		// not signed in: back to the login screen
		assertOpens(open(loginClick(R.id.btn_qq), QQAuthorizeActivity.class), LoginActivity.class);

		// The QQ step now succeeds with passport id 600001; no account is known for it yet, so the
		// app goes on to registration with the bind link shown.
		ThirdSignIn.signIn("qq", "600001", "qq-openid");
		RegisterActivity reg = open(open(loginClick(R.id.btn_qq), QQAuthorizeActivity.class), RegisterActivity.class);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.tv_bind).getVisibility());
		RegistVerifyActivity verify = codeScreen(reg, "qqlily", "13900000003");
		assertEquals(View.VISIBLE, verify.findViewById(R.id.verifyCode).getVisibility());
		type(verify, R.id.et_verifyCode, StubServer.lastCode("13900000003"));
		click(verify, R.id.btn_define);
		assertOpens(verify, MainActivity.class);
		assertEquals("注册成功~", ShadowToast.getTextOfLatestToast());
		// Kept so the second QQ sign-in can be checked to land on the same account.
		int uid = mPrefs.getInt("uid", 0);

		// the account is known now: straight to the main screen
		assertOpens(open(loginClick(R.id.btn_qq), QQAuthorizeActivity.class), MainActivity.class);
		assertEquals(uid, mPrefs.getInt("uid", 0));
		assertEquals(600001, mPrefs.getInt("passport_id", 0));
	}

	@Test
	public void sinaSignInBindsAnExistingAccount() throws Exception {
		ThirdSignIn.signIn("sina", "600002", "sina-openid");
		RegisterActivity reg = open(open(loginClick(R.id.btn_sina), SinaAuthorizeActivity.class), RegisterActivity.class);
		// Chooses binding to an existing account instead of registering a new one.
		click(reg, R.id.tv_bind);
		ThirdLoginBindActivity bind = open(reg, ThirdLoginBindActivity.class);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.btn_define).getVisibility());
		type(bind, R.id.et_usr, "tester");
		type(bind, R.id.et_pwd, "654321");
		click(bind, R.id.btn_define);
		awaitText(bind, R.id.error_textview, "密码错误");
		type(bind, R.id.et_pwd, "123456");
		click(bind, R.id.btn_define);
		assertOpens(bind, MainActivity.class);
		assertEquals("绑定成功~", ShadowToast.getTextOfLatestToast());

		// Once bound, the Sina identity logs straight into the tester's account.
		assertOpens(open(loginClick(R.id.btn_sina), SinaAuthorizeActivity.class), MainActivity.class);
		assertEquals(new UserBusiness(mApp).getLoginResult("tester", "123456").getId(), mPrefs.getInt("uid", 0));
	}

	@Test
	public void accountSettingsBindEmailAndPhone() throws Exception {
		// an account made on the web site, with neither email nor phone
		new UserBusiness(mApp).RegisterBusiness("mia", "", "123456", "", "null", null, "0");
		LoginActivity login = start(LoginActivity.class);
		logIn(login, "mia", "123456");
		MainActivity main = open(login, MainActivity.class);
		click(main, R.id.basicsetting);
		PersonalCenterActivity center = open(main, PersonalCenterActivity.class);
		click(center, R.id.account_settings);
		// The settings screen is held in an ActivityController so it can be paused and resumed
		// later.
		ActivityController<AccountSettings> controller = Robolectric.buildActivity(AccountSettings.class,
				started(center, AccountSettings.class)).setup();
		AccountSettings settings = controller.get();
		// The user name arrives from a request, so it is polled for.
		awaitText(settings, R.id.yonghu, "mia");
		assertEquals("点击绑定", text(settings, R.id.mail));
		assertEquals("点击绑定", text(settings, R.id.phone));

		click(settings, R.id.rl_email);
		RegistVerifyActivity verify = open(settings, RegistVerifyActivity.class);
		type(verify, R.id.et_mobileEmail, "mia@mail.example");
		click(verify, R.id.btn_define);
		// Binding an email ends the verify screen instead of opening another.
		awaitFinished(verify);
		assertEquals("激活邮件已发送至您的邮箱", ShadowToast.getTextOfLatestToast());

		click(settings, R.id.rl_mobile);
		verify = open(settings, RegistVerifyActivity.class);
		type(verify, R.id.et_mobileEmail, "13900000004");
		click(verify, R.id.btn_define);
		awaitVisible(verify, R.id.verifyCode);
		type(verify, R.id.et_verifyCode, StubServer.lastCode("13900000004"));
		click(verify, R.id.btn_define);
		awaitFinished(verify);
		assertEquals("手机绑定成功~", ShadowToast.getTextOfLatestToast());

		// After pause and resume, the screen must show the newly bound email and phone.
		controller.pause().resume();
		awaitText(settings, R.id.mail, "mia@mail.example");
		awaitText(settings, R.id.phone, "13900000004");
		click(settings, R.id.changeAccount);
		assertOpens(settings, LoginActivity.class);
	}

	// ---------------------------------------------------------------- error texts

	@Test
	public void loginAndBindErrorTexts() throws Exception {
		UserJsonParse parse = new UserJsonParse(mApp);
		// failedReply is whatever HttpUtils returns for an unreachable host; passing it through
		// the parsers reaches each screen's system-error branch.
		String failed = failedReply();
		// -1015 and -1016 come from the stand-in in login()
		LoginActivity login = start(LoginActivity.class);
		for (String[] row : new String[][] { { "-1008", "用户名或密码错误." }, { failed, "系统错误." }, { "-1", "登录失败." } }) {
			// Calls the task's onPostExecute directly on the test thread with the parsed result,
			// so no request runs.
			login.new LoginTask().onPostExecute(parse.parserUserLoginJson(reply(row[0])));
			assertEquals(row[1], text(login, R.id.error_textview));
		}
		ThirdLoginBindActivity bind = start(ThirdLoginBindActivity.class);
		bind.new thirdBind().onPostExecute(null); // the request threw: no reply
		assertEquals(View.VISIBLE, bind.findViewById(R.id.error_textview).getVisibility());
		assertEquals("信息绑定失败", text(bind, R.id.error_textview));
		// Several codes in one reply give their texts joined in order, so -1075,-1 shows the
		// already-bound text followed by the system-error text.
		for (String[] row : new String[][] { { "-1015", "用户名不存在" }, { "-1008", "密码不合格" },
				{ "-1023", "该账号已被绑定" }, { "-1075,-1", "该账号已被绑定系统错误" }, { failed, "系统错误" } }) {
			bind.new thirdBind().onPostExecute(parse.parserQQSinabind(reply(row[0])));
			assertEquals(row[1], text(bind, R.id.error_textview));
		}
		// a failed exchange of the QQ or Sina identity: back to the login screen
		ThirdSignIn.signIn("qq", "600003", "qq-openid");
		QQAuthorizeActivity qq = open(loginClick(R.id.btn_qq), QQAuthorizeActivity.class);
		// Takes the register screen the authorize screen opened, so the next started activity
		// checked is the one caused by the failed exchange.
		started(qq, RegisterActivity.class);
		qq.new AuthorizeLoginTask().onPostExecute(parse.parserQQSinaLogin(failed));
		assertOpens(qq, LoginActivity.class);
		ThirdSignIn.signIn("sina", "600004", "sina-openid");
		SinaAuthorizeActivity sina = open(loginClick(R.id.btn_sina), SinaAuthorizeActivity.class);
		started(sina, RegisterActivity.class);
		sina.new AuthorizeLoginTask().onPostExecute(parse.parserQQSinaLogin(reply("-1003")));
		assertOpens(sina, LoginActivity.class);
	}

	@Test
	public void codeAndRegisterErrorTexts() throws Exception {
		UserJsonParse parse = new UserJsonParse(mApp);
		String failed = failedReply();
		RegisterActivity reg = start(RegisterActivity.class);
		for (String[] row : new String[][] { { "-1027", "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7~" },
				{ "-1015", "\u624b\u673a\u53f7\u7801\u672a\u88ab\u6ce8\u518c~" }, { failed, "\u7cfb\u7edf\u9519\u8bef~" } }) {
			reg.new GetPhoneIDCodeTask().onPostExecute(parse.parserPhoneIDCode(reply(row[0])));
			assertEquals(row[1], text(reg, R.id.error_textview));
		}
		RegistVerifyActivity verify = start(RegistVerifyActivity.class);
		for (String[] row : new String[][] { { "-1045", "手机已经被注册~" }, { "-1027", "请输入正确的手机号~" },
				{ "-1015", "手机号码未被注册~" }, { failed, "系统错误~" } }) {
			verify.new GetPhoneIDCodeTask().onPostExecute(parse.parserPhoneIDCode(reply(row[0])));
			assertEquals(row[1], text(verify, R.id.error_textview));
		}
		verify.new CheckPhoneIDCodeTask().onPostExecute(parse.parserCheckPhoneIDCode(failed));
		assertEquals("验证失败~", text(verify, R.id.error_textview));
		// Texts stack in code order, but the pair -1001,-1045 yields only the phone text, so that
		// combination does not simply append.
		for (String[] row : new String[][] { { "-1001,-1006", "用户名已经被注册~用户名不合法~" },
				{ "-1005,-1010", "邮箱已经被注册~邮箱已经被注册~" }, { "-1008,-1009", "密码长度应为6-16个字符~邮箱名不合法~" },
				{ "-1038,-1048", "昵称少于2个字符~昵称不能以数字开头~" }, { "-1037", "昵称大于16个字符~" },
				{ "-1001,-1045", "手机已经被注册~" }, { "-1015", "手机号码未被注册~" }, { failed, "系统错误~" } }) {
			verify.new RegisterTask().onPostExecute(parse.registerParse(reply(row[0]), "0"));
			assertEquals(row[1], text(verify, R.id.error_textview));
		}
	}

	@Test
	public void passwordAndBindingErrorTexts() throws Exception {
		UserJsonParse parse = new UserJsonParse(mApp);
		String failed = failedReply();
		RegistVerifyActivity verify = start(RegistVerifyActivity.class);
		for (String[] row : new String[][] { { "-1001", "用户名已经被注册~" }, { "-1005,-1010", "邮箱已经被注册~邮箱已经被注册~" },
				{ "-1006,-1008,-1009", "用户名不合法~密码不合格~邮箱名不合法~" }, { failed, "系统错误~" } }) {
			verify.new ModifyPhoneTask().onPostExecute(parse.requestMobilePasswordParse(reply(row[0])));
			assertEquals(row[1], text(verify, R.id.error_textview));
		}
		for (String[] row : new String[][] { { "-1051", "邮箱没有注册过(检查邮箱格式)" }, { "-1015", "检查邮箱格式" },
				{ failed, "修改密码失败~" } }) {
			verify.new RequestEmailPasswordTask().onPostExecute(parse.requestEmailPasswordParse(reply(row[0])));
			assertEquals(row[1], text(verify, R.id.error_textview));
		}
		// the binding call answers one code or an array of them
		for (String[] row : new String[][] { { "{\"status\":0,\"result\":-1010}", "邮箱已被注册" },
				{ "{\"status\":0,\"result\":[-1046]}", "手机验证码已过期~" }, { "{\"status\":0,\"result\":[-1045]}", "系统错误~" } }) {
			// These rows start with "{", so they are passed to infoParse whole rather than wrapped
			// by reply().
			verify.new CompleteInfoTask().onPostExecute(parse.infoParse(row[0]));
			assertEquals(row[1], text(verify, R.id.error_textview));
		}
	}

	// ---------------------------------------------------------------- helpers

	/** A status-0 reply carrying these error codes, or the reply itself when given one. */
	private static String reply(String codes) {
		// For example "-1005,-1010" becomes {"status":0,"result":{"error_code":[-1005,-1010]}},
		// and any text starting with "{" comes back unchanged.
		return codes.startsWith("{") ? codes : "{\"status\":0,\"result\":{\"error_code\":[" + codes + "]}}";
	}

	/** What HttpUtils answers when the server can't be reached. */
	private String failedReply() {
		// The .invalid top-level domain never resolves, so this post cannot reach a server.
		return HttpUtils.postByHttpClient(mApp, "http://nowhere.invalid/iphone/login");
	}

	private static <T extends Activity> T start(Class<T> cls) {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// for the helpers.
		return Robolectric.buildActivity(cls).setup().get();
	}

	private LoginActivity loginClick(int id) {
		LoginActivity login = start(LoginActivity.class);
		click(login, id);
		return login;
	}

	private RegisterActivity registerScreen() throws Exception {
		return open(loginClick(R.id.tv_reg), RegisterActivity.class);
	}

	/** Fills the register screen and submits; the code screen it opens, or null when it stays. */
	private RegistVerifyActivity codeScreen(RegisterActivity reg, String name, String phone) throws Exception {
		// The password always holds "@", so each account registered here also checks that the
		// character survives the request.
		type(reg, R.id.et_usr, name);
		type(reg, R.id.et_pwd, "q@uick88");
		type(reg, R.id.et_mobile, phone);
		click(reg, R.id.btn_define);
		final View error = reg.findViewById(R.id.error_textview);
		final Activity from = reg;
		// Waits for whichever comes first, an error shown or another screen started; peek leaves
		// the intent for open() to take.
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return error.getVisibility() == View.VISIBLE || shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return error.getVisibility() == View.VISIBLE ? null : open(reg, RegistVerifyActivity.class);
	}

	private static void logIn(LoginActivity login, String name, String password) {
		type(login, R.id.et_usr, name);
		type(login, R.id.et_pwd, password);
		click(login, R.id.btn_login);
	}

	private static void newPasswords(RegistVerifyActivity verify, String pwd1, String pwd2) {
		type(verify, R.id.et_pwd1, pwd1);
		type(verify, R.id.et_pwd2, pwd2);
		click(verify, R.id.btn_define);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** A tap: it does nothing on a view that is not clickable. */
	private static void click(Activity a, int id) {
		View view = a.findViewById(id);
		if (view.isClickable()) {
			view.performClick();
		}
		// Idling after every tap runs whatever the click posted to the main thread before the test
		// reads the result.
		shadowOf(getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void awaitText(Activity a, int id, String expected) throws Exception {
		// Polls up to 500 times, 20 ms apart, then asserts, so a timeout reports the text actually
		// shown.
		for (int i = 0; i < 500 && !expected.equals(text(a, id)); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(expected, text(a, id));
	}

	private static void awaitVisible(final Activity a, final int id) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	private static void awaitFinished(final Activity a) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** The next screen a has started, which must be cls. */
	private static Intent started(final Activity a, Class<?> cls) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// Peek, not get: the intent stays recorded until it is taken below.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity removes the intent, so each started screen is checked once and a
		// later call sees the one after it.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void assertOpens(Activity a, Class<?> cls) throws Exception {
		started(a, cls);
	}

	private static <T extends Activity> T open(Activity a, Class<T> cls) throws Exception {
		// The new activity is built with the recorded intent so its extras reach it, as a real
		// start would.
		return Robolectric.buildActivity(cls, started(a, cls)).setup().get();
	}
}
