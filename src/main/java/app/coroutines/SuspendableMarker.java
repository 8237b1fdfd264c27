package app.coroutines;

import lang.FunctionType;

/**
 * Marker only; it adds no methods to FunctionType.
 */
public interface SuspendableMarker extends FunctionType { }
