/*
 * Caches the processor count once, when the class initializes.
 */
package app.core;

public abstract class ProcessorInfo {

	public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();

}
