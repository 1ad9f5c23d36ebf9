/*
 * Tests two static helpers of Util: joining AMR parts into one file and formatting milliseconds as
 * minutes and seconds. part() writes a temp file that holds the six-byte "#!AMR\n" header followed
 * by ASCII text as its frames.
 */
package com.pelsato.tuofushuo.music;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class UtilTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private String part(String name, String frames) throws Exception {
		File file = mFolder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(("#!AMR\n" + frames).getBytes("US-ASCII"));
		out.close();
		return file.getPath();
	}

	@Test
	public void uniteAMRFileKeepsOneHeaderAndThePartsInOrder() throws Exception {
		ArrayList<String> parts = new ArrayList<String>();
		parts.add(part("1.mp3", "first"));
		parts.add(part("2.mp3", "second"));
		parts.add(part("3.mp3", "third"));
		File out = new File(mFolder.getRoot(), "all.mp3");
		// The joined file keeps the header once and then each part's body after its header, in
		// list order: "#!AMR\n" + "first" + "second" + "third".
		Util.uniteAMRFile(parts, out.getPath());
		assertEquals("#!AMR\nfirstsecondthird", new String(Files.readAllBytes(out.toPath()), "US-ASCII"));
	}

	@Test
	public void toTimeShowsMinutesAndSeconds() {
		// 65432 ms is 65 whole seconds, or 1 minute 5 seconds, so the result is "01:05". The
		// leftover 432 ms is dropped, and 0 gives "00:00".
		assertEquals("01:05", Util.toTime(65432));
		assertEquals("00:00", Util.toTime(0));
	}
}
