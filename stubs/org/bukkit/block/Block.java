// Stand-in for the Bukkit API: a block, as far as the plugin reads it.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
