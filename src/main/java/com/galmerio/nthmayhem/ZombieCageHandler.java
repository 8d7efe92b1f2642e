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
//to manage the opening and closing of the iron bar cages
public class ZombieCageHandler {
    
    //the minimum y value to open from
    public static final int MIN_Y = 17;
    /**
     * Layers MIN_Y to MAX_Y inclusive are opened, 14 layers in all.
     */
    public static final int MAX_Y = 30;
    /**
     * One call in three does work. The 14 layers take 40 calls, and the next call ends the
     * opening.
     */
    public static final int DELAY = 2;
    private NthMayhem plugin;
    
    private boolean doCageOpen = false;
    private boolean doCageClose = false;
    private int openLevelY;
    private int closeLevelY;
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
     * Removed bars, keyed by layer, so closeTick can put back exactly those blocks.
     */
    private Map<Integer,List<Block>> ironBars = new HashMap<>();
    
    //constructor
    //initialize all the lists needed
    public ZombieCageHandler(NthMayhem plugin) {
        this.plugin = plugin;

        //initialize the dictionaries
        for (int y = MIN_Y; y <= MAX_Y; y++) {
            // Every layer in MIN_Y..MAX_Y gets a list, so get() never returns null in that range.
            ironBars.put(y, new ArrayList<Block>());
        }
    }
    
    /**
     * Clears all recorded bars, so any bars not yet put back are forgotten.
     */
    public void initialize() {
        
        //get needed values
        Location loc = plugin.getArenaConfig().getCenter();
        // The scan square is center plus or minus the rounded boundary radius.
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
        doCageOpen = false;
        doCageClose = false;
        openLevelY = MAX_Y;
        delay = 0;
        
        //clear the maps
        for (int y = MIN_Y; y <= MAX_Y; y++) {
            ironBars.get(y).clear();
        }
    }
    
    //estimates the number of iron bars by counting one quadrant and multiplying by four
    public int getIronBarCount() {
        // Counts only the quadrant with x and z at or above the center, including the center row
        // and column, over layers 40 down to 21.
        int countIronBars = 0;
        
        //search layer by layer from top to bottom
        for (int y = 40; y > 20; y--) {
            for (int x = centerX; x <= boundaryMaxX; x++) { 
                for (int z = centerZ; z <= boundaryMaxZ; z++) {
                    Block b = world.getBlockAt(x, y, z);
                    Material mat = b.getType();
                    if (mat == Material.IRON_FENCE) {
                        ++countIronBars;
                    }
                }
            }
        }
        return countIronBars * 4;
    }
    
    //tells the handler to start opening the cages
    public void startOpeningCages() {
        // Opening starts from MAX_Y with empty memory.
        initialize();
        doCageOpen = true;
    }
    
    //tells the handler to start closing the cages again
    public void startClosingCages() {
        // This does nothing while opening is still running. Closing goes bottom-up from MIN_Y, the
        // reverse of opening.
        if (!isCageOpenComplete()) {
            return;
        }
        delay = 0;
        doCageClose = true;
        closeLevelY = MIN_Y;
    }
    
    public boolean isCageOpenComplete() {
        return !doCageOpen;
    }
    
    //checks if closing the cages is complete
    public boolean isCageCloseComplete() {
        return !doCageClose;
    }
    
    //brings back the iron bars one layer at a time
    public void closeTick() {
        //check if there is anything left to do
        if (!doCageClose) {
            return;
        }
        // The end check comes before the delay, so closing stops right after the last layer.
        if (closeLevelY > MAX_Y) {
            doCageClose = false;
            return;
        }
        
        //check if we have to wait
        if (delay > 0) {
            --delay;
            return;
        }
        // The delay counter is shared with openTick; startClosingCages resets it so the first
        // layer comes back at once.
        delay = DELAY;
        
        List<Block> l = ironBars.get(closeLevelY);
        for(Block b: l) {
            // The false argument skips block physics when the bars are put back.
            b.setType(Material.IRON_FENCE, false);
        }
        l.clear();
        
        ++closeLevelY;
    }
    
    //removes the iron bars one layer at a time
    public void openTick() {
        //check if there is anything left to do
        if (!doCageOpen) {
            return;
        }
        // The end check comes before the delay, so the call right after the last layer ends the
        // opening.
        if (openLevelY < MIN_Y) {
            doCageOpen = false;
            return;
        }
        
        //check if we have to wait
        if (delay > 0) {
            --delay;
            return;
        }
        delay = DELAY;
        
        List<Block> myIronBars = ironBars.get(openLevelY);
        
        //outer <0,0>-<x,0>
        for (int x = centerX; x <= boundaryMaxX; x++) {
            //check every block in the z range
            for (int z = centerZ; z <= boundaryMaxZ; z++) {
                //check the block
                Block b = world.getBlockAt(x, openLevelY, z);
                switch (b.getType()) {
                    case IRON_FENCE:
                        myIronBars.add(b);
                        // The center row and column are visited by two loops, but the first visit
                        // turns the block to air, so each bar is recorded only once.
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
                Block b = world.getBlockAt(x, openLevelY, z);
                switch (b.getType()) {
                    case IRON_FENCE:
                        myIronBars.add(b);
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
                Block b = world.getBlockAt(x, openLevelY, z);
                switch (b.getType()) {
                    case IRON_FENCE:
                        myIronBars.add(b);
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
                Block b = world.getBlockAt(x, openLevelY, z);
                switch (b.getType()) {
                    case IRON_FENCE:
                        myIronBars.add(b);
                        b.setType(Material.AIR, false);
                        break;
                }
            }
        }

        
        // Opening goes from top to bottom, one layer per working call.
        --openLevelY;
    }
    
}
