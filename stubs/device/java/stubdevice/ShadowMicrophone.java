package stubdevice;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's microphone (a device, which the host Robolectric lacks): MediaRecorder keeps its
 * Robolectric state, and on stop the output file gets a valid AMR-NB file, one silent 12.2 kbit/s frame for
 * every 20 ms that the recording ran on the host's clock, so that recordings exist and can be joined, saved
 * and listed.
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
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		long frames = Math.max(1, (SystemClock.uptimeMillis() - mStartedAt) / FRAME_MS);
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
