// Stand-in for the Bukkit API: the block materials the plugin and its hosts use.
package org.bukkit;

public enum Material {
    AIR, WATER, LAVA
}
