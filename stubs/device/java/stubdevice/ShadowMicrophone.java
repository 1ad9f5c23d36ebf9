package stubdevice;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's microphone (a device, which the host Robolectric lacks): MediaRecorder keeps its
 * Robolectric state; like a phone's recorder it opens its output file on start, and on stop the file holds a
 * valid AMR-NB recording (unless it was deleted meanwhile), one silent 12.2 kbit/s frame for every 20 ms
 * that the recording ran on the host's clock, so that recordings exist and can be joined, saved and listed. A recording with a maximum duration
 * (setMaxDuration) that is released without stop was stopped by the recorder itself at that duration, as a
 * phone does, so release writes it then.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

	private static final int FRAME_MS = 20;
	private static final int FRAME_BYTES = 32;

	private String mOutputPath;
	private long mStartedAt;

	@Override
	@Implementation
	protected void setOutputFile(String path) {
		super.setOutputFile(path);
		mOutputPath = path;
	}

	@Override
	@Implementation
	protected void start() {
		super.start();
		mStartedAt = SystemClock.uptimeMillis();
		write(0);
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		// 录音中文件被删掉时，和手机上一样，录下的内容不再留下
		if (new File(mOutputPath).exists()) {
			write(Math.max(1, (SystemClock.uptimeMillis() - mStartedAt) / FRAME_MS));
		}
	}

	@Override
	@Implementation
	protected void release() {
		if (getState() == STATE_RECORDING && getMaxDuration() > 0 && new File(mOutputPath).exists()) {
			write(Math.max(1, Math.min(SystemClock.uptimeMillis() - mStartedAt, getMaxDuration()) / FRAME_MS));
		}
		super.release();
	}

	private void write(long frames) {
		try {
			FileOutputStream out = new FileOutputStream(mOutputPath);
			try {
				out.write("#!AMR\n".getBytes("US-ASCII"));
				byte[] frame = new byte[FRAME_BYTES];
				frame[0] = 0x3C; // 帧头: 12.2 kbit/s 模式
				for (long i = 0; i < frames; i++) {
					out.write(frame);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
