/*
 * Stand-in for a scrambled HMS kit internal that ApiKeyProvider builds from its four stored
 * components. The kit makes key material from them; this stand-in derives nothing and
 * only holds the four strings as given.
 */
package unnamed;

public final class KeyComponents {
    public final String cat;
    public final String dog;
    public final String pig;
    public final String salt;

    public KeyComponents(String cat, String dog, String pig, String salt) {
        this.cat = cat;
        this.dog = dog;
        this.pig = pig;
        this.salt = salt;
    }

    public static KeyComponents of(String cat, String dog, String pig, String salt) {
        return new KeyComponents(cat, dog, pig, salt);
    }
}
