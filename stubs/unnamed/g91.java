/*
 * Stand-in for a scrambled HMS kit internal (g91) that ApiKeyProvider builds from its four
 * stored components. The kit makes key material from them; this stand-in derives nothing and
 * only holds the four strings as given.
 */
package unnamed;

public final class g91 {
    public final String cat;
    public final String dog;
    public final String pig;
    public final String salt;

    public g91(String cat, String dog, String pig, String salt) {
        this.cat = cat;
        this.dog = dog;
        this.pig = pig;
        this.salt = salt;
    }

    public static g91 O000OoO(String cat, String dog, String pig, String salt) {
        return new g91(cat, dog, pig, salt);
    }
}
