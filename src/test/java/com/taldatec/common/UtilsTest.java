/*
 * Checks the account-name, password and phone-number validators in Utils. Each rejection is
 * compared against the app's own string resources, so the tests follow the resource text rather
 * than fixed wording.
 */
package com.taldatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input rules of the login and register screens. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	/**
	 * Robolectric's application context; the validators take it to look up their error strings.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Looks a string resource up by name at runtime, so no R class is needed; an unknown name
	 * gives identifier 0 and getString then throws Resources.NotFoundException.
	 */
	private String text(String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	@Test
	public void accountNameRule() {
		// A validator returns null for accepted input and the message text otherwise; letters,
		// underscores and digits pass, and so does an 11-digit number.
		assertNull(Utils.isPassportName(context, "player_01"));
		assertNull(Utils.isPassportName(context, "13912345678"));
		assertEquals(text("lksdk_please_input_account"), Utils.isPassportName(context, ""));
		// Five characters fail the length rule and so do 21 ("a" plus 20 digits), so the accepted
		// length lies between.
		assertEquals(text("lksdk_account_rule_limit"), Utils.isPassportName(context, "abc12"));
		assertEquals(text("lksdk_account_rule_limit"), Utils.isPassportName(context, "a23456789012345678901"));
		assertEquals(text("lksdk_account_regular"), Utils.isPassportName(context, "player 01"));
	}

	@Test
	public void passwordRule() {
		assertNull(Utils.isPwd(context, "s3cret!#"));
		assertEquals(text("lksdk_please_input_password"), Utils.isPwd(context, ""));
		assertEquals(text("lksdk_password_rule_limit"), Utils.isPwd(context, "12345"));
		assertEquals(text("lksdk_password_regular"), Utils.isPwd(context, "pass word"));
	}

	@Test
	public void phoneRules() {
		// newIsPhoneNum accepts a 177 prefix that isPhoneNum turns down; both reject a 127 prefix
		// or ten digits, and isPhoneNum answers false on null rather than throwing.
		assertTrue(Utils.newIsPhoneNum("17712345678"));
		assertFalse(Utils.newIsPhoneNum("12712345678"));
		assertFalse(Utils.newIsPhoneNum("1391234567"));
		assertTrue(Utils.isPhoneNum("13912345678"));
		assertFalse(Utils.isPhoneNum("17712345678"));
		assertFalse(Utils.isPhoneNum(null));
	}
}
