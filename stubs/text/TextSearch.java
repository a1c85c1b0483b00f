// Stand-in for the Kotlin stdlib's indexOf defaults that the copied JSON reader calls
// (app.json.StringJsonReader): the position of a char or string at or after startIndex, or -1.
package text;

public final class TextSearch {
    private TextSearch() {
    }

    public static int indexOfChar(CharSequence source, char c, int startIndex, boolean ignoreCase, int mask) {
        return kotlin.text.StringsKt.indexOf(source, c, startIndex, ignoreCase);
    }

    public static int indexOfString(CharSequence source, String s, int startIndex, boolean ignoreCase, int mask) {
        return kotlin.text.StringsKt.indexOf(source, s, startIndex, ignoreCase);
    }
}
