import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Bukkit;
import org.bukkit.event.block.BlockPlaceEvent;
import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Plays the server's part: starts QualaLia in the stand-in server, lets Steve cheat, asks for his
 * analysis, runs each line of standard input as a console command and stops.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"));
        server.join("Admin", "QualaLia.alerts");
        StandInPlayer steve = server.join("Steve");
        server.tick(1);

        server.move(steve, 0, 3, 0);
        for (int i = 0; i < 12; i++) {
            server.callEvent(new BlockPlaceEvent(steve));
        }
        server.tick(1);
        Bukkit.dispatchCommand(server.console, "qualalia analize Steve");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            Bukkit.dispatchCommand(server.console, line);
            server.tick(1);
        }
        server.stop();
    }
}
