/*
 * Runs UpdateDatabase against the test server over the shipped data, then checks the handler's
 * message, the follow list and the stored dataDate preference. update() starts the task and waits
 * until the main-looper handler has recorded a message. A message of 1 comes with a fourth follow
 * row and a new dataDate. A message of 2 comes when the given date is newer or the zip cannot be
 * written, and in that case the rows and dataDate stay as shipped.
 */
package com.pelsato.tuofushuo.db;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The follow list's update (FollowFragment): fetched from the back-end stand-in and unpacked over TFFollow.sqlite. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDatabaseTest {

	private Application mApp;
	/**
	 * Filled on the main looper by mHandler. update waits until it is non-empty, so the tests read
	 * mMessages.get(0) as the task's outcome.
	 */
	private final List<Integer> mMessages = new ArrayList<Integer>();
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			mMessages.add(msg.what);
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		mApp = TestSupport.freshPhone();
		TestSupport.installShippedData(mApp);
	}

	private void update(long dataDate) throws Exception {
		new UpdateDatabase(mApp, dataDate, mHandler).execute();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !mMessages.isEmpty();
			}
		});
	}

	@Test
	public void dataOlderThanTheUpdateGetsTheNewFollowRow() throws Exception {
		// The shipped follow table gives three rows. An update from date 0 adds a fourth with id
		// 1022, which comes first in the list.
		assertEquals(3, new QuestionListGet().getFollowList().size());
		long before = System.currentTimeMillis();
		update(0);
		assertEquals(1, (int) mMessages.get(0));
		assertEquals(4, new QuestionListGet().getFollowList().size());
		assertEquals("1022", new QuestionListGet().getFollowList().get(0).getId());
		// before is taken ahead of the update, so a stored dataDate at or after it shows the date
		// was written during this update.
		assertTrue(SharedPreferencesUtil.getInstance(mApp).getLong("dataDate", 0) >= before);
	}

	@Test
	public void dataNewerThanTheUpdateFetchesNothing() throws Exception {
		// Passing the current time as the data date makes the local data newer than the server's.
		// The task sends 2 and changes neither the rows nor dataDate.
		update(System.currentTimeMillis());
		assertEquals(2, (int) mMessages.get(0));
		assertEquals(3, new QuestionListGet().getFollowList().size());
		assertEquals(0, SharedPreferencesUtil.getInstance(mApp).getLong("dataDate", 0));
	}

	/** 下载写不进本地时,数据日期不变,下次还会更新 */
	@Test
	public void aFailedDownloadKeepsTheDataDate() throws Exception {
		// A directory at the zip's path stops the download from being written there, so the
		// outcome is 2 and the date stays 0, as it does when there is nothing newer.
		new File(Configs.TUOFUSHUO_LOCALDIR + "/TFFollow.zip").mkdirs();
		update(0);
		assertEquals(2, (int) mMessages.get(0));
		assertEquals(3, new QuestionListGet().getFollowList().size());
		assertEquals(0, SharedPreferencesUtil.getInstance(mApp).getLong("dataDate", 0));
	}
}
