// Stand-in for the Bukkit API: chat colours and formats, written as the section sign and a code.
package org.bukkit;

public enum ChatColor {
	DARK_GRAY('8'), RED('c'), WHITE('f'), BOLD('l'), ITALIC('o');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
