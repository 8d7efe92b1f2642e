/*
 * Holds a copied box of blocks as horizontal layers keyed 0 to layerCount-1, along with its width,
 * its length and an origin, and saves or loads the whole object through Java serialization via
 * SLAPI. The origin is kept as a string because Location is transient, and getOrigin rebuilds it
 * lazily after loading. Layers are only appended, so a layer's key is its vertical offset from the
 * origin.
 */
package com.galmerio.nthmayhem.mapedit;

import com.galmerio.nthmayhem.util.LocationUtils;
import com.galmerio.nthmayhem.util.SLAPI;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public class Clipboard implements Serializable {
	private static final long serialVersionUID = 1L;
	private int width;
	private int length;
	private int layerCount;
	private Map<Integer, List<ClipboardBlock>> layers = new HashMap<>();
	/**
	 * String form of the origin; this is the part that gets serialized, since originLocation is
	 * transient.
	 */
	private String location;

	private transient Location originLocation;

	public static boolean saveToFile(String filename, Clipboard clipboard) {
		// Null or empty clipboards are refused with false before any file is opened.
		if(clipboard == null || clipboard.isEmpty()) return false;
		boolean saveOk = true;

		try {
			SLAPI.save(clipboard, filename);
		}
		catch(Exception e) {
			saveOk = false;
			e.printStackTrace();
		}

		return saveOk;
	}

	/**
	 * Any failure returns null, including a file that holds some other type, because the
	 * ClassCastException is caught too.
	 */
	public static Clipboard loadFromFile(String filename) {
		try {
			return (Clipboard) (SLAPI.load(filename));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Location getOrigin() {
		// After deserialization the transient field is null, so it is parsed once from the stored
		// string and then cached.
		if(originLocation == null) originLocation = LocationUtils.parseSimpleLocation(location);
		return originLocation;
	}

	public void setOrigin(Location origin) {
		this.originLocation = origin;
		this.location = LocationUtils.simpleLocationToString(origin);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLayerCount() {
		return layerCount;
	}

	public List<ClipboardBlock> getLayer(int layer) {
		if(layers.containsKey(layer)) {
			return layers.get(layer);
		}
		else {
			// An unknown index yields a fresh empty list rather than null, so callers can iterate
			// it; additions to that list are not stored.
			return new LinkedList<>();
		}
	}

	public void addLayer(List<ClipboardBlock> layer) {
		// Keys come from the running count, so the first call stores layer 0 and the third stores
		// layer 2; pasteArea uses this key as the Y offset.
		layers.put(layerCount, layer);
		layerCount++;
	}

	public void clear() {
		layerCount = 0;
		layers.clear();
		width = 0;
		length = 0;
		location = null;
	}

	public boolean isEmpty() {
		return layerCount == 0;
	}

	public int size() {
		// Counts every captured position, air included; for example, width 3, length 2 and 4
		// layers give 24.
		return width*length*layerCount;
	}
}
