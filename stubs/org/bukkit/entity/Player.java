// Stand-in for the Bukkit API: an online player, with the state the plugin reads.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    boolean isOnGround();

    boolean isFlying();

    boolean getAllowFlight();

    boolean isSprinting();

    boolean isBlocking();

    boolean isInsideVehicle();

    float getFallDistance();
}
