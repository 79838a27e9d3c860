package app.core;

/**
 * The base interface that ConfigProvider extends.
 */
public interface ProviderBase {
}
