/*
 * Marker interface that adds no members to ProviderBase.
 */
package app.core;

public interface ConfigProvider extends ProviderBase {}
