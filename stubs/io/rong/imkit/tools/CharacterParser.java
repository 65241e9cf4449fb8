/* Stand-in for RongCloud IM 2.x's CharacterParser (not served): the kit's name-to-pinyin helper; the app only obtains it. */
package io.rong.imkit.tools;

public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }
}
