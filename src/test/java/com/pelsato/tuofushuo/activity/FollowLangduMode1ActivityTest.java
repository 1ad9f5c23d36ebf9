/*
 * Drives the read-along mode of item 1011. It makes one continuous take while the sentence list
 * highlights the current line, pauses and resumes, and stops to save a record. It then plays the
 * record back, records again, and leaves in the middle of a take. click presses a view and drains
 * the main looper; records reads the saved records for topic 1011, audio 1 from the database after
 * each step.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.RecordEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowLangduMode1ActivityTest {

	private Application mApp;
	private FollowLangduMode1Activity mLangdu;

	@Before
	public void setUp() throws Exception {
		mApp = FollowPhone.setUp();
	}

	private void click(int id) {
		mLangdu.findViewById(id).performClick();
		// Drains the tasks the click posted, so the next assertion sees their effect.
		shadowOf(getMainLooper()).idle();
	}

	private List<RecordEntity> records() {
		return RecordData.getInstance(mApp).getRecordEntityFollowList("1011", "1");
	}

	@Test
	public void oneTakeFollowsTheSentencesPausesJoinsSavesAndPlays() throws Exception {
		ActivityController<FollowLangduMode1Activity> controller = Robolectric.buildActivity(FollowLangduMode1Activity.class,
				FollowPhone.startMode(mApp, R.id.followpreRelativeLayout2)).setup();
		mLangdu = controller.get();
		final ListView list = (ListView) mLangdu.findViewById(R.id.followfanting_content_list);
		final int black = mLangdu.getResources().getColor(R.color.black);

		click(R.id.shartrecord);
		assertTrue(mLangdu.findViewById(R.id.bt_record).isShown());
		// Starting the take highlights row 0 in black.
		assertEquals(black, ((TextView) list.getChildAt(0).findViewById(R.id.fanting_readcontent)).getCurrentTextColor());
		// 第一句(1.5 秒)读完,亮到第二句
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Row 1 turns black once the first sentence, 1.5 seconds long, has been read;
				// await polls until that happens.
				return ((TextView) list.getChildAt(1).findViewById(R.id.fanting_readcontent)).getCurrentTextColor() == black;
			}
		});
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		click(R.id.pause_record);
		// The same button toggles between pause and resume, and its label names the next action.
		assertEquals("继续录音", ((TextView) mLangdu.findViewById(R.id.pause_record)).getText());
		click(R.id.pause_record);
		assertEquals("暂停录音", ((TextView) mLangdu.findViewById(R.id.pause_record)).getText());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
		click(R.id.stop_record);

		assertTrue(mLangdu.findViewById(R.id.dianji).isShown());
		assertFalse(mLangdu.findViewById(R.id.bt_record).isShown());
		assertEquals(1, records().size());
		// The saved audio time is stored as whole seconds in a string.
		assertEquals("3", records().get(0).getAudioTime());
		File take = FollowPhone.sd("record/" + records().get(0).getFileName() + ".mp3");
		assertTrue(take.exists());
		// 读时长用的播放器已释放
		assertEquals(0, FollowPhone.unreleased(take));
		// shartdisplay plays the latest saved take.
		mLangdu.findViewById(R.id.shartdisplay).performClick();
		assertTrue(FollowPhone.isPlaying(take));

		// 重录一遍再播放,放的是新录音
		click(R.id.return_record);
		// Recording again brings back the recording controls.
		assertTrue(mLangdu.findViewById(R.id.bt_record).isShown());
		click(R.id.stop_record);
		assertEquals(2, records().size());
		// The newer record is whichever one is not the first take, whatever the list order.
		String newer = records().get(records().get(0).getFileName().equals(take.getName().replace(".mp3", "")) ? 1 : 0).getFileName();
		mLangdu.findViewById(R.id.shartdisplay).performClick();
		assertTrue(FollowPhone.isPlaying(FollowPhone.sd("record/" + newer + ".mp3")));

		// 重录时返回:这一遍不保存
		click(R.id.return_record);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		click(R.id.goback);
		// Leaving during a take deletes the temporary langdutemp file and saves no record, so the
		// count stays at 2.
		assertFalse(FollowPhone.sd("record/langdutemp").exists());
		assertEquals(2, records().size());
		assertTrue(mLangdu.isFinishing());
		controller.pause().stop().destroy();
		// After destroy, the screen's mPlayer is in the END state.
		assertTrue(FollowPhone.released(mLangdu));
	}
}
