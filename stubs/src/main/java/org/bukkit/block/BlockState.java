// Stand-in for Bukkit's BlockState (stubs/).
package org.bukkit.block;

public interface BlockState {
}
