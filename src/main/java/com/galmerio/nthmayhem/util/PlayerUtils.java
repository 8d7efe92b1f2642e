package com.galmerio.nthmayhem.util;

import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerUtils {

	/**
	 * Restore a player's health, food level and saturation.
	 * @param player target player
	 */
	public static void topPlayerHealth(Player player) {
		// Offline players are left unchanged, as in every method here.
		if(!player.isOnline()) return;
		player.setHealth(player.getMaxHealth());
		// 20 is the full food bar.
		player.setFoodLevel(20);
		player.setSaturation(10);
	}

	/**
	 * Clear all potion effects from the given player.
	 * @param player The player.
	 */
	public static void clearPlayerPotionEffects(Player player) {
		if(!player.isOnline()) return;
		for(PotionEffect effect : player.getActivePotionEffects()) {
			player.removePotionEffect(effect.getType());
		}
	}

	/**
	 * Clear a player's inventory entirely including gear.
	 * @param player The player.
	 */
	public static void clearPlayerInventory(Player player) {
		if(!player.isOnline()) return;
		PlayerInventory inv = player.getInventory();
		inv.clear();

		EntityEquipment gear = player.getEquipment();
		gear.setBoots(null);
		gear.setChestplate(null);
		gear.setHelmet(null);
		gear.setLeggings(null);

		// Cleared after the inventory, so the held item is emptied as well.
		player.setItemInHand(null);
	}

	/**
	 * Disable player movement and jumping.
	 * @param player The player.
	 */
	public static void freezePlayer(Player player) {
		if(!player.isOnline()) return;
		player.setWalkSpeed(0.0f);
		// 10000 ticks is 500 seconds at 20 ticks per second; after that jumping returns unless the
		// effect is applied again.
		player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 10000, 128));
	}

	/**
	 * Enable player movement and jumping.
	 * @param player The player.
	 */
	public static void unfreezePlayer(Player player) {
		if(!player.isOnline()) return;
		// 0.2 is the default walk speed; any other speed set before freezing is not restored.
		player.setWalkSpeed(0.2f);
		player.removePotionEffect(PotionEffectType.JUMP);
	}
}
