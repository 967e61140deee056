package app.io;

import java.io.Closeable;
import java.io.Flushable;

/**
 * A destination for bytes that can be flushed and closed.
 */
public interface Sink extends Closeable, Flushable { }
