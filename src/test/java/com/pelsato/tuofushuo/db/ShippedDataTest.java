/*
 * Checks the question, follow, user and record data after the shipped files are installed on a
 * fresh phone. It covers the question list JSON split into four banks, the follow table joined
 * with those questions, the user table, and the study time added when a recording is saved.
 * Several tests then break one file (delete qlist.json, empty TFFollow, drop the user table) to
 * show that the readers fall back to empty, null-typed or default results instead of failing.
 */
package com.pelsato.tuofushuo.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.util.Configs;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// setUp runs before every test, so each test starts from a new phone state and a new copy
		// of the shipped files, whatever an earlier test deleted or emptied.
		mApp = TestSupport.freshPhone();
		TestSupport.installShippedData(mApp);
	}

	@Test
	public void questionListHasFourBanksOfTwo() {
		ArrayList<ArrayList<QuestionEntity>> banks = new QuestionListGet().getQuestionParentList();
		assertEquals(4, banks.size());
		// Bank index i holds questions whose type is types[i]. getQuestionList takes a 1-based
		// tag, so tag 2 matches banks.get(1), as the last assertion checks.
		String[] types = { "tpo1_2", "tpo3_4", "tpo5_6", "gold80" };
		for (int i = 0; i < 4; i++) {
			assertEquals(2, banks.get(i).size());
			assertEquals(types[i], banks.get(i).get(0).getType());
			// Question ids are four characters long, like the "1011" used in the other tests.
			assertEquals(4, banks.get(i).get(0).getId().length());
		}
		assertEquals(banks.get(1).get(1).getId(), new QuestionListGet().getQuestionList(2).get(1).getId());
	}

	@Test
	public void followListJoinsTheFollowTableWithTheQuestions() {
		ArrayList<QuestionEntity> follow = new QuestionListGet().getFollowList();
		assertFalse(follow.isEmpty());
		for (QuestionEntity question : follow) {
			// Each follow row is compared with the same id looked up in the question JSON, so the
			// join must carry the question's title and a non-empty lyric audio id.
			QuestionEntity fromJson = new QuestionDataBase(mApp).getQuestionInfoFromJson(question.getId());
			assertEquals(fromJson.geteTitle(), question.geteTitle());
			assertFalse(question.getLyricAudioId().isEmpty());
		}
	}

	@Test
	public void questionInfoFromJsonFindsTheBankOfAnId() {
		QuestionEntity question = new QuestionDataBase(mApp).getQuestionInfoFromJson(
				new QuestionListGet().getQuestionList(4).get(0).getId());
		assertEquals("gold80", question.getType());
		assertTrue(question.geteTitle().length() > 0);
	}

	@Test
	public void userRowIsWrittenAndReadBack() {
		User user = new User();
		user.setId(77);
		user.setName("lily");
		user.setEmail("lily@example.com");
		assertTrue(new UserDataBase().insertUserInfo(user));
		assertTrue(new UserDataBase().checkIsUserVersion(77));
		User read = new UserDataBase().getUserInfo(77);
		assertEquals("lily", read.getName());
		assertEquals("lily@example.com", read.getEmail());
		// Id 78 was never inserted, so the check is false for it while id 77 is true.
		assertFalse(new UserDataBase().checkIsUserVersion(78));
	}

	@Test
	public void savedRecordCountsStudyTimeAndListsWhileItsFileExists() throws Exception {
		User user = new User();
		user.setId(77);
		new UserDataBase().insertUserInfo(user);
		// The uid preference picks the user whose study time the save adds to. With user 77
		// inserted and selected, saving a recording with audio time "42" leaves that user's study
		// time at 42.
		SharedPreferencesUtil.getInstance(mApp).edit().putInt("uid", 77).commit();
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record").mkdirs();
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record/1700000000000.mp3").createNewFile();
		RecordEntity entity = new RecordEntity();
		entity.setTopicId("1011");
		entity.setAudioId("");
		entity.setAudioTime("42");
		entity.setFileName("1700000000000");
		entity.setRecordTime("2026-12-12 08:00:00");
		assertTrue(RecordData.getInstance(mApp).saveRecord(entity));
		List<RecordEntity> list = RecordData.getInstance(mApp).getRecordEntityExerList("1011");
		assertEquals(1, list.size());
		assertEquals("42", list.get(0).getAudioTime());
		assertEquals(42, new UserDataBase().getUserInfo(77).getStudyTimes());
		// Once the .mp3 is deleted, the topic's exercise list is empty, so a row is listed only
		// while its file exists.
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record/1700000000000.mp3").delete();
		assertTrue(RecordData.getInstance(mApp).getRecordEntityExerList("1011").isEmpty());
	}

	@Test
	public void aMissingOrBrokenQuestionListGivesEmptyResults() throws Exception {
		File qlist = new File(Configs.TUOFUSHUO_LOCALDIR + "/qlist.json");
		// With qlist.json deleted, the parent list is empty and the JSON lookup returns an entity
		// whose type is null, not a null entity.
		assertTrue(qlist.delete());
		assertTrue(new QuestionListGet().getQuestionParentList().isEmpty());
		assertNull(new QuestionDataBase(mApp).getQuestionInfoFromJson("1011").getType());
		// A lone "{" is invalid JSON. getQuestionList then returns null rather than an empty list,
		// while the lookup still gives an entity with a null type.
		FileOutputStream out = new FileOutputStream(qlist);
		out.write("{".getBytes("UTF-8"));
		out.close();
		assertNull(new QuestionListGet().getQuestionList(1));
		assertNull(new QuestionDataBase(mApp).getQuestionInfoFromJson("1011").getType());
	}

	@Test
	public void anEmptyFollowTableGivesAnEmptyFollowList() {
		// Flags 0 is SQLiteDatabase.OPEN_READWRITE, which lets the rows be deleted. Afterwards the
		// question list keeps its two entries and only the follow list is empty.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR + "/TFFollow.sqlite", null, 0);
		db.execSQL("delete from TFFollow");
		db.close();
		QuestionListGet get = new QuestionListGet();
		assertEquals(2, get.getQuestionList(1).size());
		assertTrue(get.getFollowList().isEmpty());
	}

	@Test
	public void aUserTableMissingGivesADefaultUser() {
		// Even without the user table, getUserInfo returns a User that carries the requested id,
		// 77.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Configs.TUOFUSHUO_LOCALDIR + "/TFLocal.sqlite", null, 0);
		db.execSQL("drop table user");
		db.close();
		assertEquals(77, new UserDataBase().getUserInfo(77).getId());
	}
}
