/*
 * Builds one log text: start() seeds a StringBuilder, each append() adds to it and returns the
 * same builder for chaining, and toString() reads the text so far.
 */
package app.common.util;

/**
 * Builds a log message piece by piece.
 */
public class LogMessage {
    private final StringBuilder text;

    private LogMessage(String start) {
        // A null start becomes the text "null" instead of throwing.
        text = new StringBuilder(String.valueOf(start));
    }

    public static LogMessage start(String text) {
        return new LogMessage(text);
    }

    public LogMessage append(String more) {
        text.append(more);
        return this;
    }

    public static String concat(String first, String second) {
        return String.valueOf(first) + second;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
