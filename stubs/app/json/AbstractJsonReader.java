// Stand-in for kotlinx.serialization's internal AbstractJsonLexer, the base of the copied
// app.json.StringJsonReader: the input, the read position and the error report.
package app.json;

public abstract class AbstractJsonReader {
    public final String source;
    public int position;

    protected AbstractJsonReader(String source) {
        this.source = source;
    }

    public abstract boolean canConsumeValue();

    public abstract byte consumeNextToken();

    public abstract void consumeExpected(char expected);

    public abstract byte peekNextToken();

    public abstract int skipWhitespace();

    public final void reportUnexpectedChar(char expected) {
        failDefault(this, "Expected '" + expected + "'", position, null, 0);
    }

    public static Void failDefault(AbstractJsonReader reader, String message, int position, String hint, int mask) {
        throw new IllegalArgumentException("Unexpected JSON token at offset " + position + ": " + message
                + (hint == null ? "" : "\n" + hint));
    }
}
