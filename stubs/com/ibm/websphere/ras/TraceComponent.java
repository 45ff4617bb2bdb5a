// Stand-in for WebSphere's trace component, which the server provides.
package com.ibm.websphere.ras;

public class TraceComponent {
}
