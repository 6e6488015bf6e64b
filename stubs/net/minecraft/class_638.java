// Stand-in for Minecraft's ClientWorld (class_638): the world the client shows, with its players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_638 extends class_1937 {
    public static final class_5321<class_1937> OVERWORLD = new class_5321<>(class_2960.method_60656("overworld"));
    private final class_269 scoreboard = new class_269();

    public class_638() {
        super(OVERWORLD);
    }

    public Iterable<class_1297> method_18112() {
        return new ArrayList<>(entities);
    }

    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 entity : entities) if (entity instanceof class_742 player) players.add(player);
        return players;
    }

    public class_1657 method_18470(UUID id) {
        for (class_742 player : method_18456()) if (player.method_5667().equals(id)) return player;
        return null;
    }

    public void method_53875(class_1297 entity) {
        entities.add(entity);
    }

    public void method_2945(int id, class_1297.class_5529 reason) {
        // The reason is ignored: the entity only leaves the list, while Minecraft also marks it
        // removed with that reason.
        entities.removeIf(e -> e.method_5628() == id);
    }

    public class_269 method_8428() {
        return scoreboard;
    }

    /** One game tick: every entity ticks and time moves on. */
    public void tick() {
        method_29959(method_75260() + 1, method_8532() + 1);
        for (class_1297 entity : new ArrayList<>(entities)) entity.method_5773();
        entities.removeIf(class_1297::method_31481);
    }

    /** The client world's properties, time of day among them. */
    public static class class_5271 {
    }
}
