/*
 * Tests the exercise list on the main screen, which shows the first two questions of each of four
 * banks and opens a whole bank on request. A recording saved on disk and in RecordData beforehand
 * marks one question as recorded. The test opens banks and returns from them with the back button
 * and the back key, and once across a screen recreate, checking that the bank and the back stack
 * stay consistent.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.util.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerListFragmentTest {

	@Test
	public void banksShowTheirFirstQuestionsAndMoreShowsTheWholeBank() throws Exception {
		Application app = ExerciseTestSupport.loggedInPhone();
		// an earlier recording of TPO2-Q2
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record").mkdirs();
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record/1700000000000.mp3").createNewFile();
		RecordEntity record = new RecordEntity();
		record.setTopicId("1022");
		record.setAudioId("");
		record.setAudioTime("40");
		record.setFileName("1700000000000");
		record.setRecordTime("2026-12-12 08:00:00");
		RecordData.getInstance(app).saveRecord(record);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// This title opens the exercise list tab; the looper is idled so the fragment is attached
		// before its views are looked up.
		main.findViewById(R.id.relatitle1).performClick();
		shadowOf(getMainLooper()).idle();
		String[] titles = { "TPO Q1-2", "TPO Q3-4", "TPO Q5-6", "GOLD80" };
		int[] lists = { R.id.exer_list1, R.id.exer_list2, R.id.exer_list3, R.id.exer_list4 };
		int[] heads = { R.id.exer_title1, R.id.exer_title2, R.id.exer_title3, R.id.exer_title4 };
		// Each of the four banks shows its title and exactly two question rows.
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((TextView) main.findViewById(heads[i])).getText().toString());
			assertEquals(2, ((LinearLayout) main.findViewById(lists[i])).getChildCount());
		}
		LinearLayout tpo56 = (LinearLayout) main.findViewById(R.id.exer_list3);
		assertEquals("A broken bicycle", text(tpo56.getChildAt(0), R.id.textview_tpo_title));
		assertEquals("01", text(tpo56.getChildAt(0), R.id.follow_day));
		LinearLayout gold = (LinearLayout) main.findViewById(R.id.exer_list4);
		assertEquals("02", text(gold.getChildAt(1), R.id.imageview_tpo_ct));

		// The second TPO Q5-6 row starts the prepare screen with type 3 and question 1026.
		tpo56.getChildAt(1).performClick();
		Intent prepare = shadowOf(main).getNextStartedActivity();
		assertEquals(ExercisePrepareActivity.class.getName(), prepare.getComponent().getClassName());
		assertEquals(3, prepare.getIntExtra("type", 0));
		assertEquals("1026", ((QuestionEntity) prepare.getSerializableExtra("question")).getId());

		// The first more button replaces the content area with the whole TPO Q1-2 bank.
		main.findViewById(R.id.exer_more1).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("TPO Q1-2", ((TextView) main.findViewById(R.id.exer_content).findViewById(R.id.top_title2)).getText().toString());
		ListView bank = (ListView) main.findViewById(R.id.listViewAll);
		assertEquals(2, bank.getAdapter().getCount());
		// Only the second row, the recorded TPO2-Q2, shows the record icon.
		assertEquals(View.GONE, bank.getAdapter().getView(0, null, bank).findViewById(R.id.iv_record).getVisibility());
		assertEquals(View.VISIBLE, bank.getAdapter().getView(1, null, bank).findViewById(R.id.iv_record).getVisibility());
		// Going back removes the bank, so listViewAll is no longer in the view tree.
		main.findViewById(R.id.goback).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.exer_list1).isShown());
		assertEquals(null, main.findViewById(R.id.listViewAll));

		main.findViewById(R.id.exer_more4).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("GOLD80", ((TextView) main.findViewById(R.id.exer_content).findViewById(R.id.top_title2)).getText().toString());
		// The back key closes the GOLD80 bank and empties the fragment back stack.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.exer_list4).isShown());
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

		// 整个题库开着时界面重建:题库还在,返回后题库列表只有一份
		main.findViewById(R.id.exer_more2).performClick();
		shadowOf(getMainLooper()).idle();
		// recreate builds a new MainActivity, so main is replaced and the views are read from the
		// new one.
		main = controller.recreate().get();
		shadowOf(getMainLooper()).idle();
		assertEquals("TPO Q3-4", ((TextView) main.findViewById(R.id.exer_content).findViewById(R.id.top_title2)).getText().toString());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		// After going back, exer_content holds a single child, so the bank list was not added a
		// second time.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.exer_content)).getChildCount());
		assertTrue(main.findViewById(R.id.exer_list2).isShown());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
