/*
 * Tests the record table through RecordData under Robolectric on a logged-in phone. The save
 * helper first creates an empty .mp3 under the record folder for each row and then saves a
 * RecordEntity. The test reads the rows back through three queries: the full list, the exercise
 * list of a topic and the follow list of a topic and audio.
 */
package com.pelsato.tuofushuo.db;

import android.app.Application;

import com.pelsato.tuofushuo.activity.ExerciseTestSupport;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.util.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordDataTest {

	/** Each column comes back as written; exercise and follow recordings of a topic stay apart. */
	@Test
	public void rowsAreReadBackAsWrittenAndByKind() throws Exception {
		Application app = ExerciseTestSupport.loggedInPhone();
		save(app, "1011", "", "1700000000000", "2026-12-11 08:00:00");
		save(app, "1011", "2", "1700000100000", "2026-12-12 08:00:00");

		List<RecordEntity> all = RecordData.getInstance(app).getRecordEntityList();
		assertEquals(2, all.size());
		// Index 0 is the follow recording, which was saved second and has the later file name and
		// time; the assertions below depend on that order.
		RecordEntity follow = all.get(0);
		assertEquals("1700000100000", follow.getFileName());
		assertEquals("1011", follow.getTopicId());
		assertEquals("2", follow.getAudioId());
		assertEquals("12", follow.getAudioTime());
		assertEquals("2026-12-12 08:00:00", follow.getRecordTime());
		// The folder flag was never set, so it reads back as 0. The file count of 3, which save
		// gives a follow row, survives the round trip.
		assertEquals(0, follow.getIsfolder());
		assertEquals(3, follow.getFileCount());

		List<RecordEntity> exer = RecordData.getInstance(app).getRecordEntityExerList("1011");
		assertEquals(1, exer.size());
		assertEquals("1700000000000", exer.get(0).getFileName());
		assertEquals("1700000100000", RecordData.getInstance(app).getRecordEntityFollowList("1011", "2").get(0)
				.getFileName());
		// A topic with no saved rows gives an empty list, not null.
		assertEquals(0, RecordData.getInstance(app).getRecordEntityExerList("1022").size());
	}

	/**
	 * Makes the record folder and an empty .mp3 named after fileName before saving, so the row has
	 * a file to point to. Follow rows (non-empty audioId) get a file count of 3 and exercise rows
	 * get 0; for example, audioId "2" gives 3.
	 */
	private static void save(Application app, String topicId, String audioId, String fileName, String time)
			throws Exception {
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record").mkdirs();
		new File(Configs.TUOFUSHUO_LOCALDIR + "/record/" + fileName + ".mp3").createNewFile();
		RecordEntity record = new RecordEntity();
		record.setFileCount(audioId.length() > 0 ? 3 : 0);
		record.setTopicId(topicId);
		record.setAudioId(audioId);
		record.setAudioTime("12");
		record.setFileName(fileName);
		record.setRecordTime(time);
		assertTrue(RecordData.getInstance(app).saveRecord(record));
	}
}
