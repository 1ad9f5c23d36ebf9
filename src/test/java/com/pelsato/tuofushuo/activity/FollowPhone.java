package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.service.DownLoadService;
import com.pelsato.tuofushuo.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part in the follow-reading and offline-pack tests: the shipped data, a logged-in user with
 * the user row the home page writes, Wi-Fi, the system running the services the app starts, and the
 * media player telling each file's length (AMR from its frames, MP3 from its bit rate) and refusing calls in
 * the wrong state as a phone's does.
 */
final class FollowPhone {

	/**
	 * Players created since the last players() call; static, so it is cleared in every setUp.
	 */
	private static final List<MediaPlayer> sPlayers = new ArrayList<MediaPlayer>();
	/**
	 * Bit rates in kbps, indexed by the top four bits of the third header byte.
	 */
	private static final int[] MP3_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };

	private FollowPhone() {
	}

	static Application setUp() throws IOException {
		Application app = TestSupport.loggedInPhone();
		// These statics outlive a single test in the runner, so each test starts from the same
		// state.
		Constant.currentlrc = 0;
		Constant.isdowning = Constant.isdowning2 = Constant.isdowning3 = Constant.isdowning4 = false;
		DownLoadService.mapThread.clear();
		// Each player gets the length of the sdcard file with the same data source, or no info
		// when none matches.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				try {
					File f = find(TestSupport.sdcard(), source);
					return f == null ? null : new ShadowMediaPlayer.MediaInfo(duration(f), 0);
				} catch (IOException e) {
					// The provider cannot throw a checked exception.
					throw new IllegalStateException(e);
				}
			}
		});
		players();
		return app;
	}

	/** From now on: the players made, each refusing calls in the wrong state as a phone's does. */
	static List<MediaPlayer> players() {
		sPlayers.clear();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
				sPlayers.add(player);
			}
		});
		return sPlayers;
	}

	/** 有一个播放器正在放这个文件 */
	static boolean isPlaying(File file) {
		for (MediaPlayer player : sPlayers) {
			// A released player is skipped before isPlaying, because in emulated mode that is an
			// invalid call in the END state.
			if (shadowOf(player).getState() != ShadowMediaPlayer.State.END && player.isPlaying() && DataSource.toDataSource(file.getPath()).equals(shadowOf(player).getDataSource())) {
				return true;
			}
		}
		return false;
	}

	/** 这个页面的播放器已释放 */
	static boolean released(Object screen) {
		// Reads the screen's private mPlayer field, which must hold a MediaPlayer.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(screen, "mPlayer")).getState() == ShadowMediaPlayer.State.END;
	}

	/** 打开过这个文件、还没释放的播放器个数 */
	static int unreleased(File file) {
		int n = 0;
		for (MediaPlayer player : sPlayers) {
			if (DataSource.toDataSource(file.getPath()).equals(shadowOf(player).getDataSource())
					&& shadowOf(player).getState() != ShadowMediaPlayer.State.END) {
				n++;
			}
		}
		return n;
	}

	static QuestionEntity followItem(String id) {
		for (QuestionEntity q : new QuestionListGet().getFollowList()) {
			if (q.getId().equals(id)) {
				return q;
			}
		}
		// Fails the test, naming the missing id.
		throw new AssertionError(id);
	}

	/** Opens the prepare screen of 1011, picks a mode, downloads the sample and starts: the mode's intent. */
	static Intent startMode(Application app, int modeLayoutId) throws Exception {
		Intent intent = new Intent(app, FollowPrepareActivity.class).putExtra("question", followItem("1011"));
		final FollowPrepareActivity prepare = Robolectric.buildActivity(FollowPrepareActivity.class, intent).setup().get();
		prepare.findViewById(modeLayoutId).performClick();
		// The click on the progress ring starts the download service, and runStartedServices then
		// runs it.
		prepare.findViewById(R.id.roundProgressBar1).performClick();
		TestSupport.runStartedServices(app);
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The start button shows once the sample is ready.
				return prepare.findViewById(R.id.followpreimage5).isShown();
			}
		});
		prepare.findViewById(R.id.followpreimage5).performClick();
		// The intent the start button fired; callers build the mode screen from it.
		return shadowOf(prepare).getNextStartedActivity();
	}

	static File sd(String path) throws IOException {
		return new File(TestSupport.sdcard(), "pelsato/tuofushuo/" + path);
	}

	/**
	 * Depth-first, and the first matching file wins; listFiles gives null for an unreadable
	 * directory.
	 */
	private static File find(File dir, DataSource source) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				File hit = f.isDirectory() ? find(f, source) : DataSource.toDataSource(f.getPath()).equals(source) ? f : null;
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	private static int duration(File f) throws IOException {
		byte[] head = new byte[6];
		FileInputStream in = new FileInputStream(f);
		try {
			// A file under six bytes leaves the rest of head at zero.
			in.read(head);
		} finally {
			in.close();
		}
		if (new String(head, "US-ASCII").equals("#!AMR\n")) {
			// (length - 6) / 32 frames of 20 ms each, e.g. 2406 bytes give 75 frames, or 1500 ms.
			return (int) ((f.length() - 6) / 32 * 20);
		}
		// Bits divided by kbps gives milliseconds, e.g. 4000 bytes at 32 kbps are 32000 / 32 =
		// 1000 ms.
		return (int) (f.length() * 8 / MP3_KBPS[(head[2] & 0xff) >> 4]);
	}
}
