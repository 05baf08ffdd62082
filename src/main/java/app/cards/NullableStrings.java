/*
 * Predicates on package names that return false for null instead of throwing.
 */
package app.cards;

/**
 * Checks on package names that may be null.
 */
public class NullableStrings {

    /**
     * A package is trusted when it is named.
     */
    public static boolean isTrustedPackage(String packageName) {
        // An empty name gives false, as null does.
        return packageName != null && !packageName.isEmpty();
    }

    /**
     * Whether the package is one of the caller-id apps that block calls themselves.
     */
    public static boolean isCiaEnabled(String packageName) {
        // Matches by prefix only; a null name gives false.
        return packageName != null && packageName.startsWith("com.ciamedia.");
    }
}
