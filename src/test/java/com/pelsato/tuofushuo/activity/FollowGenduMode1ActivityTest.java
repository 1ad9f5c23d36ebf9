/*
 * Drives the repeat-after mode of follow item 1011 from start to finish under Robolectric. For
 * each of the three list rows it plays the sample sentence, records a take, and checks the take's
 * size and shown length. It then joins the takes and checks the saved record and the study time,
 * and goes on to replay, re-record and rejoin. FollowPhone supplies the opening intent from the
 * prepare screen, the player bookkeeping behind isPlaying and released, and paths under the fake
 * SD card. The main looper is idled by hand after each step whose effect is posted rather than
 * immediate.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.db.UserDataBase;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowGenduMode1ActivityTest {

	/**
	 * Length in milliseconds of each row's take. The size and seconds assertions are derived from
	 * it, so the three values must match what the screen records for rows 0 to 2.
	 */
	private static final int[] TIMES = { 1500, 2000, 2500 };

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// Gives a fresh logged-in app with cleared download flags and a media info provider that
		// reads durations from the files themselves.
		mApp = FollowPhone.setUp();
	}

	@Test
	public void eachSentenceIsPlayedAndRecordedThenJoinedSavedAndPlayed() throws Exception {
		// followpreRelativeLayout1 is the mode picked on the prepare screen; startMode returns the
		// intent that screen fires when started.
		ActivityController<FollowGenduMode1Activity> controller = Robolectric.buildActivity(FollowGenduMode1Activity.class,
				FollowPhone.startMode(mApp, R.id.followpreRelativeLayout1)).setup();
		FollowGenduMode1Activity gendu = controller.get();
		ListView list = (ListView) gendu.findViewById(R.id.followgendu_content_list);
		View merge = gendu.findViewById(R.id.followgendu_mergerecord);

		View text = gendu.findViewById(R.id.followcontent);
		// The title button toggles the sentence text: the first click hides it and the second
		// shows it again.
		gendu.findViewById(R.id.followtitle_bt).performClick();
		assertFalse(text.isShown());
		gendu.findViewById(R.id.followtitle_bt).performClick();
		assertTrue(text.isShown());

		for (int i = 0; i < 3; i++) {
			// Row i plays data/follow/1011_1/(i+1).mp3, because sample files are numbered from 1
			// while rows are numbered from 0.
			list.performItemClick(list.getChildAt(i), i, i);
			shadowOf(getMainLooper()).idle();
			assertTrue(FollowPhone.isPlaying(FollowPhone.sd("data/follow/1011_1/" + (i + 1) + ".mp3")));
			// The join button stays hidden until every row has a take.
			assertFalse(merge.isShown());
			list.getChildAt(i).findViewById(R.id.gendu_recordimage).performClick();
			// The take stops by itself after TIMES[i] ms, as the exact size checked below shows;
			// the extra second only lets it finish.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TIMES[i] + 1000));
			File take = FollowPhone.sd("record/temp/" + i + ".mp3");
			// Expected size is a 6-byte header plus 32 bytes per 20 ms frame: 1500 ms gives 75
			// frames, so 6 + 2400 = 2406 bytes.
			assertEquals(6 + TIMES[i] / 20 * 32, take.length());
			list.getChildAt(i).findViewById(R.id.gendu_displayrecordimage).performClick();
			assertTrue(FollowPhone.isPlaying(take));
			// Shows whole seconds, truncated, followed by two apostrophes: 2500 ms shows as 2''.
			assertEquals(TIMES[i] / 1000 + "''", ((TextView) list.getChildAt(i).findViewById(R.id.gendu_min)).getText());
		}
		assertTrue(merge.isShown());

		merge.performClick();
		assertTrue(gendu.findViewById(R.id.follow_langdu_bt).isShown());
		List<RecordEntity> records = RecordData.getInstance(mApp).getRecordEntityFollowList("1011", "1");
		assertEquals(1, records.size());
		// The takes of 1.5, 2 and 2.5 seconds add up to an audio time of 6.
		assertEquals("6", records.get(0).getAudioTime());
		File joined = FollowPhone.sd("record/" + records.get(0).getFileName() + ".mp3");
		// The joined file keeps a single header: 6000 ms is 300 frames, so 6 + 9600 = 9606 bytes.
		assertEquals(6 + 6000 / 20 * 32, joined.length());
		int uid = SharedPreferencesUtil.getInstance(mApp).getInt("uid", 0);
		// Joining adds the record's 6 seconds to the user's study times.
		assertEquals(6, new UserDataBase().getUserInfo(uid).getStudyTimes());

		gendu.findViewById(R.id.shartrecord).performClick();
		assertTrue(FollowPhone.isPlaying(joined));
		// Recording again hides the playback controls and re-enables the list and the join button,
		// and the earlier takes can still be joined.
		gendu.findViewById(R.id.record_again).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(gendu.findViewById(R.id.follow_langdu_bt).isShown());
		assertTrue(merge.isShown());
		assertTrue(list.isEnabled());
		// 重录后再合成,播放的是新的录音
		merge.performClick();
		records = RecordData.getInstance(mApp).getRecordEntityFollowList("1011", "1");
		assertEquals(2, records.size());
		// Picks whichever of the two records is not the first join, so the check does not depend
		// on list order.
		String newer = records.get(records.get(0).getFileName().equals(joined.getName().replace(".mp3", "")) ? 1 : 0).getFileName();
		gendu.findViewById(R.id.shartrecord).performClick();
		File newTake = FollowPhone.sd("record/" + newer + ".mp3");
		assertTrue(FollowPhone.isPlaying(newTake));
		// A second click on the same button stops playback.
		gendu.findViewById(R.id.shartrecord).performClick();
		assertFalse(FollowPhone.isPlaying(newTake));

		// 暂停着只重录一句,再合成:播放的是最新合成的录音
		list.getChildAt(0).findViewById(R.id.gendu_recordimage).performClick();
		// Only row 0 is recorded again, while playback of the last join is stopped.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TIMES[0] + 1000));
		merge.performClick();
		records = RecordData.getInstance(mApp).getRecordEntityFollowList("1011", "1");
		assertEquals(3, records.size());
		gendu.findViewById(R.id.shartrecord).performClick();
		for (RecordEntity record : records) {
			File take = FollowPhone.sd("record/" + record.getFileName() + ".mp3");
			// Only the newest of the three records plays; the two earlier joins do not.
			assertEquals(!take.equals(joined) && !take.equals(newTake), FollowPhone.isPlaying(take));
		}
		controller.pause().stop().destroy();
		// Destroying the screen leaves its mPlayer in the END state.
		assertTrue(FollowPhone.released(gendu));
	}
}
