// Stand-in for the Minecraft server: an online player whose state the host sets.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer extends StandInSender implements Player {
    private final UUID uuid;
    public Location location;
    public boolean onGround = true, flying, allowFlight, sprinting, blocking, insideVehicle;
    public float fallDistance;

    StandInPlayer(String name, Location location) {
        super(name, "[" + name + "] ");
        // The same name gets the same UUID in every start, as in an offline-mode server.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public Location getLocation() { return location; }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean isOnGround() { return onGround; }

    @Override
    public boolean isFlying() { return flying; }

    @Override
    public boolean getAllowFlight() { return allowFlight; }

    @Override
    public boolean isSprinting() { return sprinting; }

    @Override
    public boolean isBlocking() { return blocking; }

    @Override
    public boolean isInsideVehicle() { return insideVehicle; }

    @Override
    public float getFallDistance() { return fallDistance; }
}
