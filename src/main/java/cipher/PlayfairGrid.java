/*
 * Each of the four static lookups returns none(), which throws UnsupportedOperationException, so
 * every call fails and no method returns a value.
 */
package cipher;

/**
 * The grid of EncryptionUtil's hidden-string decoder. Its table is not in the source, so it
 * decodes nothing.
 */
public class PlayfairGrid {

    private static int none() {
        throw new UnsupportedOperationException("the decoder's table is not in the source");
    }

    public static int rowOf(char c, char key) {
        return none();
    }

    public static int columnOf(char c, char key) {
        return none();
    }

    public static int shift(int index, char key) {
        return none();
    }

    public static int cellAt(int row, int column, char key) {
        return none();
    }
}
