/*
 * Checks that FileStorage reads back the text it wrote and reads a missing file as an empty
 * string. It also checks that TextUtil strips every copy of a character and stamps the time as
 * year-month-day_hour:minute:second.
 */
package com.talbefen.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void fileStorageReadsBackWhatItWroteAndAMissingFileAsEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		FileStorage.writeFile(context, "{\"status\":0}", "score.txt");
		assertEquals("{\"status\":0}", FileStorage.readFile(context, "score.txt"));
		assertEquals("", FileStorage.readFile(context, "missing.txt"));
	}

	@Test
	public void textUtilRemovesACharacterAndFormatsTheTime() {
		assertEquals("abc", TextUtil.removeChar("a-b--c-", '-'));
		assertEquals("", TextUtil.removeChar("--", '-'));
		assertTrue(TextUtil.currentTimestamp().matches("\\d{4}-\\d{2}-\\d{2}_\\d{2}:\\d{2}:\\d{2}"));
		// the hour counts to 23, so morning and afternoon times differ
		int hour = Calendar.getInstance(TimeZone.getTimeZone("PST")).get(Calendar.HOUR_OF_DAY);
		String stamp = TextUtil.currentTimestamp();
		int after = Calendar.getInstance(TimeZone.getTimeZone("PST")).get(Calendar.HOUR_OF_DAY);
		assertTrue(stamp, stamp.startsWith(String.format("_%02d:", hour), 10) || stamp.startsWith(String.format("_%02d:", after), 10));
	}
}
