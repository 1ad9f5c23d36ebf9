/*
 * Robolectric test of the sentence-by-sentence listening mode of the follow practice. The same
 * button starts, pauses and resumes. The sentences play one after another while the highlight line
 * moves to the current row and the time label and seek bar count over all the sentences together.
 * Going back stops the sound, finishes the screen, and the players are released once the activity
 * is destroyed.
 */
package com.pelsato.tuofushuo.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowFantingMode1ActivityTest {

	@Test
	public void playsTheSentencesInTurnWithTheCombinedTimeAndPauses() throws Exception {
		// The screen is opened through the follow prepare screen with its third mode layout
		// chosen, as a user would open it.
		ActivityController<FollowFantingMode1Activity> controller = Robolectric.buildActivity(FollowFantingMode1Activity.class,
				FollowPhone.startMode(FollowPhone.setUp(), R.id.followpreRelativeLayout3)).setup();
		final FollowFantingMode1Activity fanting = controller.get();
		final ListView list = (ListView) fanting.findViewById(R.id.followfanting_content_list);
		final TextView time = (TextView) fanting.findViewById(R.id.tx_playMusic_time);

		fanting.findViewById(R.id.shartrecord).performClick();
		assertTrue(FollowPhone.isPlaying(FollowPhone.sd("data/follow/1011_1/1.mp3")));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.fantingline).getVisibility());
		// 第一句(1.5 秒)放完接着放第二句,进度按三句合起来的 6 秒算
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(FollowPhone.isPlaying(FollowPhone.sd("data/follow/1011_1/2.mp3")));
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The await holds until the highlight has moved to the second row and the label
				// shows 2 s of the 6 s total.
				return list.getChildAt(1).findViewById(R.id.fantingline).getVisibility() == View.VISIBLE
						&& "00:02/00:06".equals(time.getText().toString());
			}
		});
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.fantingline).getVisibility());
		SeekBar seekbar = (SeekBar) fanting.findViewById(R.id.seekbar);
		// The bar's maximum is the 6000 ms total of the three sentences, not the length of the
		// current one.
		assertEquals(6000, seekbar.getMax());
		assertTrue(seekbar.getProgress() >= 2000);

		// 暂停后停在第二句,再点接着放
		fanting.findViewById(R.id.shartrecord).performClick();
		// Three paused seconds are longer than the rest of the second sentence, yet the highlight
		// must stay on the second row.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.fantingline).getVisibility());
		fanting.findViewById(R.id.shartrecord).performClick();
		assertTrue(FollowPhone.isPlaying(FollowPhone.sd("data/follow/1011_1/2.mp3")));
		// Going back must stop the sound at once and finish the screen; destroying it afterwards
		// must release the players.
		fanting.findViewById(R.id.goback).performClick();
		assertFalse(FollowPhone.isPlaying(FollowPhone.sd("data/follow/1011_1/2.mp3")));
		assertTrue(fanting.isFinishing());
		controller.pause().stop().destroy();
		assertTrue(FollowPhone.released(fanting));
	}
}
