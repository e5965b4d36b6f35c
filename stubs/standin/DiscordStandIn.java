// Stand-in for Discord's webhook endpoint: an HTTP server on 127.0.0.1 that prints and keeps each
// embed it receives. Run it alone with: mvn -q compile exec:java -Dexec.mainClass=standin.DiscordStandIn
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

public class DiscordStandIn {
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public DiscordStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject message = JsonParser.parseString(body).getAsJsonObject();
            received.add(message);
            // Discord also accepts a message with only content and no username or embeds; here a
            // missing embeds, username, title, description or color throws inside the handler.
            for (JsonElement element : message.getAsJsonArray("embeds")) {
                JsonObject embed = element.getAsJsonObject();
                System.out.printf("[Discord] %s: %s | %s | color #%06X%n", message.get("username").getAsString(),
                        embed.get("title").getAsString(), embed.get("description").getAsString().replace("\n", " / "),
                        embed.get("color").getAsInt());
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webhook";
    }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        DiscordStandIn discord = new DiscordStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Discord stand-in listening: " + discord.url());
    }
}
