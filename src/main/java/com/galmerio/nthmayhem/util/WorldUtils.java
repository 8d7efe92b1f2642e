package com.galmerio.nthmayhem.util;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class WorldUtils {

	/**
	 * Stop fire from spreading in every world.
	 */
	public static void stopFireSpread() {
		setFireTick("false");
	}

	/**
	 * Let fire spread again in every world.
	 */
	public static void startFireSpread() {
		setFireTick("true");
	}

	private static void setFireTick(String value) {
		for(World world : Bukkit.getWorlds()) {
			world.setGameRuleValue("doFireTick", value);
		}
	}

	/**
	 * Remove every dropped item lying in the given world.
	 * @param world The world.
	 */
	public static void removeDrops(World world) {
		for(Entity entity : world.getEntities()) {
			if(entity.getType() == EntityType.DROPPED_ITEM) entity.remove();
		}
	}
}
