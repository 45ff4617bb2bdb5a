/*
 * Exercises a GALCRegistry by hand from main. It configures the registry with a Properties object,
 * then calls its password, user-query, display-name, group-query and membership methods, printing
 * each result or stack trace to the console. Initialization runs first because every later call
 * goes to the same configured instance. Each stage has its own try block, so a failure in one
 * stage is reported and the next stage still runs. Inside the last block, one exception skips
 * every remaining lookup.
 */
package com.ralvivia.global.galc.system.registry;

import com.ibm.websphere.security.CustomRegistryException;
import com.ibm.websphere.security.EntryNotFoundException;
import com.ibm.websphere.security.NotImplementedException;
import com.ibm.websphere.security.PasswordCheckFailedException;
import com.ibm.websphere.security.Result;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

/**
 * Simple test drive.
 */

public class RegistryTester {
	
	public RegistryTester() {
		super();
	}

	public static void main(String[] args) {

		GALCRegistry customUserRegistry = new GALCRegistry();
		
		Properties props = new Properties();
		
		// The registry receives only this one entry, a slash-separated resource path under the
		// package directory.
		props.put("PROPERTY_FILE", "com/ralvivia/global/galc/system/registry/GALCRegistry.properties");
		
		
		try {
			// initialize user registry
			customUserRegistry.initialize(props);
		} catch (CustomRegistryException e1) {
			// A failed initialization is only printed, so main still goes on to call the registry
			// afterwards.
			e1.printStackTrace(System.out);
		}
		catch(RemoteException e2) {
			e2.printStackTrace(System.out);
		}
		
		// Shared by the password checks and the display-name lookups, so each println shows the
		// most recent assignment.
		String retValue = null;
		
		try {
			// check passwords
			retValue = customUserRegistry.checkPassword("WASServer", "<password>");
			System.out.println("Password check result: " + retValue);
		} catch (CustomRegistryException e) {
			e.printStackTrace(System.out);
		}
		catch(RemoteException e1) {
			e1.printStackTrace(System.out);
		}
		catch(PasswordCheckFailedException e2) {
			// The no-argument printStackTrace writes to System.err, unlike the other handlers, so
			// this trace may interleave out of order with the System.out lines.
			e2.printStackTrace();
		}
		
		try {
			// Only the exception path produces output here, because the returned value is not
			// printed.
			retValue = customUserRegistry.checkPassword("WASServer", "<wrong-password>");
			// should through exception
		} catch (PasswordCheckFailedException e) {
			e.printStackTrace();
		} catch (CustomRegistryException e) {
			e.printStackTrace(System.out);
		} catch (RemoteException e) {
			e.printStackTrace(System.out);
		}
		
		try {
			// simple wildcard query
			Result result = customUserRegistry.getUsers("*", 0);
			// Each query prints hasMore before the list, so runs with limit 0 and limit 2 on the
			// same pattern can be compared side by side.
			System.out.println("getUsers(*,0) " + result.hasMore() + " " + result.getList());
			result = customUserRegistry.getUsers("*", 2);
			System.out.println("getUsers(*,2) " + result.hasMore() + " " + result.getList());
			result = customUserRegistry.getUsers("GALC*", 2);
			System.out.println("getUsers(GALC*,2) " + result.hasMore() + " " + result.getList());
			// A wildcard at both ends, in contrast to the prefix-only pattern above.
			result = customUserRegistry.getUsers("*GALC*", 0);
			System.out.println("getUsers(*GALC*,0) " + result.hasMore() + " " + result.getList());
		} catch (CustomRegistryException e) {
			e.printStackTrace(System.out);
		} catch (RemoteException e) {
			e.printStackTrace(System.out);
		}
		
		
		try {
			// look up user display names
			retValue = customUserRegistry.getUserDisplayName("WASServer");
			System.out.println("WASServer display name " + retValue);
			// A second user is looked up so the display names can be compared with the WASServer
			// result.
			retValue = customUserRegistry.getUserDisplayName("GALCAdmin1");
			System.out.println("GALCAdmin1 display name " + retValue);
			
			// check for user
			boolean retval = customUserRegistry.isValidUser("GALCAdmin1");
			System.out.println("GALCAdmin1: "+ retval);
			retval = customUserRegistry.isValidUser("JoeBubkis");
			System.out.println("JoeBubkis: " + retval);
			
			// get groups
			Result result = customUserRegistry.getGroups("*", 0);
			System.out.println("getGroups(*,0) " + result.hasMore() + " " + result.getList());
			result = customUserRegistry.getGroups("*", 2);
			System.out.println("getGroups(*,2) " + result.hasMore() + " " + result.getList());
			result = customUserRegistry.getGroups("S*", 2);
			System.out.println("getGroups(S*,2) " + result.hasMore() + " " + result.getList());
			result = customUserRegistry.getGroups("*OPER*", 2);
			System.out.println("getGroups(*OPER*,2) " + result.hasMore() + " " + result.getList());
			result = customUserRegistry.getGroups("DOGS*", 2);
			System.out.println("getGroups(DOGS*,2) " + result.hasMore() + " " + result.getList());
			// A pattern with no wildcard, which tests an exact group name.
			result = customUserRegistry.getGroups("SERVER", 0);
			System.out.println("getGroups(SERVER,0) " + result.hasMore() + " " + result.getList());
			
			retValue = customUserRegistry.getGroupDisplayName("SERVER");
			System.out.println("SERVER display name: " + retValue);
			
			// This and getGroupsForUser below are both called for the same two users, so the two
			// kinds of group lists can be compared in the output.
			List rlist = customUserRegistry.getUniqueGroupIds("GALCAdmin1");
			System.out.println("getUniqueGroupIds(GALCAdmin1) : " + rlist);
			
			rlist = customUserRegistry.getUniqueGroupIds("WASServer");
			System.out.println("getUniqueGroupIds(WASServer) : " + rlist);
			
			retval = customUserRegistry.isValidGroup("SERVER");
			System.out.println("isValidGroup(SERVER): " + retval);
			retval = customUserRegistry.isValidGroup("Balookalock");
			System.out.println("isValidGroup(Balookalock): " + retval);
			
			// get group memberships
			rlist = customUserRegistry.getGroupsForUser("GALCAdmin1");
			System.out.println("getGroupsForUser(GALCAdmin1) : " + rlist);
			
			rlist = customUserRegistry.getGroupsForUser("WASServer");
			System.out.println("getGroupsForUser(WASServer) : " + rlist);
			
			// get group members
			
			result = customUserRegistry.getUsersForGroup("SERVER", 0);
			System.out.println("getUsersForGroup(SERVER,0) " + result.hasMore() + " " + result.getList());
			
			result = customUserRegistry.getUsersForGroup("WASADMIN", 0);
			System.out.println("getUsersForGroup(WASADMIN,0) " + result.hasMore() + " " + result.getList());
			
			// Repeats the WASADMIN query with limit 1 so the hasMore flag and the list can be
			// compared with the limit-0 call.
			result = customUserRegistry.getUsersForGroup("WASADMIN", 1);
			System.out.println("getUsersForGroup(WASADMIN,1) " + result.hasMore() + " " + result.getList());
		} catch (NotImplementedException e1) {
			e1.printStackTrace(System.out);
		} catch (EntryNotFoundException e1) {
			e1.printStackTrace(System.out);
		} catch (CustomRegistryException e1)  {
			e1.printStackTrace(System.out);
		} catch (RemoteException e1) {
			e1.printStackTrace(System.out);
		}
	}
}
