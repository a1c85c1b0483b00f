// Stand-in for the shrunk class that holds kotlinx.serialization's internal charToTokenClass, which
// the copied JSON reader (app.json.StringJsonReader) calls: the token class of one input character.
package drag;

public final class DragCallback {
    private DragCallback() {
    }

    public static byte charToTokenClass(char c) {
        switch (c) {
            case '"': return 1;
            case '\\': return 2;
            case ' ': case '\t': case '\n': case '\r': return 3;
            case ',': return 4;
            case ':': return 5;
            case '{': return 6;
            case '}': return 7;
            case '[': return 8;
            case ']': return 9;
            default: return c < ' ' ? (byte) 127 : 0;
        }
    }
}
