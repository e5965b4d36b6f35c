// Stand-in for the Minecraft server: a command sender that prints, without colour codes, and keeps
// every message it receives.
package standin;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {
    private final String name;
    private final String shownAs;
    public final Set<String> permissions = ConcurrentHashMap.newKeySet();
    public final List<String> messages = new CopyOnWriteArrayList<>();

    StandInSender(String name, String shownAs) {
        this.name = name;
        this.shownAs = shownAs;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) {
        String plain = ChatColor.stripColor(message);
        messages.add(plain);
        System.out.println(shownAs + plain);
    }

    /** Permission names compare ignoring case, as on a real server. */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.stream().anyMatch(permission::equalsIgnoreCase);
    }

    /** True when a received message holds the text. */
    public boolean received(String text) {
        return messages.stream().anyMatch(m -> m.contains(text));
    }
}
