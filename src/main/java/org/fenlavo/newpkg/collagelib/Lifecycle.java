package org.fenlavo.newpkg.collagelib;

/**
 * Start and stop hooks for an object's lifetime.
 */
public interface Lifecycle {
	void start();
	void stop();
}
