/*
 * Checks chest filling by loot tier and refill delay, reloading of the loot file, and the
 * axe-based copy, paste, save and load commands. Chests sit at y 16, and the wool block under one
 * chooses its tier.
 */
package com.galmerio.nthmayhem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class ChestAndMapEditTest extends StandInTest {

	private Inventory chest(int x, int z) {
		// Reads the chest's inventory straight from the block state, with no player opening it.
		return ((Chest) world().getBlockAt(x, 16, z).getState()).getInventory();
	}

	private List<ItemStack> open(int x, int z) {
		// A right click by a player is what triggers filling, so this opens the chest first and
		// then lists its contents.
		run("click bob right " + x + " 16 " + z);
		return chest(x, z).getItems();
	}

	@Test
	public void chestsFillFromTheMatchingTierOnceUntilTheirRefillDelay() throws Exception {
		setUpArena();
		configure("chest-refill-inner", 1, "chest-refill-outer", 2);
		// The inner chest at 3,3 stands near the centre; the wool under the chest at 20,20 chooses
		// a tier that gives five items, while the chest at -20,20 gets nothing.
		run("join bob", "setblock 3 16 3 CHEST", "setblock 20 16 20 CHEST", "setblock 20 15 20 WOOL 14",
				"setblock -20 16 20 CHEST", "setblock -20 15 20 WOOL 3");
		List<ItemStack> inner = open(3, 3);
		assertEquals(3, inner.size());
		for(ItemStack item : inner)
			assertTrue(Arrays.asList(Material.WOOD_SWORD, Material.APPLE, Material.BREAD, Material.ARROW).contains(item.getType()));
		assertEquals(5, open(20, 20).size());
		assertEquals(0, open(-20, 20).size());

		chest(3, 3).clear();
		chest(20, 20).clear();
		// A chest emptied by hand is not filled again before its delay runs out.
		assertEquals(0, open(3, 3).size());
		// One second of refill delay is 20 ticks, so the inner chest fills again while the outer
		// one, with a delay of two seconds, does not yet.
		run("wait 20");
		assertEquals(3, open(3, 3).size());
		assertEquals(0, open(20, 20).size());
		run("wait 20");
		assertEquals(5, open(20, 20).size());

		chest(20, 20).clear();
		// Resetting the timers lets the outer chest fill again at once.
		assertTrue(run("m resetchests").contains("All chest timers are now reset."));
		assertEquals(5, open(20, 20).size());

		// The other half of an opened double chest is not filled again before the delay.
		run("setblock 5 16 -3 CHEST", "setblock 6 16 -3 CHEST");
		open(5, -3);
		// Slot 53 is only on the far side of the double chest, so opening the other half must show
		// the same stone.
		chest(5, -3).setItem(53, new ItemStack(Material.STONE));
		assertTrue(open(6, -3).contains(chest(5, -3).getItem(53)));
	}

	@Test
	public void reloadTakesChangedLootTiers() throws Exception {
		setUpArena();
		File file = new File(plugin.getDataFolder(), "chest_loot.yml");
		YamlConfiguration loot = YamlConfiguration.loadConfiguration(file);
		loot.set("loot-tiers.1.loot-table", Arrays.asList("BOW"));
		// An unknown block name marks tier 2 as broken, and the reload reports it while still
		// taking tier 1's new loot.
		loot.set("loot-tiers.2.block-under", "NOT_A_BLOCK");
		loot.save(file);
		assertTrue(run("m reload").contains("Chest loot definition errors for loot tier 2."));
		run("join bob", "setblock 3 16 3 CHEST");
		for(ItemStack item : open(3, 3)) assertEquals(Material.BOW, item.getType());
	}

	@Test
	public void axeSelectionCopiesPastesSavesAndLoads() throws Exception {
		run("join admin creative", "op admin", "join bob", "hold admin WOOD_AXE", "hold bob WOOD_AXE",
				"fill 0 16 0 2 17 2 GOLD_BLOCK", "setblock 1 17 1 WOOL 14");
		// Before any selection, copy and paste give their own messages.
		assertTrue(run("as admin //copy").contains("Select both corners"));
		assertTrue(run("as admin //paste").contains("The clipboard is empty."));
		// A non-operator's axe click sets no corner.
		run("click bob left 5 16 5");
		assertTrue(run("click admin left 0 16 0").contains("First corner set."));
		assertTrue(run("click admin right 2 17 2").contains("Second corner set."));
		// The box from 0,16,0 to 2,17,2 is 3 by 2 by 3, so 18 blocks.
		assertTrue(run("as admin //copy").contains("Copied 18 blocks."));
		run("fill 0 16 0 2 17 2 AIR");
		run("as admin //paste");
		assertEquals(Material.GOLD_BLOCK, typeAt(2, 16, 0));
		// The wool's data value survives the copy and paste.
		assertEquals(14, world().getBlockAt(1, 17, 1).getData());

		run("as admin //save a1");
		assertTrue(new File(plugin.getDataFolder(), "a1").exists());
		// The restart clears the clipboard, so only the saved file can bring the blocks back.
		restart();
		run("join admin creative", "op admin", "join bob", "fill 0 16 0 2 17 2 AIR");
		assertTrue(run("as admin //load nothing").contains("Couldn't load clipboard nothing."));
		assertTrue(run("as admin //load a1").contains("Clipboard a1 loaded."));
		run("as admin //paste");
		// 18 blocks minus the single wool block leaves 17 gold blocks.
		assertTrue(run("count 0 16 0 2 17 2 GOLD_BLOCK").contains(": 17"));
		// A non-operator's "//" command is left to the server, which doesn't know it.
		assertTrue(run("as bob //paste").contains("Unknown command."));
	}
}
