/*
 * Holds the arena layout (a center point, two squared radii measured in the XZ plane, and a list
 * of lobby spawn spots), read from and written to arena.yml through the plugin's config accessor.
 * loadConfig replaces every field from the file. Each setter changes one value in memory and then
 * writes the whole layout back. The two corners are not stored: computeArenaCorners derives them
 * again after a load and after each change to the center or the boundary radius. isArenaSetup
 * reports whether all four required parts are present.
 */
package com.galmerio.nthmayhem;

import com.galmerio.nthmayhem.util.LocationUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;

public class ArenaConfig {
	public static final String CONFIG_FILE_NAME = "arena.yml";
	
	private Random random = new Random();
	private Location center;
	private int centerRadiusSq; //squared radius of the center area of the map
	private int boundaryRadiusSq; //squared radius of arena
	private List<Location> lobbySpots = new ArrayList<>();
	private NthMayhem plugin;

	//arena corners derived from center and boundary radius
	private Location cornerA;
	private Location cornerB;

	public ArenaConfig(NthMayhem plugin) {
		this.plugin = plugin;
	}

	public void loadConfig() {
		FileConfiguration config = plugin.getConfig(CONFIG_FILE_NAME);
		
        //reset values to not append new configuration to the already existing
        center = null;
        centerRadiusSq = 0;
        boundaryRadiusSq = 0;
        cornerA = null;
		cornerB = null;

        // A missing key, or a string that parseExactLocation rejects, leaves center null because
        // it was cleared above. The radii below are still read either way.
        if(config.contains("arena-center")) {
	    	try {
				center = LocationUtils.parseExactLocation(config.getString("arena-center"));
			} catch(IllegalArgumentException | NullPointerException e) {
				plugin.logErrorMessage("Invalid location for arena center.");
				if(NthMayhem.DEBUG)
					e.printStackTrace();
			}        	
        }
	    	    
	    // Absent keys read as 0, which isArenaSetup and computeArenaCorners treat as not set.
	    centerRadiusSq = config.getInt("center-radius-sq", 0);
	    boundaryRadiusSq = config.getInt("boundary-radius-sq", 0);

		//load lobby spots
		lobbySpots.clear();
		boolean errors = false;
		if(config.contains("lobby-locations")) {
			// Each entry has its own try, so a bad entry skips only itself.
			for(String spotS : config.getStringList("lobby-locations")) {
				try {
					lobbySpots.add(LocationUtils.parseExactLocation(spotS));			
				} catch(Exception e) {
					errors = true;
					if(NthMayhem.DEBUG) 
						e.printStackTrace();
				}
			}
		}
		// Only one message is logged, however many entries failed.
		if(errors)
			plugin.logErrorMessage("One or more lobby locations had wrong definitions and is ignored.");
		
		plugin.logInfoMessage(String.format("Loaded %d lobby locations",lobbySpots.size()));
		
		// Runs last so the corners follow the center and boundary radius that were just loaded.
		computeArenaCorners();
	}

	private boolean saveConfig() {
		FileConfiguration config = plugin.getConfig(CONFIG_FILE_NAME);
		
		// Setting a key to null removes it from the YAML, so a cleared center is simply absent on
		// the next load.
		if(center == null)
			config.set("arena-center", null);
		else
			config.set("arena-center", LocationUtils.exactLocationToString(center));
			
		config.set("center-radius-sq", centerRadiusSq);
		config.set("boundary-radius-sq", boundaryRadiusSq);
		
		List<String> spots = new ArrayList<>();
		for(Location loc : lobbySpots) {
			spots.add(LocationUtils.exactLocationToString(loc));
		}
		
		// Replaces the whole stored list, in the same order as lobbySpots.
		config.set("lobby-locations", spots);
		try {
			// Callers ignore the result, and the fields keep their new values.
			config.save(new File(plugin.getDataFolder(),CONFIG_FILE_NAME));
			return true;
		} catch (IOException e) {
			plugin.logErrorMessage(String.format("Couldn't save %s, the arena settings are lost on restart.", CONFIG_FILE_NAME));
			if(NthMayhem.DEBUG)
				e.printStackTrace();
			return false;
		}
	}
	
	public void clearLobbyLocations() {
		lobbySpots.clear();
		saveConfig();
	}
	
	public void addLobbyLocation(Location loc) {
		if(loc != null) {
			lobbySpots.add(loc);
			saveConfig();
		}
	}

	//returns a random lobby location, or null if none are defined
	public Location getRandomLobbyLocation() {
		// nextInt(size) returns 0..size-1, so each spot is equally likely; with three spots it
		// picks index 0, 1 or 2.
		return lobbySpots.size() > 0 ? lobbySpots.get(random.nextInt(lobbySpots.size())) : null;
	}
	
	public Location getCenter() { 
		return center;
	}
	
	public void setCenter(Location center) {
		this.center = center;
		saveConfig();
		computeArenaCorners();
	}
	
	/**
	 * Stores the squared horizontal distance from the center, ignoring height. For example, a
	 * point 30 blocks off in X and 40 in Z gives 900 + 1600 = 2500, a radius of 50. A null
	 * location, no center, or a different world resets it to 0.
	 */
	public void setBoundaryRadiusSq(Location location) {
    	if(location == null || center == null || !center.getWorld().equals(location.getWorld()))
    		boundaryRadiusSq = 0;
    	else
    		boundaryRadiusSq = LocationUtils.distanceSquaredXZ(location, center);
    	
    	// Saves first, then recomputes the corners, which are not part of the file.
    	saveConfig();
    	computeArenaCorners();
	}

	public int getBoundaryRadiusSq() {
    	return boundaryRadiusSq;
	}
	
	/**
	 * Uses the same XZ measurement and zero rules as the boundary radius. Corners are not
	 * recomputed here because they depend only on the boundary radius.
	 */
	public void setCenterRadiusSq(Location location) {
    	if(location == null || center == null || !center.getWorld().equals(location.getWorld()))
    		centerRadiusSq = 0;
    	else
    		centerRadiusSq = LocationUtils.distanceSquaredXZ(location, center); 
    		
    	saveConfig();
	}

	public int getCenterRadiusSq() {
    	return centerRadiusSq;
	}
	
	//compute square corners around the center from the boundary radius
	private void computeArenaCorners() {
	  	if(center != null && boundaryRadiusSq > 0) {
			// The corners span a square whose half-side is the rounded radius. For example, 50
			// gives sqrt 7.07, rounded to 7, so cornerA is center +7 in X and Z and cornerB is
			// center -7. Cloning keeps the shared center unchanged, since Location.add and
			// subtract modify the object they are called on.
			int radius = (int)Math.round(Math.sqrt(boundaryRadiusSq));
			cornerA = center.clone().add(radius,0,radius);
			cornerB = center.clone().subtract(radius,0,radius);
			
			plugin.logInfoMessage(String.format("CornerA: %s, CornerB: %s", 
					LocationUtils.locationToPrintString(cornerA),
					LocationUtils.locationToPrintString(cornerB)));
		} else {
			cornerA = null;
			cornerB = null;
		}
	}

	public Location getCornerA() {
		return cornerA;
	}

	public Location getCornerB() {
		return cornerB;
	}

	public boolean isArenaSetup() {
		// Corners are not checked; they follow from the center and the boundary radius.
		return center != null && centerRadiusSq > 0 && boundaryRadiusSq > 0 && lobbySpots.size() > 0;
	}
	
}
