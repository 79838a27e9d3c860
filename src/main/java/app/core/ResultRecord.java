package app.core;

/**
 * The result that IndexedResultHolder holds with its index.
 */
public class ResultRecord {
}
