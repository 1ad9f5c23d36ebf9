/*
 * Runs StartMainLogoActivity on a fresh phone with the test server started and checks where it
 * leads and what it does on the way. On a first start it reports the device ID, broadcasts a
 * shortcut request, copies the four DATA files from the assets and opens FirstBootActivity. On
 * later starts it copies only missing files, sends no shortcut request, and opens LoginActivity
 * until someone logs in, then MainActivity. holdTasks swaps the AsyncTask executor for one that
 * queues tasks so runHeld can run and count them, and tearDown resets it so a holding executor
 * does not carry into the next test.
 */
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
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartMainLogoActivityTest {

	/**
	 * A copy counts as done when its length equals that of the same-named file under
	 * src/main/assets.
	 */
	private static final String[] DATA = { "qlist.json", "TFFollow.sqlite", "TFLocal.sqlite", "noticedatabase.sqlite" };

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
	}

	@Test
	public void firstStartReportsTheDeviceAsksForTheShortcutCopiesTheDataAndOpensTheGuide() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.startServer();
		assertTrue(app instanceof MyApplication);
		// The device ID is set on the shadow TelephonyManager so the splash has one to report.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

		List<Runnable> tasks = holdTasks();
		StartMainLogoActivity splash = passSplash();
		// 上报设备号一次,四个数据文件各拷一份
		assertEquals(5, runHeld(tasks));

		assertEquals(FirstBootActivity.class.getName(), opened(splash));
		// The first broadcast must be the launcher's install-shortcut action, and its target
		// intent must reopen this splash screen.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(StartMainLogoActivity.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		awaitData(DATA);
		// 启动页的上报(串行 AsyncTask)做完后,再报一次服务器记到第 2 次
		final CountDownLatch reported = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker counts down only after
		// the splash's earlier tasks on it have finished. The ten-second wait bounds the test if
		// they do not.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				reported.countDown();
			}
		});
		assertTrue(reported.await(10, TimeUnit.SECONDS));
		String reply = new UserBusiness(app).putDeviceID("860000000000001");
		// A count of 2 from this second report shows the splash reported exactly once.
		assertEquals(2, new JSONObject(reply).getJSONObject("result").getInt("count"));
	}

	@Test
	public void laterStartsCopyWhatIsMissingAndOpenLoginUntilSomeoneLogsIn() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.startServer();
		passSplash();
		awaitData(DATA);
		// Broadcasts from the first start are cleared so the empty check below shows that later
		// starts send none.
		shadowOf(app).clearBroadcastIntents();
		File local = new File(Configs.TUOFUSHUO_LOCALDIR, "TFLocal.sqlite");
		// Deleting one copied database checks that a later start copies it again.
		local.delete();

		assertEquals(LoginActivity.class.getName(), opened(passSplash()));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		awaitData("TFLocal.sqlite");

		TestSupport.logIn(app, "tester", "123456");
		assertEquals(MainActivity.class.getName(), opened(passSplash()));

		// 旧版本升级且 qlist.json 不在:只拷一份
		new File(Configs.TUOFUSHUO_LOCALDIR, "qlist.json").delete();
		SharedPreferencesUtil.getInstance(app).edit().putInt("versionCode", 30).commit();
		List<Runnable> tasks = holdTasks();
		passSplash();
		// After the qlist.json copy is deleted and the stored versionCode is set to 30, this start
		// runs two tasks, and only qlist.json has to be restored.
		assertEquals(2, runHeld(tasks));
		awaitData("qlist.json");
	}

	/** 之后启动的 AsyncTask 先按住不做 */
	private static List<Runnable> holdTasks() {
		// The overriding executor fills this list instead of running anything, until
		// ShadowPausedAsyncTask.reset is called.
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				held.add(task);
			}
		});
		return held;
	}

	/** 依次做完按住的任务,返回个数 */
	private static int runHeld(List<Runnable> held) {
		// The override is removed before running, so a task started by a held one goes to the
		// default executor instead of this list. Held tasks run on this thread in the order they
		// were queued.
		ShadowPausedAsyncTask.reset();
		for (Runnable task : held) {
			task.run();
		}
		return held.size();
	}

	/** 启动页在自己的线程里停 1.5 秒后跳转并关闭自己 */
	private static StartMainLogoActivity passSplash() throws Exception {
		final StartMainLogoActivity splash = Robolectric.buildActivity(StartMainLogoActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// TestSupport.await polls this until the splash has called finish after its jump.
				return splash.isFinishing();
			}
		});
		return splash;
	}

	private static String opened(StartMainLogoActivity splash) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call reports the
		// next activity opened.
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	/** 等到每个文件都已完整拷到 SD 卡 */
	private static void awaitData(final String... names) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String name : names) {
					// A file that is not there has length 0, so polling goes on until every copy
					// has the full size of its asset.
					if (new File(Configs.TUOFUSHUO_LOCALDIR, name).length() != new File("src/main/assets", name).length()) {
						return false;
					}
				}
				return true;
			}
		});
	}
}
