/*
 * Callback contract for reporting a tagged event with string key-value parameters.
 */
package org.fenlavo.newpkg.collagelib;

import java.util.Map;

public interface EventTracker {
	void logEvent(String tag, Map<String, String> parameters);
}
