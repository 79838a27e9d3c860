/*
 * Checked exception with a message and, optionally, the cause that led to it.
 */
package app.core;

@SuppressWarnings("serial")
public final class InvalidDataException extends Exception
{
    public InvalidDataException(final String string) {
        super(string);
    }

    public InvalidDataException(final String s, final Throwable t) {
        super(s, t);
    }
}
