// Stand-in for the Bukkit 1.8 API: chat colour codes.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), BLUE('9'), GRAY('7'), GREEN('a'), RED('c'), RESET('r');

    // The character that starts every colour code in chat
    public static final char COLOR_CHAR = '\u00A7';

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /**
     * Turns each altColorChar followed by a colour or format code (0-9, a-f, k-o, r) into the
     * section sign and that code.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) > -1) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** @return the section sign and this colour's code */
    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }
}
