// Stand-in for Bukkit's WeatherChangeEvent (stubs/).
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.CancellableEvent;

public class WeatherChangeEvent extends CancellableEvent {
    /**
     * Both arguments are dropped.
     */
    public WeatherChangeEvent(World world, boolean to) {
    }
}
