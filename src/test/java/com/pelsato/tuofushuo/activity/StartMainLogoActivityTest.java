package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.pelsato.tuofushuo.MyApplication;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.util.Configs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartMainLogoActivityTest {

	private static final String[] DATA = { "qlist.json", "TFFollow.sqlite", "TFLocal.sqlite", "noticedatabase.sqlite" };

	@Test
	public void firstStartReportsTheDeviceAsksForTheShortcutCopiesTheDataAndOpensTheGuide() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.startServer();
		assertTrue(app instanceof MyApplication);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

		StartMainLogoActivity splash = passSplash();

		assertEquals(FirstBootActivity.class.getName(), opened(splash));
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(StartMainLogoActivity.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		awaitData(DATA);
		// 启动页的上报(串行 AsyncTask)做完后,再报一次服务器记到第 2 次
		final CountDownLatch reported = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				reported.countDown();
			}
		});
		assertTrue(reported.await(10, TimeUnit.SECONDS));
		String reply = new UserBusiness(app).putDeviceID("860000000000001");
		assertEquals(2, new JSONObject(reply).getJSONObject("result").getInt("count"));
	}

	@Test
	public void laterStartsCopyWhatIsMissingAndOpenLoginUntilSomeoneLogsIn() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.startServer();
		passSplash();
		awaitData(DATA);
		shadowOf(app).clearBroadcastIntents();
		File local = new File(Configs.TUOFUSHUO_LOCALDIR, "TFLocal.sqlite");
		local.delete();

		assertEquals(LoginActivity.class.getName(), opened(passSplash()));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		awaitData("TFLocal.sqlite");

		TestSupport.logIn(app, "tester", "123456");
		assertEquals(MainActivity.class.getName(), opened(passSplash()));
	}

	/** 启动页在自己的线程里停 1.5 秒后跳转并关闭自己 */
	private static StartMainLogoActivity passSplash() throws Exception {
		final StartMainLogoActivity splash = Robolectric.buildActivity(StartMainLogoActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		return splash;
	}

	private static String opened(StartMainLogoActivity splash) {
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	/** 等到每个文件都已完整拷到 SD 卡 */
	private static void awaitData(final String... names) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String name : names) {
					if (new File(Configs.TUOFUSHUO_LOCALDIR, name).length() != new File("src/main/assets", name).length()) {
						return false;
					}
				}
				return true;
			}
		});
	}
}
