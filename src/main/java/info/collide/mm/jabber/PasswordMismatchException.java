package info.collide.mm.jabber;

/**
 * An exception that should be thrown, if the passwords entered
 * in a user dialog for this are not the same. Sometimes, thats
 * not allowed (such as registering a user with his new password)
 * :)
 */
public class PasswordMismatchException extends Exception {

    /**
     * Creates this exception.
     */
    public PasswordMismatchException() {
        // Fixed message; the exception carries no detail about which values differed.
        super("entered passwords are not equal");
    }
}
