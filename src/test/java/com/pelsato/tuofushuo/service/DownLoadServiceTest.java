/*
 * Drives DownLoadService and the download helpers against the test server. The first test starts
 * one type-0 download per bank, waits for a what-3 broadcast for each of the four, then checks
 * that every listed question has its sqlite file and audio file. The second shows that a failed
 * download makes DownLoadFileThread send only message 4. It also shows that DownFileTask, once it
 * has sent 4, sends no further messages.
 */
package com.pelsato.tuofushuo.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.activity.DownLoadPage1;
import com.pelsato.tuofushuo.db.QuestionDataBase;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.SecondClassification;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.DownFileTask;
import com.pelsato.tuofushuo.util.DownLoadFileThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

	/** 题库整包(type 0)解到 data/<题库>/<题号>/,练习页从那里读到每道题 */
	@Test
	public void eachBankIsUnpackedIntoDataBankTopic() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.installShippedData(app);
		TestSupport.startServer();
		// mapThread is static, so it outlives the service instances of earlier tests and is
		// cleared before starting new downloads.
		DownLoadService.mapThread.clear();
		final List<String> unpacked = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only what 3 is counted, and each such broadcast names its file, so four entries
				// mean all four banks were unpacked.
				if (intent.getIntExtra("what", 0) == 3) {
					unpacked.add(intent.getStringExtra("fileName"));
				}
			}
		}, new IntentFilter("com.pelsato.tuofushuo.util.DownLoadFileThread1"));
		String data = Configs.TUOFUSHUO_LOCALDIR + "/data";
		String[] banks = { "tpo1_2", "tpo3_4", "tpo5_6", "gold80" };
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		for (String bank : banks) {
			// Each start command asks for one bank's zip with type 0, to be put under data; the
			// flags are 0 and the start id is 1.
			service.onStartCommand(new Intent().putExtra("State", DownLoadPage1.DOWNLOAD_STATE_START)
					.putExtra("threadName", bank + ".zip").putExtra("url", "http://cdn.example/toefl/speakingzip/" + bank + ".zip")
					.putExtra("localPath", data).putExtra("type", 0), 0, 1);
		}
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unpacked.size() == 4;
			}
		});

		for (int tag = 1; tag <= 4; tag++) {
			for (QuestionEntity question : new QuestionListGet().getQuestionList(tag)) {
				assertEquals(banks[tag - 1], question.getType());
				assertTrue(new File(data + "/" + banks[tag - 1] + "/" + question.getId() + "/" + question.getId() + ".sqlite").isFile());
				// getQuestionInfo fills the entity's audio content path from the unpacked files,
				// and that path must be an existing file.
				new QuestionDataBase(app).getQuestionInfo(question);
				assertTrue(new File(question.getAudioContent()).isFile());
			}
		}
	}

	/** 下载出错:只报出错(4),不报完成(5);DownFileTask 的进度也随之停下 */
	@Test
	public void aFailedDownloadIsReportedAsAnErrorOnly() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.startServer();
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		String url = "http://cdn.example/toefl/speakingzip/none.zip";
		// run() is called on this thread instead of start(), so its messages are queued before it
		// returns and a single idle delivers them.
		new DownLoadFileThread(app, url, Configs.TUOFUSHUO_LOCALDIR, "none.zip", new SecondClassification(), handler, 0, 1).run();
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList(4), messages);

		messages.clear();
		DownFileTask task = new DownFileTask(app, url, Configs.TUOFUSHUO_LOCALDIR, "none.zip", new SecondClassification(), handler, 0, 1);
		task.execute();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return messages.contains(4);
			}
		});
		// After 4 arrives, two looper idles 300 ms apart must see the same message count, which
		// shows the task's progress messages stopped after the error.
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		int count = messages.size();
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		assertEquals(count, messages.size());
	}
}
