/*
 * Checks the registry against property files on the test classpath. JUnit creates a new instance
 * for each test, so the fields start fresh, and initialize loads the main registry file before
 * every test.
 */
package com.ralvivia.global.galc.system.registry;

import static org.junit.Assert.*;

import com.ibm.websphere.security.*;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class GALCRegistryTest {

	private GALCRegistry registry = new GALCRegistry();
	private Properties props = new Properties();

	@Before
	public void initialize() throws Exception {
		props.put("PROPERTY_FILE", "com/ralvivia/global/galc/system/registry/GALCRegistry.properties");
		registry.initialize(props);
	}

	@Test(expected = CustomRegistryException.class)
	public void initializeWithoutFile() throws Exception {
		new GALCRegistry().initialize(new Properties());
	}

	@Test
	public void checkPassword() throws Exception {
		assertEquals("WASServer", registry.checkPassword("WASServer", "<password>"));
		for (String user : new String[] {"WASServer", "JoeBubkis"}) {
			try {
				registry.checkPassword(user, "<wrong-password>");
				fail();
			} catch (PasswordCheckFailedException e) {
			}
		}
	}

	@Test
	public void searchWithWildcardsAndLimit() throws Exception {
		Result result = registry.getUsers("GALC*", 2);
		assertTrue(result.hasMore());
		assertEquals(Arrays.asList("GALCAdmin1", "GALCAdmin2"), result.getList());
		assertEquals(Arrays.asList("OPERATOR"), registry.getGroups("*OPER*", 0).getList());
		// The dot is matched literally, not as a regex wildcard, so no group name fits.
		assertTrue(registry.getGroups("S.*", 0).getList().isEmpty());
	}

	@Test(expected = EntryNotFoundException.class)
	public void lookUps() throws Exception {
		assertEquals("GALC Administrator 1", registry.getUserDisplayName("GALCAdmin1"));
		assertEquals("Application Servers", registry.getGroupDisplayName("SERVER"));
		assertTrue(registry.isValidUser("GALCOper1"));
		assertFalse(registry.isValidGroup("Balookalock"));
		// The expected exception comes from this final lookup of an absent user, so every assert
		// above must pass first.
		registry.getUniqueUserId("JoeBubkis");
	}

	@Test(expected = EntryNotFoundException.class)
	public void membershipsAndMembers() throws Exception {
		props.put("PROPERTY_FILE", "GALCRegistryTest.properties");
		// Loading a second file into the same registry merges its entries over those loaded in
		// setup.
		registry.initialize(props);
		assertTrue(registry.getGroupsForUser("Guest").isEmpty());
		assertEquals(Arrays.asList("WASADMIN", "OPERATOR"), registry.getUniqueGroupIds("GALCAdmin1"));
		Result result = registry.getUsersForGroup("WASADMIN", 1);
		assertTrue(result.hasMore());
		assertEquals(Arrays.asList("GALCAdmin1"), result.getList());
		// Members are listed in user-name order, each found by scanning the group lists on user
		// entries.
		assertEquals(Arrays.asList("GALCAdmin1", "GALCAdmin2", "WASServer"), registry.getUsersForGroup("WASADMIN", 0).getList());
		// An unknown group fails the entry check before any user is scanned.
		registry.getUsersForGroup("SUPERVISORS", 0);
	}
}
