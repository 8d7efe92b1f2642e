// Stand-in for Bukkit's block Action (stubs/): the clicks the console makes.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
