package com.galmerio.nthmayhem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

//This class is used by NthMayhem
//to manage the draining of water
public class WaterDrainer {
    
    //the minimum y value to drain from
    public static final int MIN_Y = 17;
    /**
     * Layers MIN_Y to MAX_Y inclusive are drained, 24 layers in all.
     */
    public static final int MAX_Y = 40;
    /**
     * After a layer is processed, this many further calls are skipped, so one call in nine does
     * work.
     */
    public static final int DELAY = 8;
    private NthMayhem plugin;
    
    private boolean doWaterDrain = false;
    private boolean doWaterRestore = false;
    private int drainLevelY;
    private int restoreLevelY;
    private int delay;
    
    //some values we need to keep track of
    private World world;
    private int centerX;
    private int centerZ;
    private int boundaryMinX;
    private int boundaryMaxX;
    private int boundaryMinZ;
    private int boundaryMaxZ;
    /**
     * Recorded blocks, keyed by layer, so restore can bring back still and flowing water as they
     * were.
     */
    private Map<Integer,List<Block>> waterMemoryStill = new HashMap<>();
    private Map<Integer,List<Block>> waterMemoryFlowing = new HashMap<>();
    
    //constructor
    //initialize all the lists needed
    public WaterDrainer(NthMayhem plugin) {
        this.plugin = plugin;

        //initialize the dictionaries
        for (int y = MIN_Y; y <= MAX_Y; y++) {
            // Every layer in MIN_Y..MAX_Y gets a list up front, so get() never returns null for a
            // layer in that range.
            waterMemoryStill.put(y, new ArrayList<Block>());
            waterMemoryFlowing.put(y, new ArrayList<Block>());
        }
    }
    
    /**
     * Reads the arena again and clears all recorded blocks, so any water not yet restored is
     * forgotten.
     */
    public void initialize() {
        
        //get needed values
        Location loc = plugin.getArenaConfig().getCenter();
        // The square scanned is center plus or minus the rounded radius. For example,
        // boundaryRadiusSq 2500 gives radius 50, which gives the bounds center-50 to center+50.
        int maxRadius = (int)Math.round(Math.sqrt(plugin.getArenaConfig().getBoundaryRadiusSq()));
        
        //set some initial values
        world = loc.getWorld();
        
        //grab the boundary values for future reference
        centerX = loc.getBlockX();
        centerZ = loc.getBlockZ();
        boundaryMinX = centerX - maxRadius;
        boundaryMaxX = centerX + maxRadius;
        boundaryMinZ = centerZ - maxRadius;
        boundaryMaxZ = centerZ + maxRadius;
        
        //set some initial values
        doWaterDrain = false;
        doWaterRestore = false;
        drainLevelY = MAX_Y;
        delay = 0;
        
        //clear the maps
        for (int y = MIN_Y; y <= MAX_Y; y++) {
            waterMemoryStill.get(y).clear();
            waterMemoryFlowing.get(y).clear();
        }
    }
    
    //estimates the number of water blocks by counting one quadrant and multiplying by four
    public int getWaterBlockCount() {
        // Scans only the quadrant with x and z at or above the center, including the center row
        // and column.
        int countWater = 0;
        
        //search layer by layer from top to bottom
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            for (int x = centerX; x <= boundaryMaxX; x++) { 
                for (int z = centerZ; z <= boundaryMaxZ; z++) {
                    Block b = world.getBlockAt(x, y, z);
                    Material mat = b.getType();
                    if (mat == Material.WATER || mat == Material.STATIONARY_WATER) {
                        ++countWater;
                    }
                }
            }
        }
        return countWater * 4;
    }
    
    //tells the WaterDrainer to start draining the water
    public void startWaterDrain() {
        // A new drain starts from MAX_Y with empty memory.
        initialize();
        doWaterDrain = true;
    }
    
    //tells the WaterDrainer to start restoring the water
    public void startWaterRestore() {
        // This does nothing while a drain is still running. It also returns true before any drain
        // has started, so restore can run over empty lists.
        if (!isWaterDrainComplete()) {
            return;
        }
        delay = 0;
        doWaterRestore = true;
        // Restore goes from the bottom layer up, the reverse of the drain order.
        restoreLevelY = MIN_Y;
    }
    
    public boolean isWaterDrainComplete() {
        return !doWaterDrain;
    }
    
    //checks if restoring water is complete
    public boolean isWaterRestoreComplete() {
        return !doWaterRestore;
    }
    
    //brings back the water one layer at a time
    public void restoreTick() {
        //check if there is anything left to do
        if (!doWaterRestore) {
            return;
        }
        // The end check comes before the delay, so restore stops as soon as the last layer is
        // done.
        if (restoreLevelY > MAX_Y) {
            doWaterRestore = false;
            return;
        }
        
        //check if we have to wait
        if (delay > 0) {
            --delay;
            return;
        }
        // The delay counter is shared with drainTick; startWaterRestore resets it to 0 so the
        // first layer comes back at once.
        delay = DELAY;
        
        List<Block> l = waterMemoryFlowing.get(restoreLevelY);
        for(Block b: l) {
            // The false argument skips block physics, so neighbouring blocks are not updated by
            // the change.
            b.setType(Material.WATER, false);
        }
        l.clear();
        l = waterMemoryStill.get(restoreLevelY);
        for(Block b: l) {
            b.setType(Material.STATIONARY_WATER, false);
        }
        l.clear();
        
        ++restoreLevelY;
    }
    
    //drains the water one layer at a time
    public void drainTick() {
        //check if there is anything left to do
        if (!doWaterDrain) {
            return;
        }
        // The 24 layers take 208 calls (the first call works, then 23 more layers every ninth
        // call), and the next call ends the drain.
        if (drainLevelY < MIN_Y) {
            doWaterDrain = false;
            return;
        }
        
        //check if we have to wait
        if (delay > 0) {
            --delay;
            return;
        }
        delay = DELAY;
        
        // These lists cannot be null while drainLevelY stays in MIN_Y..MAX_Y.
        List<Block> memoryStill = waterMemoryStill.get(drainLevelY);
        List<Block> memoryFlowing = waterMemoryFlowing.get(drainLevelY);
        
        //outer <0,0>-<x,0>
        for (int x = centerX; x <= boundaryMaxX; x++) {
            //check every block in the z range
            for (int z = centerZ; z <= boundaryMaxZ; z++) {
                //check the block
                Block b = world.getBlockAt(x, drainLevelY, z);
                switch (b.getType()) {
                    case WATER:
                        memoryFlowing.add(b);
                        // The center row and column are visited by two loops, but the first visit
                        // turns the block to air, so each block is recorded only once.
                        b.setType(Material.AIR, false);
                        break;
                    case STATIONARY_WATER:
                        memoryStill.add(b);
                        b.setType(Material.AIR, false);
                        break;
                }
            }
        }
        
        //outer <x,0>-<x,z>
        for (int x = centerX; x <= boundaryMaxX; x++) {
            //check every block in the z range
            for (int z = centerZ; z >= boundaryMinZ; z--) {
                //check the block
                Block b = world.getBlockAt(x, drainLevelY, z);
                switch (b.getType()) {
                    case WATER:
                        memoryFlowing.add(b);
                        b.setType(Material.AIR, false);
                        break;
                    case STATIONARY_WATER:
                        memoryStill.add(b);
                        b.setType(Material.AIR, false);
                        break;
                }
            }
        }
        
        //outer <x,z>-<0,z>
        for (int x = centerX; x >= boundaryMinX; x--) {
            //check every block in the z range
            for (int z = centerZ; z >= boundaryMinZ; z--) {
                //check the block
                Block b = world.getBlockAt(x, drainLevelY, z);
                switch (b.getType()) {
                    case WATER:
                        memoryFlowing.add(b);
                        b.setType(Material.AIR, false);
                        break;
                    case STATIONARY_WATER:
                        memoryStill.add(b);
                        b.setType(Material.AIR, false);
                        break;
                }
            }
        }
        
        //outer <0,z>-<0,0>
        for (int x = centerX; x >= boundaryMinX; x--) {
            //check every block in the z range
            for (int z = centerZ; z <= boundaryMaxZ; z++) {
                //check the block
                Block b = world.getBlockAt(x, drainLevelY, z);
                switch (b.getType()) {
                    case WATER:
                        memoryFlowing.add(b);
                        b.setType(Material.AIR, false);
                        break;
                    case STATIONARY_WATER:
                        memoryStill.add(b);
                        b.setType(Material.AIR, false);
                        break;
                }
            }
        }

        
        // Draining goes from top to bottom, one layer per working call.
        --drainLevelY;
    }
    
}
