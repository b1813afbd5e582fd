package common;

/**
 * Texts shown to the user.
 */
public class Lang {
    public static final String DEATH_ADDED = "Death note could not be added.";
}
