package com.pelsato.tuofushuo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelsato.tuofushuo.activity.StartMainLogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动示例:手机(宿主)那一份由这里做——后台替身、SD 卡和安装时的权限;然后启动 MyApplication 和启动页,
 * 等启动页的 1.5 秒过去,打开它跳转的界面,打印界面名并把它画成 target/screenshot.png。
 * 运行: mvn -o -q test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		TestSupport.startServer();
		TestSupport.freshPhone();
		final Activity splash = Robolectric.buildActivity(StartMainLogoActivity.class).setup().get();
		// 启动页在自己的线程里等 1.5 秒再跳转
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		// Robolectric records started activities instead of launching them, so the recorded intent
		// names the next screen's class, which is built with that same intent.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Idles the main looper so work the new screen posted during startup runs before the
		// screen is drawn.
		shadowOf(getMainLooper()).idle();
		System.out.println("打开的界面: " + screen.getClass().getName());

		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("截图: " + png.getAbsolutePath());
	}
}
