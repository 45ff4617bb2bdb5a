/*
 * Answers the application server's user registry calls from a properties file that initialize
 * loads, parsing it into two sorted maps of users and groups that every lookup, password check and
 * search then reads. Security names serve as unique ids in both directions, so the id-mapping
 * methods only check that an entry exists. Searches turn a wildcard pattern into a regex over map
 * keys and cut the matches to a limit. Group membership lives on user entries, so listing a
 * group's members scans every user.
 */
package com.ralvivia.global.galc.system.registry;

import com.ibm.websphere.security.*;
import com.ibm.websphere.security.cred.WSCredential;

import java.io.*;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * GALC custom user registry; unique ids are the security names.
 */

public class GALCRegistry implements UserRegistry {

	// user name -> {password, display name, groups}
	private final Map<String, String[]> users = new TreeMap<>();
	// group name -> display name
	private final Map<String, String> groups = new TreeMap<>();

	/**
	 * Keys starting "user." name a user by the rest of the key, with the value split on "|" into
	 * at most three parts, so user.a=pw|Ann|G1,G2 becomes {"pw", "Ann", "G1,G2"}. Keys starting
	 * "group." map a group to its display name, and other keys are ignored. Maps are not cleared,
	 * so a second call merges files and later values replace equal names.
	 */
	public void initialize(Properties props) throws CustomRegistryException, RemoteException {
		String file = props.getProperty("PROPERTY_FILE");
		Properties data = new Properties();
		// If the property is missing, the lookup is skipped and the null stream is reported as not
		// found; try-with-resources does not close a null resource.
		try (InputStream in = file == null ? null : getClass().getClassLoader().getResourceAsStream(file)) {
			if (in == null) {
				throw new CustomRegistryException("Registry file not found: " + file);
			}
			data.load(in);
		} catch (IOException e) {
			throw new CustomRegistryException("Registry file unreadable: " + file, e);
		}
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("user.")) {
				users.put(key.substring(5), data.getProperty(key).split("\\|", 3));
			} else if (key.startsWith("group.")) {
				groups.put(key.substring(6), data.getProperty(key));
			}
		}
	}

	public String checkPassword(String userSecurityName, String password) throws PasswordCheckFailedException, CustomRegistryException, RemoteException {
		String[] user = users.get(userSecurityName);
		// An unknown user and a wrong password raise the same exception.
		if (user == null || !user[0].equals(password)) {
			throw new PasswordCheckFailedException("Password check failed for " + userSecurityName);
		}
		return userSecurityName;
	}

	public String mapCertificate(X509Certificate[] chain) throws CertificateMapNotSupportedException, CertificateMapFailedException, CustomRegistryException, RemoteException {
		// this registry logs in by password only
		throw new CertificateMapNotSupportedException("Certificate login is not supported");
	}

	public String getRealm() throws CustomRegistryException, RemoteException {
		return "GALC";
	}

	public Result getUsers(String pattern, int limit) throws CustomRegistryException, RemoteException {
		return result(matching(users.keySet(), pattern), limit);
	}

	public String getUserDisplayName(String userSecurityName) throws EntryNotFoundException, CustomRegistryException, RemoteException {
		return entry(users, userSecurityName)[1];
	}

	public String getUniqueUserId(String userSecurityName) throws EntryNotFoundException, CustomRegistryException, RemoteException {
		// Called only for its exception on an unknown name, because the unique id is the security
		// name itself; getUserSecurityName reuses this, so both mappings are identity.
		entry(users, userSecurityName);
		return userSecurityName;
	}

	public String getUserSecurityName(String uniqueUserId) throws EntryNotFoundException, CustomRegistryException, RemoteException {
		return getUniqueUserId(uniqueUserId);
	}

	public boolean isValidUser(String userSecurityName) throws CustomRegistryException, RemoteException {
		return users.containsKey(userSecurityName);
	}

	public Result getGroups(String pattern, int limit) throws CustomRegistryException, RemoteException {
		return result(matching(groups.keySet(), pattern), limit);
	}

	public String getGroupDisplayName(String groupSecurityName) throws EntryNotFoundException, CustomRegistryException, RemoteException {
		return entry(groups, groupSecurityName);
	}

	public String getUniqueGroupId(String groupSecurityName) throws EntryNotFoundException, CustomRegistryException, RemoteException {
		entry(groups, groupSecurityName);
		return groupSecurityName;
	}

	public List<String> getUniqueGroupIds(String uniqueUserId) throws EntryNotFoundException, CustomRegistryException, RemoteException {
		return getGroupsForUser(uniqueUserId);
	}

	public String getGroupSecurityName(String uniqueGroupId) throws EntryNotFoundException, CustomRegistryException, RemoteException {
		return getUniqueGroupId(uniqueGroupId);
	}

	public boolean isValidGroup(String groupSecurityName) throws CustomRegistryException, RemoteException {
		return groups.containsKey(groupSecurityName);
	}

	public List<String> getGroupsForUser(String userSecurityName) throws EntryNotFoundException, CustomRegistryException, RemoteException {
		String[] user = entry(users, userSecurityName);
		// Entries with fewer than three parts have no groups. Otherwise the third part is split on
		// commas into a new list, untrimmed and unchecked against the group entries.
		return user.length < 3 ? new ArrayList<>() : new ArrayList<>(Arrays.asList(user[2].split(",")));
	}

	public Result getUsersForGroup(String groupSecurityName, int limit) throws NotImplementedException, EntryNotFoundException, CustomRegistryException, RemoteException {
		entry(groups, groupSecurityName);
		List<String> members = new ArrayList<>();
		// The user map is sorted, so members come out in name order, and a limit keeps the
		// alphabetically first ones.
		for (String name : users.keySet()) {
			if (getGroupsForUser(name).contains(groupSecurityName)) {
				members.add(name);
			}
		}
		return result(members, limit);
	}

	public WSCredential createCredential(String userSecurityName) throws NotImplementedException, EntryNotFoundException, CustomRegistryException, RemoteException {
		throw new NotImplementedException("createCredential is not implemented");
	}

	// the named entry, or EntryNotFoundException
	private static <T> T entry(Map<String, T> entries, String name) throws EntryNotFoundException {
		if (!entries.containsKey(name)) {
			throw new EntryNotFoundException("No such entry: " + name);
		}
		return entries.get(name);
	}

	// the names that match the whole pattern, * standing for any run of characters
	private static List<String> matching(Set<String> names, String pattern) {
		// Pattern.quote wraps the text in \Q...\E, and each * closes the literal, inserts .* and
		// reopens it, so "GALC*" becomes \QGALC\E.*\Q\E. Every other character, including a dot,
		// stays literal, and matches requires the whole name to fit.
		String regex = Pattern.quote(pattern).replace("*", "\\E.*\\Q");
		return names.stream().filter(name -> name.matches(regex)).collect(Collectors.toList());
	}

	// the first limit names (0 for all), with hasMore set where more are left
	private static Result result(List<String> names, int limit) {
		Result result = new Result();
		// A zero or negative limit returns every name. The sublist is copied so the result holds
		// no view onto the full list; three names with limit 2 give the first two and set hasMore.
		if (limit > 0 && names.size() > limit) {
			names = new ArrayList<>(names.subList(0, limit));
			result.setHasMore();
		}
		result.setList(names);
		return result;
	}
}
