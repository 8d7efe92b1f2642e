/*
 * Fills a chest with random loot when a player right-clicks it, choosing the loot tier by the type
 * and data value of the block under the chest. The chest is then blocked from refilling for a
 * delay. Loot tiers come from chest_loot.yml or from addLootTier. refillDelays maps each looted
 * chest location to the number of refillTick calls left before it can be filled again. The delay
 * is shorter or longer depending on whether the chest lies within the arena's center radius, which
 * is read from ArenaConfig.
 */
package com.galmerio.nthmayhem;

import com.galmerio.nthmayhem.util.LocationUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ChestController implements Listener {
	public static final String CONFIG_FILE_NAME = "chest_loot.yml";
	
	NthMayhem plugin;
	Random random = new Random();
	/**
	 * A key being present means the chest is looted and waiting. Its value counts down once per
	 * refillTick call.
	 */
	Map<Location, Integer> refillDelays = new HashMap<>();
	Set<LootTier> chestLoot = new HashSet<>();
	
	public ChestController(NthMayhem plugin) {
		this.plugin = plugin;
	}
	
	public void loadConfig() {
        FileConfiguration config = plugin.getConfig(CONFIG_FILE_NAME);
        
        //load loot tiers and put in lootTier set
        for(String tierKeyS : config.getConfigurationSection("loot-tiers").getKeys(false)) {
        	try {
        		int tierKey = Integer.parseInt(tierKeyS);
        		Material material = Material.valueOf(config.getString(String.format("loot-tiers.%s.block-under",tierKeyS)));
        		int damage = Integer.parseInt(config.getString(String.format("loot-tiers.%s.block-meta",tierKeyS)));
        		int count = Integer.parseInt(config.getString(String.format("loot-tiers.%s.loot-count",tierKeyS)));

        		// block-meta is narrowed to a short and later compared with the data value of the
        		// block under the chest.
        		LootTier lootTier = new LootTier(tierKey,material,(short)damage);
        		lootTier.setItemCount(count);
        			
        		List<String> lootS = config.getStringList(String.format("loot-tiers.%s.loot-table",tierKeyS));
        		for(String itemS : lootS) {
        			// Each entry becomes a single item, and one unknown name rejects the whole
        			// tier.
        			Material itemMat = Material.valueOf(itemS);
        			lootTier.addLootItem(new ItemStack(itemMat));
        		}
        		chestLoot.add(lootTier);
        		
        	} catch(Exception e) { 	
        		plugin.logErrorMessage(String.format("Chest loot definition errors for loot tier %s. This tier won't be available ingame until errors are fixed.",tierKeyS));
        		if(NthMayhem.DEBUG)
        			e.printStackTrace();
        	}
        }
	}

	public void clearLootTiers() {
		chestLoot.clear();
	}

	public void addLootTier(LootTier lootTier) {
		chestLoot.add(lootTier);
	}

	public void refillTick() {
		if(refillDelays.isEmpty())
			return;
	
		// Entries are removed through the iterator so the map can shrink during the loop. The put
		// below only replaces the value of an existing key, which HashMap allows while iterating.
		Iterator<Location> iterator = refillDelays.keySet().iterator();
		while(iterator.hasNext()) {
			Location key = iterator.next();
			int delay = refillDelays.get(key) - 1;

			// For example, a delay of 3 becomes 2, then 1, and is removed on the third call, so
			// the chest can be looted again.
			if(delay <= 0)
				iterator.remove();
			else
				refillDelays.put(key,delay);
		}
	}

	public boolean isOpened(Location loc) {
		// A null location counts as opened, so addOpenedChest and onChestOpen skip it.
		return loc == null ? true : refillDelays.containsKey(loc);
	}

	public void addOpenedChest(Location loc) {
		if(loc != null && !isOpened(loc)) {
			int delay;
			// Compares squared distances, so no square root is needed. For example, a chest 6 and
			// 8 blocks off the center gives 36 + 64 = 100, which counts as inner when
			// centerRadiusSq is 100.
			if(LocationUtils.distanceSquaredXZ(loc, plugin.getArenaConfig().getCenter()) <= plugin.getArenaConfig().getCenterRadiusSq())
				delay = plugin.getChestRefillInnerDelay();
			else
				delay = plugin.getChestRefillOuterDelay();
			
			if(NthMayhem.DEBUG)
				plugin.logInfoMessage(String.format("Chest opened at %s. Refill delay = %d",
						LocationUtils.simpleLocationToString(loc),delay));
			
			refillDelays.put(loc, delay);
		} else {
			if(NthMayhem.DEBUG)
				plugin.logInfoMessage(String.format("Chest already opened at %s.",
						LocationUtils.simpleLocationToString(loc)));
		}		
	}

	public void clearOpenedChests() {
		refillDelays.clear();
	}

	/**
	 * LOW priority runs before handlers at higher priorities. ignoreCancelled skips clicks that an
	 * earlier handler already cancelled.
	 */
	@EventHandler(priority=EventPriority.LOW, ignoreCancelled=true)
	public void onChestOpen(PlayerInteractEvent event) {
		if(event.getAction() != Action.RIGHT_CLICK_BLOCK) //ignore other actions
			return;

		Block clickedBlock = event.getClickedBlock();
		Player player = event.getPlayer();
		if(player == null || clickedBlock == null) {
			if(NthMayhem.DEBUG) plugin.logInfoMessage("ChestController.onChestOpen() player or block null");
			return; //not likely
		}

		Inventory inv = null;
		int size = 0; //used for calculating random slot 

		if(clickedBlock.getState() instanceof Chest) {  //check for chest
			inv = ((Chest)clickedBlock.getState()).getInventory();
			// The state of either half of a double chest gives the inventory of both halves.
			size = inv.getHolder() instanceof DoubleChest ? 2 : 1;
		} else if(clickedBlock.getState() instanceof DoubleChest) { //check for double chest
			size = 2;
			inv = ((DoubleChest)clickedBlock.getState()).getInventory();
		} else {
			return; //not a chest or double chest, do nothing
		}

		// Both halves of a double chest are tracked under the one location midway between them.
		Location chestLocation = size == 2 ? ((DoubleChest)inv.getHolder()).getLocation() : clickedBlock.getLocation();
		if(isOpened(chestLocation)) {
			if(NthMayhem.DEBUG) plugin.logInfoMessage("ChestController.onChestOpen() chest already opened");
			return; //do nothing if already opened
		}

		//get block under chest
		Block blockUnder = clickedBlock.getRelative(0, -1, 0);
		if(blockUnder == null) {
			if(NthMayhem.DEBUG) plugin.logInfoMessage("ChestController.onChestOpen() block under is null");
			return; //no block under, this likely never happens
		}

		boolean lootFound = false;
		for(LootTier lootTier : chestLoot) {
			// Tiers are tried in HashSet iteration order. The first tier whose material and data
			// value both match the block under the chest is used.
			if(lootTier.getMaterial() != blockUnder.getType() || lootTier.getDamage() != blockUnder.getData())
				continue; //find configured block under chest, no match - continue
			
			// The chest is marked opened before it is filled, so a second click during the delay
			// returns early at isOpened. The clear below empties both halves of a double chest,
			// because they share one inventory.
			addOpenedChest(chestLocation);
			if(NthMayhem.DEBUG) plugin.logInfoMessage(String.format("Chest tier: %d",lootTier.getTier()));
			
			//first clear any previous items in chest
			inv.clear();

			List<ItemStack> lootTable = lootTier.getLootTable();

			if(lootTable == null) {
				if(NthMayhem.DEBUG) plugin.logErrorMessage(String.format(
						"Loot tier %d has no loot table defined!",lootTier.getTier()));
				return; //bad config, no loot defined for tier
			}

			for(int i = 0;i < lootTier.getItemCount(); i++) {
				// Items are drawn with replacement, so one loot entry can appear several times.
				// new ItemStack copies each item, so the stacks in the chest don't share the
				// tier's ItemStack.
				ItemStack item = lootTable.get(random.nextInt(lootTable.size()));
				int tries = 0;
				
				// Slots are drawn from 0..25 for a single chest or 0..51 for a double one.
				int slot = random.nextInt(26*size);
				
				// Up to ten redraws look for an empty slot. After that, the item replaces whatever
				// is in the last slot drawn.
				while(inv.getItem(slot) != null) {
					if(++tries > 10)
						break;

					slot = random.nextInt(26*size);
				}
				
				if(NthMayhem.DEBUG) plugin.logInfoMessage("ChestController.onChestOpen() added item to chest " + item);
				inv.setItem(slot,new ItemStack(item));
			}

			lootFound = true;
			break;
		}

		// Without a matching tier the chest is left untouched and not marked opened, so every
		// later click repeats the lookup.
		if(!lootFound && NthMayhem.DEBUG) {
			plugin.logErrorMessage(String.format(
					"Couldn't find loot tier for chest at location %s. Make sure it has the right block under it.",
					LocationUtils.simpleLocationToString(clickedBlock.getLocation())));
		}
	}

}
