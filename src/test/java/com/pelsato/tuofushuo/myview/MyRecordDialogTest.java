package com.pelsato.tuofushuo.myview;

import android.app.Activity;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.activity.ExerciseTestSupport;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.util.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRecordDialogTest {

	/** Every part of a paused recording goes into the saved file in the order it was recorded. */
	@Test
	public void partsAreJoinedInTheOrderTheyWereRecorded() throws Exception {
		ExerciseTestSupport.loggedInPhone();
		// eight earlier parts (their names are their start times), each with one frame marked by its number
		File parts = new File(Configs.TUOFUSHUO_LOCALDIR + "/record/langdutemp");
		parts.mkdirs();
		for (int i = 0; i < 8; i++) {
			FileOutputStream out = new FileOutputStream(new File(parts, (1600000000000L + i * 1000) + ".mp3"));
			out.write("#!AMR\n".getBytes("US-ASCII"));
			byte[] frame = new byte[32];
			frame[0] = 0x3C;
			frame[1] = (byte) (i + 1);
			out.write(frame);
			out.close();
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MyRecordDialog dialog = new MyRecordDialog(host, new QuestionListGet().getQuestionList(1).get(0));
		dialog.show();
		dialog.findViewById(R.id.iv_stop).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		dialog.findViewById(R.id.iv_stop).performClick();

		List<RecordEntity> records = RecordData.getInstance(host).getRecordEntityExerList("1011");
		assertEquals(1, records.size());
		byte[] saved = Files.readAllBytes(new File(Configs.TUOFUSHUO_LOCALDIR + "/record/"
				+ records.get(0).getFileName() + ".mp3").toPath());
		assertEquals(6 + 8 * 32 + 5 * 32, saved.length);
		for (int i = 0; i < 8; i++) {
			assertEquals(i + 1, saved[6 + i * 32 + 1]);
		}
		assertEquals(0, saved[6 + 8 * 32 + 1]);
		assertEquals(0, parts.list().length);
	}
}
