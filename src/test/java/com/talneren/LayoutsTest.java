/*
 * Inflates each layout from the app's own res folder under the app theme, so a layout that fails
 * to inflate fails the test with its name.
 */
package com.talneren;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talneren.rendajingji.R;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;

public class LayoutsTest extends AppTest {
	/** Every layout of the app's own res inflates with the view classes it declares. */
	@Test
	public void everyLayoutInflates() throws Exception {
		android.content.Context themed = new android.view.ContextThemeWrapper(app(), R.style.AppTheme);
		for (Field f : R.layout.class.getFields()) {
			// R.layout also lists library layouts; only those with a file under
			// src/main/res/layout, resolved from the working directory, are checked.
			if (!new java.io.File("src/main/res/layout/" + f.getName() + ".xml").exists()) {
				continue;
			}
			try {
				// A parent with attachToRoot false gives the root its layout params without adding
				// it anywhere. A RuntimeException is rethrown with the layout's name.
				assertNotNull(LayoutInflater.from(themed).inflate(f.getInt(null), new FrameLayout(themed), false));
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + f.getName(), e);
			}
		}
	}
}
