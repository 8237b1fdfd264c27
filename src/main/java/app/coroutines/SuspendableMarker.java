package app.coroutines;

import kotlin.Function;

/**
 * Marker only; it adds no methods to Function.
 */
public interface SuspendableMarker extends Function<Object> { }
