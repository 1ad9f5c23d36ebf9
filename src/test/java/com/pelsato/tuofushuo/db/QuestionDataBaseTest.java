/*
 * Builds the lyric database that QuestionDataBase.getQuestionInfo reads for the first follow
 * question. It sits in a directory named after the question's id and lyric audio id, and the
 * database file bears the same name. The test then checks the sentences, times, audio paths and
 * answer time filled in. The second follow question has no database, so its lyric content stays
 * null and a failure toast is shown.
 */
package com.pelsato.tuofushuo.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.util.Configs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QuestionDataBaseTest {

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = TestSupport.freshPhone();
		TestSupport.installShippedData(mApp);
	}

	/** 跟读样音的 lyric 表:level 2 是句子(秒 → 毫秒,音频 <id>.mp3),level 0 是整段的时长 */
	@Test
	public void followSentencesComeFromTheLevelTwoRowsOfTheLyricTable() {
		QuestionEntity question = new QuestionListGet().getFollowList().get(0);
		File dir = new File(Configs.TUOFUSHUO_LOCALDIR + "/data/follow/" + question.getId() + "_" + question.getLyricAudioId());
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, dir.getName() + ".sqlite"), null);
		db.execSQL("create table lyric(id INTEGER, content TEXT, audio_time REAL, level INTEGER)");
		// Traced: the sentences of 1.25 and 3.5 seconds become 1250 and 3500 ms with 2.mp3 and
		// 3.mp3 in the same directory. The whole passage's 4.75 becomes the answer time 4750, and
		// the level 1 row is left out.
		Object[][] rows = { { 0, "Both. Sentences.", 4.75, 0 }, { 1, "Part one", 4.75, 1 }, { 2, "Both.", 1.25, 2 },
				{ 3, "Sentences.", 3.5, 2 } };
		for (Object[] row : rows) {
			db.execSQL("insert into lyric values(?,?,?,?)", row);
		}
		db.close();

		new QuestionDataBase(mApp).getQuestionInfo(question);
		assertEquals(Arrays.asList("Both.", "Sentences."), question.getLyricContent());
		assertEquals(Arrays.asList(1250, 3500), question.getLyricTime());
		assertEquals(Arrays.asList(dir + "/2.mp3", dir + "/3.mp3"), question.getLyricAudioSrc());
		assertEquals(4750, question.getAnswerTime());

		QuestionEntity missing = new QuestionListGet().getFollowList().get(1);
		new QuestionDataBase(mApp).getQuestionInfo(missing);
		assertNull(missing.getLyricContent());
		assertEquals("数据库读取失败,请退出后重新登录系统", ShadowToast.getTextOfLatestToast());
	}
}
