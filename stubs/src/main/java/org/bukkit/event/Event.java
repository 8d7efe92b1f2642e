// Stand-in for Bukkit's Event (stubs/): the base of what PluginManager.callEvent hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
