package cat.king.lifestealworld.utils;

/**
 * Static helpers only; the private constructor stops instances.
 */
public class MessageUtil {

    private MessageUtil() {}

    /**
     * Turns &-colour codes (&0-&9, &a-&f, &k-&o, &r) from config.yml into §-codes; an ampersand
     * before any other character is left as it is.
     */
    public static String colorize(String text) {
        // $1 keeps the matched character as typed, so "&A" becomes "§A".
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    /**
     * Replaces placeholders given in pairs, each followed by its value, e.g.
     * replace(msg, "%player%", "Steve", "%amount%", "3").
     */
    public static String replace(String text, String... replacements) {
        // The i + 1 bound ignores a trailing key with no value. Pairs apply in order, so a value
        // that contains a later key is replaced as well.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return text;
    }
}
