package com.pelsato.tuofushuo.util;

import android.app.Application;

import com.pelsato.tuofushuo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdcardUtilTest {

	private Application mApp;
	private File mZip;

	@Before
	public void setUp() throws Exception {
		mApp = TestSupport.freshPhone();
		mZip = new File(TestSupport.sdcard(), "pack.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mZip));
		out.putNextEntry(new ZipEntry("tpo1_2/1011/1011.sqlite"));
		out.write("db".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("tpo1_2/1011/speaking-1011.mp3"));
		out.write("mp3".getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void copiesTheNamedAssetToTheGivenPath() throws Exception {
		String target = Configs.TUOFUSHUO_LOCALDIR + "/qlist.json";
		SdcardUtil.copyBigDataToSD(mApp, target, "qlist.json");
		assertTrue(FileUtils.isFileExist("pelsato/tuofushuo/qlist.json"));
		assertEquals(mApp.getAssets().open("qlist.json").available(), new File(target).length());
	}

	@Test
	public void upZipFileKeepsTheFolders() throws Exception {
		String data = TestSupport.sdcard() + "/data";
		SdcardUtil.upZipFile(mZip, data);
		assertTrue(new File(data, "tpo1_2/1011/1011.sqlite").isFile());
		assertTrue(new File(data, "tpo1_2/1011/speaking-1011.mp3").isFile());
	}

	@Test
	public void upZipSimpFileExtractsIntoOneFolder() throws Exception {
		String dir = TestSupport.sdcard() + "/data/tpo1_2/1011";
		SdcardUtil.upZipSimpFile(mZip, dir);
		assertTrue(new File(dir, "1011.sqlite").isFile());
		assertTrue(new File(dir, "speaking-1011.mp3").isFile());
		assertFalse(new File(dir, "tpo1_2").exists());
	}
}
