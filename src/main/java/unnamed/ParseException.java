/*
 * A checked exception that carries only a message string.
 */
package unnamed;

public final class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
