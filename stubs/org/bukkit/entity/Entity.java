// Stand-in for the Bukkit API: anything that can deal damage.
package org.bukkit.entity;

public interface Entity {
}
