// Stand-in for Minecraft's ServerList (class_641): the saved servers, kept in servers.json in the game
// folder (the real game uses servers.dat).
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class class_641 {
    private final class_310 client;
    private final List<class_642> field_3749 = new ArrayList<>();

    public class_641(class_310 client) {
        this.client = client;
    }

    private Path file() {
        return client.field_1697.toPath().resolve("servers.json");
    }

    public void method_2981() {
        field_3749.clear();
        try {
            if (!Files.exists(file())) return;
            for (JsonElement e : new Gson().fromJson(Files.readString(file()), JsonArray.class)) {
                JsonObject o = e.getAsJsonObject();
                field_3749.add(new class_642(o.get("name").getAsString(), o.get("ip").getAsString(), class_642.class_8678.field_45611));
            }
        } catch (IOException e) {
            // A failed read throws here, as does a failed write in method_2987, where Minecraft
            // logs these and goes on.
            throw new RuntimeException(e);
        }
    }

    public void method_2987() {
        JsonArray out = new JsonArray();
        for (class_642 server : field_3749) {
            JsonObject o = new JsonObject();
            o.addProperty("name", server.field_3752);
            o.addProperty("ip", server.field_3761);
            out.add(o);
        }
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public class_642 method_2982(int index) {
        return field_3749.get(index);
    }

    public int method_2984() {
        return field_3749.size();
    }

    public void method_2988(class_642 server, boolean hidden) {
        // hidden is ignored: Minecraft keeps hidden servers in a separate list, outside
        // method_2984's count.
        field_3749.add(server);
    }
}
