// Stand-in for WebSphere's trace facility, which the server provides.
package com.ibm.websphere.ras;

public class Tr {
	/**
	 * All arguments are ignored, unlike WebSphere, which registers the component.
	 */
	public static TraceComponent register(String name, Class<?> type, String group, String bundle) {
		return new TraceComponent();
	}
}
