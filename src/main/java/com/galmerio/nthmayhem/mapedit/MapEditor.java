/*
 * Copies the blocks of a cuboid between two corners into a Clipboard and writes a Clipboard back
 * at another location. The copy walks bottom-up, one layer per Y level. The paste treats its
 * target as the minimum corner and rebuilds each position from the layer index and the stored
 * offsets.
 */
package com.galmerio.nthmayhem.mapedit;

import java.util.LinkedList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class MapEditor {

	public Clipboard copyArea(Location location1, Location location2) {
		// Null corners or corners in different worlds yield null instead of a clipboard.
		if(location1 == null || location2 == null || !location1.getWorld().equals(location2.getWorld())) {
			return null;
		}
		int minX = Math.min(location1.getBlockX(), location2.getBlockX());
		int maxX = Math.max(location1.getBlockX(), location2.getBlockX());
		int minY = Math.min(location1.getBlockY(), location2.getBlockY());
		int maxY = Math.max(location1.getBlockY(), location2.getBlockY());
		int minZ = Math.min(location1.getBlockZ(), location2.getBlockZ());
		int maxZ = Math.max(location1.getBlockZ(), location2.getBlockZ());

		World world = location1.getWorld();

		Clipboard clipboard = new Clipboard();

		// Bounds are inclusive, so corners at x=2 and x=5 give a width of 4.
		clipboard.setWidth(Math.abs(maxX - minX) + 1);
		clipboard.setLength(Math.abs(maxZ - minZ) + 1);

		// The minimum corner is the origin, so every stored X/Z offset is zero or positive.
		Location origin = new Location(world, minX, minY, minZ);

		clipboard.setOrigin(origin);

		// Layers are added bottom-up, so layer index i always equals y - minY.
		for(int y = minY; y <= maxY; y++) {
			List<ClipboardBlock> layer = new LinkedList<>();
			for(int x = minX; x <= maxX; x++) {
				for(int z = minZ; z <= maxZ; z++) {
					layer.add(new ClipboardBlock(world.getBlockAt(x,  y,  z), origin));
				}
			}
			clipboard.addLayer(layer);
		}

		return clipboard;
	}

	public boolean pasteArea(Location location, Clipboard clipboard) {
		if(location == null || clipboard == null || clipboard.isEmpty()) return false;

		World w = location.getWorld();

		int sx = location.getBlockX();
		int sy = location.getBlockY();
		int sz = location.getBlockZ();
		int bx;
		int by;
		int bz;

		Block block;

		// For a paste at (10,64,10), a block in layer 1 with offsets (2,3) lands at (12,65,13).
		for(int i = 0; i < clipboard.getLayerCount(); i++) {
			for(ClipboardBlock cb : clipboard.getLayer(i)) {
				by = sy + i;
				bx = sx + cb.getX();
				bz = sz + cb.getZ();

				Location l = new Location(w, bx, by, bz);
				block = w.getBlockAt(l);

				// The false argument turns off physics updates, so placed blocks are not updated
				// by their neighbours while the paste runs.
				block.setTypeIdAndData(cb.getType(), cb.getData(), false);
			}
		}
		return true;
	}
}
