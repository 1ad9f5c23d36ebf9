/*
 * Loads bitmaps for ImageViews by URL through three tiers: an in-memory map of soft references,
 * then a file named by the MD5 of the URL under external storage or the app cache dir, then an
 * HTTP GET run as a task on the thread pool. A bitmap found synchronously is sized by an
 * IMAGE_LOAD_* mode and set as the view's background. A downloaded bitmap goes to the map, reaches
 * the caller through ImageCallback on the handler's thread, and is then written to the file path.
 * checkCache runs on its own thread and, when a cache dir holds more than 50 MB, deletes files not
 * modified for over DayCount days; getImageFromLocal refreshes a file's modified time on every
 * read, so files in use survive.
 */
package com.pelsato.tuofushuo.util_image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralefen.speakpractice.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageUtil {

	private static final int Default_Img = R.drawable.lo_course_bg;
	
	private static int DayCount=15;

	/**
	 * 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms is computed in int before widening to long; a
	 * DayCount above 24 would overflow int.
	 */
	private static final long CLEARTIME = DayCount * 24 * 60 * 60 * 1000; //清理超过DayCount天未使用的文件
	private static Object lock = new Object();
	 /**
	  * Keyed by image URL; values are soft references, so an entry can outlive its bitmap and must
	  * be null-checked after get(). Download threads write it while the UI thread reads it, so it
	  * is synchronized.
	  */
	 private static Map<String, SoftReference> imageCache = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference>(
	 20));
	
	/**
	 * Always uses IMAGE_LOAD_MIDDLE, and its internal fallback path is cacheDir/name with no
	 * subfolder, the same rule getCachePath uses.
	 */
	public static void setThumbnailView(final String imgUrl,
			final ImageView iv_item_image, final Context context,
			final ImageCallback callback, boolean t) {
		final DBHelper dbHelper = DBHelper.getInstance(context);
		String img_name = md5(imgUrl);// 转换文件名称
		String img_path = "";
		// 判断sdcard上的空间
		if (!CommonUtil.sdCardIsAvailable()) {// 内存卡不存在或者内存不够
			img_path = context.getCacheDir().getAbsolutePath() + "/" + img_name;
			setThumbnailImage(context, iv_item_image, imgUrl, img_path, dbHelper, callback, t, Configs.IMAGE_LOAD_MIDDLE);
		}
		else {
			img_path = getExternalCacheDir(context) + File.separator+ img_name;
			setThumbnailImage(context, iv_item_image, imgUrl, img_path, dbHelper, callback, t, Configs.IMAGE_LOAD_MIDDLE);
		}
	}
	
	/**
	 * 得到图片地址
	 * @param context
	 * @param imgUrl
	 * @return
	 */
	public static String getCachePath(final Context context, final String imgUrl){
		// Same path rule as the five-argument setThumbnailView, so a caller can locate the file
		// that overload writes.
		String img_path="";
		String img_name = md5(imgUrl);// 转换文件名称
		if (!CommonUtil.sdCardIsAvailable()) {// 内存卡不存在或者内存不够
			img_path = context.getCacheDir().getAbsolutePath() + "/" + img_name;
		}
		else {
			img_path = getExternalCacheDir(context) + File.separator+ img_name;
		}
		return img_path;
	}

	public static void setThumbnailView(final String imgUrl,
			final ImageView iv_item_image, final Context context,
			final ImageCallback callback, boolean t, int imgType) {
		final DBHelper dbHelper = DBHelper.getInstance(context);
		String img_name = md5(imgUrl);// 转换文件名称
		String img_path = "";
		// 判断sdcard上的空间
		if (!CommonUtil.sdCardIsAvailable()) {// 内存卡不存在或者内存不够
			// This overload's internal fallback adds a pengfu subfolder; saveImage creates missing
			// parent folders on first write.
			img_path = context.getCacheDir().getAbsolutePath() + "/pengfu/" + img_name;
			setThumbnailImage(context, iv_item_image, imgUrl, img_path, dbHelper, callback, t, imgType);
		}
		else {
			img_path = getExternalCacheDir(context) + File.separator+ img_name;
			setThumbnailImage(context, iv_item_image, imgUrl, img_path, dbHelper, callback, t, imgType);
		}
	}

	/**
	 * 获取SD卡路径
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String getExternalCacheDir(Context context) {
		// The context is ignored; the path is always under the external storage root, e.g.
		// /sdcard/pengfu/cache/img/.
		return Environment.getExternalStorageDirectory().getPath()+"/pengfu/cache/img/";
		
	}
	
	public static boolean hasExternalCacheDir(){
		// Only checks that the API level is at least 8; no directory is inspected.
		return Build.VERSION.SDK_INT >=8 ;
	}

	private static void setThumbnailImage(Context context, ImageView view, String imgUrl,
			String path, DBHelper dbHelper, ImageCallback callback, boolean t, int imgType) {
		try {
			// Returns null while a download is pending, so the default drawable shows until the
			// callback delivers the bitmap.
			Bitmap bitmap = loadThumbnailImage(view, path, imgUrl, dbHelper,callback, t);
			if (bitmap == null) {
				view.setBackgroundDrawable(context.getResources()
						.getDrawable(Default_Img));
			} else {
				loadImage(context, bitmap,view, imgType);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	public static void loadImage(Context context, Bitmap bitmap, ImageView view, int imgType) {
		try {
			float density = context.getResources().getDisplayMetrics().density;
			// Converts 40 dp to pixels with rounding; at density 2.0 this is 80 px.
			int sidePadding = (int) (40 * density + 0.5f);
			// 适用于内容页图片的大小
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			int screenWidth = display.getWidth();
			// Keeps the aspect ratio: a 1080 px screen, 80 px padding and a 500x250 bitmap give
			// (1080 - 80) * 250 / 500 = 500.
			int screenHeight = (display.getWidth() - sidePadding) * bitmapHeight
					/ bitmapWidth;
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(display.getWidth()-sidePadding, screenHeight);
			
			LinearLayout.LayoutParams params;
			switch (imgType) {
			case Configs.IMAGE_LOAD_NORMAL:
				break;

			case Configs.IMAGE_LOAD_MIDDLE:
				// Half the padded screen width, e.g. (1080 - 80) / 2 = 500 px; this only sets
				// minimum sizes and leaves the layout params unchanged.
				int width2normal=(screenWidth - sidePadding) / 2;
				int height2normal=width2normal*bitmapHeight/bitmapWidth;
				view.setMinimumHeight(height2normal);
				view.setMinimumWidth(width2normal);
				break;
			case Configs.IMAGE_LOAD_SAMLL: // 缩略图
				
				// A quarter of the padded width, e.g. 250 px on a 1080 px screen, with the height
				// scaled to the bitmap's ratio.
				int width2small= (screenWidth - sidePadding) / 4;
				int height2small = width2small*bitmapHeight/bitmapWidth;
				params = new LinearLayout.LayoutParams(width2small, height2small);
				view.setLayoutParams(params);
				break;
			case Configs.IMAGE_LOAD_USER:
				int userWidth=115;
				int userHeight=115;
				LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(userWidth, userHeight);
				break;
			case Configs.IMAGE_LOAD_GIF: // 动态图
				
				// Fixed 240x180 pixels, not scaled by density.
				int width2gif = 240;
				int height2gif = 180;
				LinearLayout.LayoutParams lpg = new LinearLayout.LayoutParams(
						width2gif, height2gif);
				view.setLayoutParams(lpg);
				break;
			case Configs.IMAGE_LOAD_BIG:
				int screenWidth2 = screenWidth - sidePadding;
				int screenHeight2 = screenWidth2 * bitmapHeight / bitmapWidth;
				 LinearLayout.LayoutParams params2 =
				 new LinearLayout.LayoutParams(
				 screenWidth2,
				            screenHeight2);
				 view.setLayoutParams(params2);
				break;

			case Configs.IMAGE_LOAD_BIGLIST:
				// The padding is subtracted twice, plus 10 px: 1080 - 160 - 10 = 910 px wide.
				int bigW = screenWidth - sidePadding * 2 - 10;
				int bigH = bigW * bitmapHeight / bitmapWidth;
				params = new LinearLayout.LayoutParams(bigW, bigH);
				view.setLayoutParams(params);
				break;
		
			}

		} catch (Exception e) {
		}
		// Any exception above, such as a context that is not an Activity or a bitmap of zero
		// width, skips the sizing, yet the background is still set here.
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	private static Bitmap getImageFromDB(String path, String imgUrl,
			DBHelper dbHelper) {
		// Reads only the file at path; the URL and helper are not used.
		return getImageFromLocal(path);
	}

	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubles each single quote so the URL can sit inside a quoted SQL literal, e.g. a'b
		// becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	private static Cursor queryFromDbByImgUrl(DBHelper dbHelper, String imgUrl) {
		return dbHelper.rawQuery(
				"select * from imageCache" + "  where url='" + escapeSql(imgUrl) + "'",
				null);
	}
	
	
	/**
	 * Writes only when the file does not exist yet, so an existing file is never overwritten;
	 * missing parent folders are created first.
	 */
	public static void saveImage(String imgPath, byte[] imgData) throws IOException{
		File f = new File(imgPath);
		if(!f.exists()){
			
			// 判断文件目录是否存在
			File parentFile = f.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			f.createNewFile();
			FileOutputStream fout = new FileOutputStream(imgPath);
			fout.write(imgData);
			fout.flush();
			fout.close();
		}
		
	}

	/**
	 * Returns silently on a null bitmap or a null or empty path; on a failed write the partial
	 * file is deleted.
	 */
	public static void saveImage(String path, Bitmap bitmap) {
		if (bitmap == null||path==null||"".equals(path))
			return;
		FileOutputStream fout = null;
		File f = new File(path);
		if(!f.exists()){
			
			try {
				// 判断文件目录是否存在
				File parentFile = f.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				f.createNewFile();
				fout = new FileOutputStream(f);
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
				fout.close();
			} catch (FileNotFoundException e) {
				f.delete();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				f.delete();
			}
		}
		
		
	}

	/**
	 * Upsert by URL: an existing row gets a fresh timestamp in epoch ms, otherwise a new row
	 * stores the URL, the time and DayCount as past_time.
	 */
	private static void saveImageByDb(String imgUrl, DBHelper dbHelper) {
		String sql = "";
		if (queryFromDbByImgUrl(dbHelper, imgUrl).moveToFirst()) {
			sql = "update imageCache" + " set timestamp='"
					+ (new Date()).getTime() + "' where url='" + escapeSql(imgUrl) + "'";
		} else {
			sql = "insert into imageCache"
					+ "(url,timestamp,past_time) values('"
					+ escapeSql(imgUrl)
					+ "',"
					+ (new Date()).getTime()
					+ ","
					+ DayCount + ")";

		}
		dbHelper.ExecSQL(sql);
	}

	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap getImageFromLocal(String relativePath) {
		Bitmap bitmap = null;
		File file = new File(relativePath);
		if (file.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = computeSize(relativePath);
			bitmap = BitmapFactory.decodeFile(relativePath, opts);
			// 更新文件日期，以便清理工作
			file.setLastModified(System.currentTimeMillis());
		}

		return bitmap;
	}

	private static int computeSize(String relativePath) {
		final int REQUIRED_SIZE = 1024;

		// A bounds-only decode reads the dimensions without allocating pixels.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = 1;
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(relativePath, o);
		// A longest side of 1024 or more halves each dimension, e.g. 2048x1536 decodes as
		// 1024x768; smaller images load at full size.
		if (Math.max(o.outWidth, o.outHeight) >= REQUIRED_SIZE) {
			return 2;
		}
		return 1;
	}

	private static void deleteImageFromLocal(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static Bitmap loadThumbnailImage(final ImageView view, final String imgPath,
			final String imgUrl, final DBHelper dbHelper,
			final ImageCallback callback, boolean t) {
		Bitmap bitmap = null;
		if (imageCache.containsKey(imgUrl)) {
			SoftReference softReference = imageCache.get(imgUrl);
			// The soft reference may already be cleared, in which case the lookup falls through to
			// the file.
			bitmap = (Bitmap) softReference.get();
			if (null != bitmap) {
				return bitmap;
			}
		}

		bitmap = getImageFromDB(imgPath, imgUrl, dbHelper);
		if (null == bitmap) {
			// A no-argument Handler binds to the calling thread's Looper, so this method must run
			// on a thread that has one, such as the UI thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					if (message.obj != null) {
						Bitmap bitmap = (Bitmap) message.obj;
						callback.loadImage(view, bitmap, imgPath);
					}
				}
			};

			Runnable runnable = new Runnable() {
				public void run() {

					HttpGet httpRequest = null;
					Bitmap bitmap = null;
					HttpClient httpclient = new DefaultHttpClient();
					try {
						httpRequest = new HttpGet(imgUrl);
						HttpResponse httpResponse = httpclient
								.execute(httpRequest);
						// On any status other than 200 the bitmap stays null; the message is still
						// sent, and the handler ignores a null obj.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							HttpEntity httpEntity = httpResponse.getEntity();

							InputStream is = httpEntity.getContent();
							System.out.println(is.available());
							System.out.println("Get, Yes!");
							 bitmap = BitmapFactory
							 .decodeStream(is);
							is.close();

							// The bitmap is cached in memory before the callback is posted.
							imageCache.put(imgUrl,
									new SoftReference<Bitmap>(bitmap));
						}

						Message message = handler.obtainMessage();
						message.obj = bitmap;
						handler.sendMessage(message);
						// The file is written after the message is posted, so the callback can run
						// before the file exists.
						if(bitmap!=null)
							saveImage(imgPath, bitmap);

					} catch (MalformedURLException e) {
						e.printStackTrace();
						Log.e(ImageUtil.class.getName(), "图片url不存在");
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
				}
			};
			ThreadPoolManager.getInstance().addTask(runnable);
			// The download path always returns null; the result arrives only through the callback.
			bitmap = null;
		}
		return bitmap;
	}

	public interface ImageCallback {
		public void loadImage(ImageView view,Bitmap bitmap, String imagePath);
	}

	/**
	 * 根据url获取MD5编码
	 * 
	 * @param input
	 * @return
	 */
	private static String md5(String input) {
		return MD5.encode(input);
	}



	/**
	 * 检查缓存，超过50M则执行清理操作
	 */
	public static void checkCache(final Context context) {

		new Thread() {
			public void run() {
				try {
					int clearState = 0;
					// 如果存在外部缓存
					File externalPath = new File(getExternalCacheDir(context));
					File filePath = context.getCacheDir();
					String count = "";
					// 先查外部缓存
					if (externalPath != null && externalPath.exists()) {
						long fileSize = getFileSize(externalPath);
						// 超过50M 则清理
						if (fileSize > (1024 * 1024 * 50)) {
							count = clear(externalPath) + "";
							clearState = clearState + 1;
						}
					}
					// 如果内部缓存存在
					if (filePath != null && filePath.exists()) {
						long fileSize = getFileSize(filePath);
						// 超过50M 则清理
						if (fileSize > (1024 * 1024 * 50)) {
							count = clear(filePath) + "";
							clearState = clearState + 2;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.start();
	}

	/**
	 * 根据文件缓存路径，删除剩下的文件
	 * 
	 * @param dirFile
	 * @return
	 */
	public static long clear(File dirFile) {
		// Recurses into subfolders but deletes only files, never folders; the returned count
		// covers only files directly inside dirFile, since the subfolder results are not added.
		long count = 0;
		File[] files = dirFile.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {

					long now = System.currentTimeMillis();
					long time = file.lastModified();
					// A file last modified 16 days ago exceeds the 15-day CLEARTIME and is
					// deleted; its size counts only if the delete succeeds.
					if ((now - time) > CLEARTIME) {
						long thisFileSize = file.length();
						if (file.delete())
							count += thisFileSize;
					}
				} else {
					clear(file);
				}
			}
			return count;
		} else
			return 0;
	}

	/**
	 * 根据文件路径，返回文件大小
	 * 
	 * @param dirFile
	 * @return
	 */
	public static long getFileSize(File dirFile) throws Exception {

		long result = 0;
		// listFiles returns null for a non-directory or on an I/O error, and the loop then throws;
		// checkCache's catch absorbs this.
		File[] fileList = dirFile.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				result = result + getFileSize(fileList[i]);
			} else {
				result = result + fileList[i].length();
			}
		}
		return result;
	}
	/**
	 * 换算KB,M,G
	 * @param fileS
	 * @return
	 */
	public static String FormetFileSize(long fileS) {// 转换文件大小
		// "#.00" always shows two decimals and no leading zero below one: 1536 gives 1.50K, 512
		// gives 512.00B and 0 gives .00B.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// The thresholds are 1024, 1024^2 and 1024^3, so each unit is binary.
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

}
