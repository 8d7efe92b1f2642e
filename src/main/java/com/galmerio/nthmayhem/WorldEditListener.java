/*
 * Gives operators simple map editing: an axe click on a block records one of two corners, and chat
 * commands starting with "//" copy the box between them, paste it back, or save and load it as a
 * file in the plugin's data folder. The corners and the clipboard are single fields on this
 * listener, so all operators share one selection and one clipboard. Commands are caught before
 * normal command handling and cancelled once handled.
 */
package com.galmerio.nthmayhem;

import com.galmerio.nthmayhem.mapedit.Clipboard;
import com.galmerio.nthmayhem.mapedit.MapEditor;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Map editing for operators: a wooden axe selects two corners (left click the first, right click
 * the second), and //copy, //paste, //save NAME and //load NAME work on one clipboard. Saved
 * clipboards are files in the plugin's data folder.
 */
public class WorldEditListener implements Listener {
	/**
	 * Used only for its data folder, which sets where //save writes and //load reads.
	 */
	private final NthMayhem plugin;
	private final MapEditor mapEditor = new MapEditor();
	/**
	 * Both corners stay null until the first axe click of each kind, and stay set after a copy, so
	 * one selection can be copied many times.
	 */
	private Location corner1;
	private Location corner2;
	/**
	 * Null until the first //copy or successful //load; each of these replaces it whole.
	 */
	private Clipboard clipboard;

	public WorldEditListener(NthMayhem plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onAxeClick(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		ItemStack item = player.getItemInHand();
		// Non-operators and clicks with any other item return here, so the event keeps its normal
		// effect.
		if(!player.isOp() || item == null || item.getType() != Material.WOOD_AXE) return;

		// Clicks in the air and physical actions take the final else and are not cancelled.
		if(event.getAction() == Action.LEFT_CLICK_BLOCK) {
			corner1 = event.getClickedBlock().getLocation();
			player.sendMessage(ChatColor.GREEN + "First corner set.");
		}
		else if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			corner2 = event.getClickedBlock().getLocation();
			player.sendMessage(ChatColor.GREEN + "Second corner set.");
		}
		else return;

		// The axe click only selects; it does not break or use the block.
		event.setCancelled(true);
	}

	@EventHandler
	public void onEditCommand(PlayerCommandPreprocessEvent event) {
		Player player = event.getPlayer();
		// Splits on single spaces, so "//save  a1" with two spaces gives three parts and gets the
		// usage message.
		String[] args = event.getMessage().split(" ");
		// A non-operator's message is left uncancelled, so the server still handles it as an
		// ordinary command.
		if(!player.isOp()) return;

		// Lower-casing lets "//COPY" match; any other command reaches the default branch and is
		// left alone.
		switch(args[0].toLowerCase()) {
			case "//copy": commandCopy(player); break;
			case "//paste": commandPaste(player); break;
			case "//save": commandSave(player, args); break;
			case "//load": commandLoad(player, args); break;
			default: return;
		}
		// Cancelling stops the server from also dispatching the message as a command of its own.
		event.setCancelled(true);
	}

	private void commandCopy(Player player) {
		if(corner1 == null || corner2 == null) {
			player.sendMessage(ChatColor.RED + "Select both corners with a wooden axe first.");
			return;
		}
		// Corners at 0,16,0 and 2,17,2 give a box of 3 by 2 by 3, so 18 blocks.
		clipboard = mapEditor.copyArea(corner1, corner2);
		player.sendMessage(ChatColor.GREEN + "Copied " + clipboard.size() + " blocks.");
	}

	private void commandPaste(Player player) {
		if(clipboard == null || clipboard.isEmpty()) {
			player.sendMessage(ChatColor.RED + "The clipboard is empty.");
			return;
		}
		// Pastes at the origin the clipboard carries, so where the player stands plays no part.
		mapEditor.pasteArea(clipboard.getOrigin(), clipboard);
		player.sendMessage(ChatColor.GREEN + "Pasted " + clipboard.size() + " blocks.");
	}

	private void commandSave(Player player, String[] args) {
		if(args.length != 2) {
			player.sendMessage(ChatColor.RED + "Usage: //save NAME");
			return;
		}
		// The name becomes a bare file name under the data folder, so "//save a1" writes a file
		// named a1 with no extension.
		if(!Clipboard.saveToFile(new File(plugin.getDataFolder(), args[1]).getPath(), clipboard)) {
			player.sendMessage(ChatColor.RED + "The clipboard is empty or could not be saved.");
			return;
		}
		player.sendMessage(ChatColor.GREEN + "Clipboard saved as " + args[1] + ".");
	}

	private void commandLoad(Player player, String[] args) {
		if(args.length != 2) {
			player.sendMessage(ChatColor.RED + "Usage: //load NAME");
			return;
		}
		Clipboard loaded = Clipboard.loadFromFile(new File(plugin.getDataFolder(), args[1]).getPath());
		// On failure the current clipboard is kept unchanged.
		if(loaded == null) {
			player.sendMessage(ChatColor.RED + "Couldn't load clipboard " + args[1] + ".");
			return;
		}
		clipboard = loaded;
		player.sendMessage(ChatColor.GREEN + "Clipboard " + args[1] + " loaded.");
	}
}
