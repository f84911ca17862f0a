/*
 * Checks AppSettings' rules: names need non-blank text and none of the reserved characters, while
 * tags may be empty or hold colons and apostrophes but no double quote.
 */
package com.quasavex.converter.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppSettingsTest {

	@Test
	public void namesNeedTextAndNoReservedCharactersAndTagsNoDoubleQuote() {
		assertTrue(AppSettings.isValidName("my song"));
		assertFalse(AppSettings.isValidName(" "));
		for (char c : "\\/:*?\"<>|".toCharArray()) {
			// The character is the failure message, so a failing case names itself.
			assertFalse(String.valueOf(c), AppSettings.isValidName("a" + c + "b"));
		}
		assertTrue(AppSettings.isValidTag(""));
		assertTrue(AppSettings.isValidTag("Rock 'n' Roll: live"));
		assertFalse(AppSettings.isValidTag("say \"hi\""));
	}
}
