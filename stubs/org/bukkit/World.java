// Stand-in for the Bukkit API: a world, named, that gives the block at each position.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    int getMinHeight();
}
