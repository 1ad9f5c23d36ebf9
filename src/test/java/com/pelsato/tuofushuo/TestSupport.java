package com.pelsato.tuofushuo;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.db.UserDataBase;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.service.DownLoadService;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.SdcardUtil;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part in tests: a mounted SD card and the manifest's install-time permissions.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * One SD card for the whole JVM: the app keeps its storage paths in static fields.
	 */
	public static File sdcard() throws IOException {
		// A system property outlives any one loading of this class, so every test in the JVM gets
		// the same directory.
		String path = System.getProperty("tuofushuo.sdcard");
		if (path == null) {
			path = Files.createTempDirectory("sdcard").toString();
			System.setProperty("tuofushuo.sdcard", path);
		}
		return new File(path);
	}

	/** An empty, mounted SD card and the permissions a phone grants at install time. */
	public static Application freshPhone() throws IOException {
		File sd = sdcard();
		// The directory is emptied and made again under the same path, because paths the app kept
		// in static fields must keep pointing at the card.
		delete(sd);
		sd.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric grants none of these by itself. Keep this list in step with the manifest's
		// install-time permissions.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE);
		return app;
	}

	/** The shipped data copied where the splash copies it. */
	public static void installShippedData(Application app) throws IOException {
		for (String name : new String[] { "qlist.json", "TFFollow.sqlite", "TFLocal.sqlite", "noticedatabase.sqlite" }) {
			// Each file keeps its name inside the app's local directory on the card, where the app
			// expects to find it.
			SdcardUtil.copyBigDataToSD(app, Configs.TUOFUSHUO_LOCALDIR + "/" + name, name);
		}
	}

	/** The back-end stand-in, running and back at its starting accounts. */
	public static void startServer() {
		StubServer.start();
		// Resetting after starting means a server left running by an earlier test also goes back
		// to its starting accounts.
		StubServer.reset();
	}

	/**
	 * Logs in as the stand-in's account through the app's own login call, and keeps what the login
	 * screen keeps (ActivityJumpControl.gotoMainActivity).
	 */
	public static User logIn(Application app, String name, String password) {
		User user = new UserBusiness(app).getLoginResult(name, password);
		// Status 1 is a successful login. Any other status fails the test here, not later at some
		// confusing step.
		assertEquals(1, user.getResultStatus().getStatus());
		// These are the same keys the login screen saves, so screens that read them treat the
		// phone as logged in.
		SharedPreferencesUtil.getInstance(app).edit().putInt("uid", user.getId())
				.putString("uname", user.getName()).putBoolean("isSavePassword", true)
				.putInt("passport_id", user.getPassportId()).commit();
		return user;
	}

	/**
	 * The shipped data, the stand-in server, its tester logged in with the user row the home page keeps,
	 * on Wi-Fi.
	 */
	public static Application loggedInPhone() throws IOException {
		Application app = freshPhone();
		installShippedData(app);
		startServer();
		// The user row comes from the login reply, so the login has to happen before the insert.
		new UserDataBase().insertUserInfo(logIn(app, "tester", "123456"));
		onWifi(app, true);
		return app;
	}

	/** Wi-Fi connected, or no network at all. */
	public static void onWifi(Application app, boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with background data off. Turning Wi-Fi off here turns it off as
		// well.
		shadowOf(cm).setBackgroundDataSetting(on);
		// A null active network means no connection of any kind.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The system delivers every service start the app has asked for, in order, to one service. */
	public static void runStartedServices(Application app) {
		DownLoadService service = null;
		Intent intent;
		// The queue is drained in order. The service is made only once the first start arrives, so
		// no service exists if nothing was started.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(DownLoadService.class).create().get();
			}
			// Every start is given flags 0 and startId 1.
			service.onStartCommand(intent, 0, 1);
		}
	}

	/** Runs the main looper until the condition holds, letting background work (AsyncTask, threads) finish. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The limit is 10 s, polled every 20 ms, which is roughly 500 rounds.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling before the check delivers results that background threads posted to the main
			// thread.
			shadowOf(getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children are removed first, because a directory only deletes once it is empty. A failed
		// delete is ignored.
		file.delete();
	}
}
