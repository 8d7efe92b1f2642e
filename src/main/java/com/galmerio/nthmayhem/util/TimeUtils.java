package com.galmerio.nthmayhem.util;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class TimeUtils {

	/**
	 * Stop the day and night cycle in every world.
	 */
	public static void stopTimeFlow() {
		for(World world : Bukkit.getWorlds()) {
			world.setGameRuleValue("doDaylightCycle", "false");
		}
	}

	/**
	 * Set every world's time to midday (6000).
	 */
	public static void setTimeMidDay() {
		setTime(6000);
	}

	/**
	 * Set every world's time to midnight (18000).
	 */
	public static void setTimeMidnight() {
		setTime(18000);
	}

	private static void setTime(long time) {
		for(World world : Bukkit.getWorlds()) {
			world.setTime(time);
		}
	}
}
