package app.cards;

/**
 * Checks on package names that may be null.
 */
public class NullableStrings {

    /**
     * A package is trusted when it is named.
     */
    public static boolean isTrustedPackage(String packageName) {
        return packageName != null && !packageName.isEmpty();
    }
}
