/*
 * Inflates every layout listed in R.layout, found by reflection, on a plain Activity, so a layout
 * that fails to inflate makes the test fail with that layout's name.
 */
package com.pelsato.tuofushuo.res;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.speakpractice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Field field : R.layout.class.getFields()) {
			try {
				// The FrameLayout parent with attachToRoot false lets the root's layout params
				// resolve without adding the view. Any RuntimeException is rethrown as an
				// AssertionError that names the field.
				View view = inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
				assertNotNull(field.getName(), view);
			} catch (RuntimeException e) {
				throw new AssertionError("R.layout." + field.getName(), e);
			}
		}
	}
}
