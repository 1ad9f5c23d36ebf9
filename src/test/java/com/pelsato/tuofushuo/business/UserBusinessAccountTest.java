/*
 * Calls UserBusiness for login, phone codes, phone registration, email binding, user info,
 * third-party sign-in and study uploads against the server that TestSupport.startServer brings up,
 * and checks the parsed User objects. Success shows as status 1 with an empty error list, and
 * refusal as status 0 with the server's error codes in order. The tester and buyer accounts, with
 * password 123456, are expected on the server already. StubServer.lastCode gives the code last
 * issued for a phone number.
 */
package com.pelsato.tuofushuo.business;

import android.app.Application;

import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account screens' calls against the back-end stand-in, read by UserJsonParse. */
@RunWith(RobolectricTestRunner.class)
public class UserBusinessAccountTest {

	/**
	 * Both fields are set afresh before each test; mBusiness is built on the test application.
	 */
	private Application mApp;
	private UserBusiness mBusiness;

	@Before
	public void setUp() {
		TestSupport.startServer();
		mApp = RuntimeEnvironment.getApplication();
		mBusiness = new UserBusiness(mApp);
	}

	/**
	 * Returns the server's error codes as parsed into the user's result status.
	 */
	private static List<Integer> errors(User user) {
		return user.getResultStatus().getErrorList();
	}

	@Test
	public void loginGivesTheAccountOrNamesWhatIsWrong() {
		User user = mBusiness.getLoginResult("tester", "123456");
		assertEquals(1, user.getResultStatus().getStatus());
		assertEquals("tester", user.getName());
		assertEquals("tester@mail.example", user.getEmail());
		// Login also carries the id, passport id and authkey that later calls use, and all must be
		// present.
		assertTrue(user.getId() > 0 && user.getPassportId() > 0 && user.getAuthkey().length() > 0);
		assertEquals(1, user.getIsActivate());

		User noName = mBusiness.getLoginResult("nobody", "123456");
		assertEquals(0, noName.getResultStatus().getStatus());
		assertEquals(Arrays.asList(-1015), errors(noName));
		// An unknown name and a wrong password each give a single, different code.
		assertEquals(Arrays.asList(-1016), errors(mBusiness.getLoginResult("tester", "654321")));
	}

	@Test
	public void phoneCodeGoesOnlyToNumbersTheTypeAllows() {
		// 13800000001 is refused under type 0 but served under type 1, while 13900000009 is
		// refused under type 1. A refusal issues no code, as the null lastCode shows.
		assertEquals(Arrays.asList(-1045), errors(mBusiness.getPhoneIDCode("13800000001", 0)));
		assertEquals(Arrays.asList(-1015), errors(mBusiness.getPhoneIDCode("13900000009", 1)));
		assertNull(StubServer.lastCode("13900000009"));

		User sent = mBusiness.getPhoneIDCode("13800000001", 1);
		assertEquals(1, sent.getResultStatus().getStatus());
		assertEquals("13800000001", sent.getPhone());
		assertTrue(StubServer.lastCode("13800000001").matches("[0-9]{6}"));
	}

	@Test
	public void registeringByPhoneNeedsTheTextedCode() {
		String phone = "13900000009";
		assertEquals(1, mBusiness.getPhoneIDCode(phone, 0).getResultStatus().getStatus());
		String code = StubServer.lastCode(phone);
		// The wrong code is whichever of 000000 and 111111 differs from the issued one, so this
		// check can never pass by chance.
		User wrong = mBusiness.checkPhoneIDCode(phone, code.equals("000000") ? "111111" : "000000");
		assertEquals(0, wrong.getResultStatus().getStatus());
		assertEquals(Arrays.asList(-1047), errors(wrong));
		User right = mBusiness.checkPhoneIDCode(phone, code);
		assertEquals(1, right.getResultStatus().getStatus());
		assertEquals(new ArrayList<Integer>(), errors(right));

		// Registration takes the checked phone as the account; logging in with that phone and the
		// new password must return the same id.
		User user = mBusiness.RegisterBusiness("lily", "", "abc123", phone, "", "", "0");
		assertEquals(1, user.getResultStatus().getStatus());
		assertEquals(new ArrayList<Integer>(), errors(user));
		assertEquals("lily", user.getName());
		assertEquals(phone, user.getPhone());
		assertTrue(user.getId() > 0 && user.getAuthkey().length() > 0);
		assertEquals(user.getId(), mBusiness.getLoginResult(phone, "abc123").getId());
	}

	@Test
	public void boundEmailShowsInUserInfoAndRefusalsComeAsOneCodeOrMany() {
		int uid = mBusiness.getLoginResult("buyer", "123456").getId();
		assertEquals(1, mBusiness.InfoBusiness(uid + "", "buyer@mail.example", "").getResultStatus().getStatus());
		assertEquals(Arrays.asList(-1010), errors(mBusiness.InfoBusiness(uid + "", "tester@mail.example", "")));
		// One bad field gives one code, and two bad fields give two codes in the order shown.
		assertEquals(Arrays.asList(-1009, -1027), errors(mBusiness.InfoBusiness(uid + "", "no-at", "123")));

		// User info reflects the email bound above, along with the account's phone, level, avatar
		// and passport id.
		User info = mBusiness.getUserInfo(uid + "");
		assertEquals(1, info.getResultStatus().getStatus());
		assertEquals(uid, info.getId());
		assertEquals("buyer", info.getName());
		assertEquals("buyer@mail.example", info.getEmail());
		assertEquals("13800000002", info.getPhone());
		assertEquals("1", info.getLevel());
		assertEquals("http://gre.example/avatar/" + uid + ".png", info.getAvatar());
		assertEquals(mBusiness.getLoginResult("buyer", "123456").getPassportId(), info.getPassportId());
	}

	@Test
	public void thirdPartySignInIsNewUntilBoundToAnAccount() {
		User first = mBusiness.getQQorSinaLoginResult("0", "qq-openid-1", "qq");
		assertEquals(1, first.getResultStatus().getStatus());
		// newUser is "1" on the first sign-in with an open id the server has not seen.
		assertEquals("1", first.getNewUser());

		assertEquals(Arrays.asList(-1016),
				errors(mBusiness.thirdLoginBindUser(first.getId() + "", "tester", "wrong1", "qq")));
		// Binding needs the target account's password. After binding, the same sign-in resolves to
		// tester's id with newUser "0".
		User bound = mBusiness.thirdLoginBindUser(first.getId() + "", "tester", "123456", "qq");
		assertEquals(1, bound.getResultStatus().getStatus());
		int tester = mBusiness.getLoginResult("tester", "123456").getId();
		assertEquals(tester, bound.getId());

		User again = mBusiness.getQQorSinaLoginResult("0", "qq-openid-1", "qq");
		assertEquals("0", again.getNewUser());
		assertEquals(tester, again.getId());
	}

	@Test
	public void uploadedStudyCountsAddUpAndTheDayCountersRestart() {
		User me = TestSupport.logIn(mApp, "tester", "123456");
		User today = new User();
		today.setId(me.getId());
		today.setStudyTimesD(120);
		today.setStudyCountD(3);
		today.setStudyDays(2);
		today.setTopicId("1011");
		// Two uploads of daily figures for one user: 120 and 60 seconds add up to 180, and counts
		// of 3 and 1 add up to 4, while study days of 2 come back as sent rather than summed.
		mBusiness.UploadUserInfo(today);
		today.setStudyTimesD(60);
		today.setStudyCountD(1);
		// Clearing topicId on the second upload keeps 1011 from the first, and topicId80 is sent
		// only now. topicId12, never sent, comes back as an empty string.
		today.setTopicId(null);
		today.setTopicId80("8001");
		User totals = mBusiness.UploadUserInfo(today);

		assertEquals(me.getId(), totals.getId());
		assertEquals(180, totals.getStudyTimes());
		assertEquals(4, totals.getStudyCount());
		assertEquals(2, totals.getStudyDays());
		assertEquals("1011", totals.getTopicId());
		assertEquals("8001", totals.getTopicId80());
		assertEquals("", totals.getTopicId12());
		// The daily count in the reply is 0 after the upload.
		assertEquals(0, totals.getStudyCountD());
	}
}
