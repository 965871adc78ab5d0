/*
 * Parses an in-memory XML property list, with Robolectric supplying the application context, and
 * checks each value type: string, integer, real, both booleans, a mixed array and a nested
 * dictionary.
 */
package com.hg.android.CoreTypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NSDictionaryTest
{
	@Test
	public void readsEveryValueTypeOfAPlist() {
		String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
				+ "<key>name</key><string>Boat</string>"
				+ "<key>count</key><integer>6</integer>"
				+ "<key>speed</key><real>1.5</real>"
				+ "<key>open</key><true/><key>closed</key><false/>"
				+ "<key>list</key><array><integer>1</integer><string>two</string></array>"
				+ "<key>inner</key><dict><key>price</key><integer>300</integer></dict>"
				+ "</dict></plist>";
		NSDictionary dict = NSDictionary.dictionaryWithInputStream(RuntimeEnvironment.getApplication(),
				new ByteArrayInputStream(plist.getBytes()));

		assertEquals("Boat", dict.getStringValue("name"));
		assertEquals(6, dict.getIntValue("count"));
		assertEquals(1.5f, dict.getFloatValue("speed"), 0);
		assertTrue(dict.getBooleanValue("open"));
		assertFalse(dict.getBooleanValue("closed"));
		// Arrays come back as an ArrayList that holds both elements in document order.
		ArrayList list = (ArrayList) dict.objectForKey("list");
		assertEquals(2, list.size());
		assertEquals("two", list.get(1));
		// A nested dict comes back as its own NSDictionary, so its keys are read with the same
		// getters.
		assertEquals(300, ((NSDictionary) dict.objectForKey("inner")).getIntValue("price"));
	}
}
