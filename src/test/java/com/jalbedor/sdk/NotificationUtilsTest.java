/*
 * Checks on a Robolectric application context that saved packages stay on the check list until
 * removed. It saves two names, removes the first, and reads the stored string back as an array.
 */
package com.jalbedor.sdk;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {
	@Test
	public void checkListKeepsSavedPackagesUntilRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		NotificationUtils.saveCheckPkgList("com.example.one", context);
		NotificationUtils.saveCheckPkgList("com.example.two", context);
		NotificationUtils.removeInstalledPkgName("com.example.one", context);
		// assertArrayEquals checks length and order, so a leftover or duplicated entry would fail
		// this test.
		assertArrayEquals(new String[] {"com.example.two"},
				NotificationUtils.getCheckPkgList(NotificationUtils.getCheckPkgListString(context)));
	}
}
