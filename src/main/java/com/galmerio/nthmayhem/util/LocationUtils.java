package com.galmerio.nthmayhem.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationUtils {

	/**
	 * Write a location as "world,x,y,z,yaw,pitch".
	 * @param loc The location.
	 * @return The location string.
	 */
	public static String exactLocationToString(Location loc) {
		return String.format("%s,%s,%s,%s,%s,%s", loc.getWorld().getName(),
				loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
	}

	/**
	 * Read a location written by exactLocationToString.
	 * @param text The location string.
	 * @return The location.
	 * @throws IllegalArgumentException if the text is malformed or names an unknown world.
	 */
	public static Location parseExactLocation(String text) {
		String[] parts = split(text, 6);
		return new Location(parseWorld(parts[0]), Double.parseDouble(parts[1]),
				Double.parseDouble(parts[2]), Double.parseDouble(parts[3]),
				Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
	}

	/**
	 * Write a location's world and block coordinates as "world,x,y,z".
	 * @param loc The location.
	 * @return The location string.
	 */
	public static String simpleLocationToString(Location loc) {
		return String.format("%s,%d,%d,%d", loc.getWorld().getName(),
				loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	/**
	 * Read a location written by simpleLocationToString.
	 * @param text The location string.
	 * @return The location.
	 * @throws IllegalArgumentException if the text is malformed or names an unknown world.
	 */
	public static Location parseSimpleLocation(String text) {
		String[] parts = split(text, 4);
		return new Location(parseWorld(parts[0]), Integer.parseInt(parts[1]),
				Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
	}

	/**
	 * A readable form of a location, for messages and logs.
	 * @param loc The location.
	 * @return The text.
	 */
	public static String locationToPrintString(Location loc) {
		return String.format("%s (%.1f, %.1f, %.1f)", loc.getWorld().getName(),
				loc.getX(), loc.getY(), loc.getZ());
	}

	/**
	 * Squared distance between two locations over block x and z only.
	 * @param loc1 The first location.
	 * @param loc2 The second location.
	 * @return The squared distance.
	 */
	public static int distanceSquaredXZ(Location loc1, Location loc2) {
		int dx = loc1.getBlockX() - loc2.getBlockX();
		int dz = loc1.getBlockZ() - loc2.getBlockZ();
		return dx * dx + dz * dz;
	}

	private static String[] split(String text, int count) {
		String[] parts = text.split(",");
		if(parts.length != count) throw new IllegalArgumentException("Malformed location: " + text);
		return parts;
	}

	private static World parseWorld(String name) {
		World world = Bukkit.getWorld(name);
		if(world == null) throw new IllegalArgumentException("Unknown world: " + name);
		return world;
	}
}
