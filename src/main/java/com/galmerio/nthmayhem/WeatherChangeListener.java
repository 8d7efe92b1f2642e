/*
 * Cancels weather changes while the plugin disallows them, logging each prevented change when
 * DEBUG is on. LOWEST priority runs it before other handlers, and ignoreCancelled skips events
 * that are already cancelled.
 */
package com.galmerio.nthmayhem;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;

public class WeatherChangeListener implements Listener {
    
    private final NthMayhem plugin;
    
    public WeatherChangeListener(NthMayhem plugin) {
        this.plugin = plugin;
    }

    //listen for weather change events and cancel if the weather is set to be off
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onWeatherChange(WeatherChangeEvent event) {
        if (!plugin.getAllowWeatherChanges()) {
            if (NthMayhem.DEBUG) {
                plugin.logInfoMessage("[DEBUG] Prevented weather change.");
            }
            event.setCancelled(true);
        }
    }
    
}
