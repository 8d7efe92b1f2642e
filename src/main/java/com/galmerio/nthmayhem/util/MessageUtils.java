package com.galmerio.nthmayhem.util;

import org.bukkit.ChatColor;

public class MessageUtils {

	/**
	 * Turn '&' colour codes, such as "&c", into the server's colour codes.
	 * @param text The text with '&' codes.
	 * @return The text with colour codes parsed.
	 */
	public static String parseColors(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}
