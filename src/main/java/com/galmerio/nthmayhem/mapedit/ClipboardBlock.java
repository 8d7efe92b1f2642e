/*
 * Records one captured block as its numeric type id, its data byte and its X/Z offset from the
 * copy origin. Y is not stored, because the clipboard layer holding the block gives its height.
 */
package com.galmerio.nthmayhem.mapedit;

import java.io.Serializable;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class ClipboardBlock implements Serializable {
	private static final long serialVersionUID = 1L;
	private byte data;
	private int type;
	private int x;
	private int z;

	public ClipboardBlock(Block block, Location origin) {
		this.type = block.getType().getId();
		this.data = block.getData();
		this.x = block.getX() - origin.getBlockX();
		this.z = block.getZ() - origin.getBlockZ();
	}

	public byte getData() {
		return data;
	}

	public int getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}
}
