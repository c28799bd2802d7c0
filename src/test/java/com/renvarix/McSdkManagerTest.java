/*
 * Checks the value extraction against the shipped config asset, under Robolectric. A present key
 * gives its value. A missing key, a missing end marker and a missing asset file each give an empty
 * string.
 */
package com.renvarix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class McSdkManagerTest {

	@Test
	public void getStrReadsShippedConfig() {
		McSdkManager sdk = McSdkManager.getInstance();
		String config = sdk.getAssetFile(RuntimeEnvironment.getApplication(), "config.txt");
		assertEquals("1", sdk.getStr(config, "Check_Agree", "<string>", "</string>"));
		assertEquals("", sdk.getStr(config, "No_Such_Key", "<string>", "</string>"));
		// The start marker is found but no end marker follows it, so the third check fails.
		assertEquals("", sdk.getStr("Check_Agree<string>1", "Check_Agree", "<string>", "</string>"));
		assertEquals("", sdk.getAssetFile(RuntimeEnvironment.getApplication(), "no_such_file.txt"));
	}
}
