package app.core;

/**
 * A binder service interface; BaseIntrinsic and ServiceProxy implement it, TransactionRunner holds one.
 */
public interface ServiceHolder {
}
