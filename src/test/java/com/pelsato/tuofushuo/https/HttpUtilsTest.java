/*
 * Checks that a failed post gives a reply that four of UserJsonParse's parsers read as a failure:
 * status 0 with the single error code -9999. The .invalid top-level domain is reserved and never
 * resolves, so the post fails without any server.
 */
package com.pelsato.tuofushuo.https;

import android.app.Application;

import com.pelsato.tuofushuo.entity.User;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Test
	public void aFailedPostReadsAsSystemErrorInTheParsers() {
		Application app = RuntimeEnvironment.getApplication();
		// A host that nothing resolves: the post fails.
		String reply = HttpUtils.postByHttpClient(app, "http://nowhere.invalid/iphone/login",
				new BasicNameValuePair("userName", "lily"), new BasicNameValuePair("userPassword", null));
		UserJsonParse parse = new UserJsonParse(app);
		// All four parsers get the same failed reply, and each must map it to the same status and
		// error list.
		for (User user : Arrays.asList(parse.parserUserLoginJson(reply), parse.parserPhoneIDCode(reply),
				parse.registerParse(reply, "0"), parse.requestEmailPasswordParse(reply))) {
			assertEquals(0, user.getResultStatus().getStatus());
			assertEquals(Arrays.asList(-9999), user.getResultStatus().getErrorList());
		}
	}
}
