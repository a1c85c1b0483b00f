/*
 * Reads JSON tokens from an in-memory String. position is the cursor, and -1 means the input is
 * exhausted. Every read first calls skipWhitespace, which moves position past blanks and comments.
 * The consume methods then advance past one character, while the peek methods leave the cursor on
 * it.
 */
package app.json;

import drag.DragCallback;

import text.TextSearch;

public final class StringJsonReader extends AbstractJsonReader {
    @Override
    public final boolean canConsumeValue() {
        // False at the end of input and when the next character is a separator (',', ':', ']' or
        // '}'). The character itself is not consumed, but the cursor has already moved past any
        // leading whitespace.
        int i = skipWhitespace();
        String source = this.source;
        return (i >= source.length() || i == -1 || source.charAt(i) == ',' || source.charAt(i) == ':' || source.charAt(i) == ']' || source.charAt(i) == '}') ? false : true;
    }

    @Override
    public final byte consumeNextToken() {
        int i = skipWhitespace();
        String source = this.source;
        // Advances one past the character and maps it to a token class. The end of input yields 10
        // and leaves position where skipWhitespace put it.
        if (i < source.length() && i != -1) {
            this.position = i + 1;
            return DragCallback.charToTokenClass(source.charAt(i));
        }
        return 10;
    }

    @Override
    public final void consumeExpected(char expected) {
        int i = skipWhitespace();
        String source = this.source;
        // At the end of input the cursor is set to -1 before the error is reported.
        if (i >= source.length() || i == -1) {
            this.position = -1;
            reportUnexpectedChar(expected);
            throw null;
        }
        char charAt = source.charAt(i);
        // The character is consumed even when it does not match, so the reported position is one
        // past the wrong character.
        this.position = i + 1;
        if (charAt == expected) {
            return;
        }
        reportUnexpectedChar(expected);
        throw null;
    }

    @Override
    public final byte peekNextToken() {
        int i = skipWhitespace();
        String source = this.source;
        // Leaves the cursor on the peeked character, so a following consume reads the same one.
        return (i >= source.length() || i == -1) ? 10 : DragCallback.charToTokenClass(source.charAt(this.position = i));
    }

    /** Skips whitespace and comments and returns the new position, or -1. */
    @Override
    public final int skipWhitespace() {
        char following;
        // A cursor of -1 stays -1 and is returned unchanged.
        int i = this.position;
        if (i == -1) {
            return i;
        }
        while (true) {
            String source = this.source;
            if (i >= source.length()) {
                break;
            }
            char current = source.charAt(i);
            if (current != ' ' && current != '\n' && current != '\r' && current != '\t') {
                // A '/' stops the scan when it is the last character, or when it is followed by
                // anything other than '/' or '*', so it is left for the tokenizer.
                if (current != '/') {
                    break;
                }
                int next = i + 1;
                if (next >= source.length()) {
                    break;
                }
                following = source.charAt(next);
                // Example: in "  // x\n 5" the scan from 0 skips two spaces and the comment up to
                // the newline at 6, resumes at 7, skips the space and stops at 8 on '5'. A line
                // comment without a newline runs to the end of input.
                if (following == '/') {
                    i += 2;
                    int lineEnd = TextSearch.indexOfChar(source, '\n', i, false, 4);
                    if (lineEnd == -1) {
                        i = source.length();
                    } else {
                        i = lineEnd + 1;
                    }
                } else {
                    if (following != '*') {
                        break;
                    }
                    i += 2;
                    int end = TextSearch.indexOfString(source, "*/", i, false, 4);
                    if (end == -1) {
                        // An unterminated block comment moves the cursor to the end of input
                        // before the failure is raised.
                        this.position = source.length();
                        AbstractJsonReader.failDefault(this, "Expected end of the block comment: \"*/\", but had EOF instead", 0, null, 6);
                        throw null;
                    }
                    i = end + 2;
                }
            } else {
                i++;
            }
        }
        this.position = i;
        return i;
    }

    public StringJsonReader(String string) {
        super(string);
    }
}
