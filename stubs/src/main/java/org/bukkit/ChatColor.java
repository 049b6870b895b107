/* Stand-in for the Bukkit API, not the real one. */
package org.bukkit;

public enum ChatColor {
	RESET;

	@Override
	public String toString() {
		return "§r";
	}

	/** The given char before a colour or format code becomes the section sign that the game reads. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
	}
}
