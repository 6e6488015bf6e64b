/*
 * Checks that the pinned server entry is kept first in a server list exactly once, and that only
 * its address is redirected.
 */
package wtf.smokevisuals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_642;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.net.RedirectSync;

class PinnedServerTest {
    @BeforeAll
    static void start() {
        TestGame.start();
    }

    private static class_642 server(String address) {
        return new class_642("Server", address, class_642.class_8678.field_45611);
    }

    @Test
    void ensureKeepsThePinnedServerFirstExactlyOnce() {
        List<class_642> empty = new ArrayList<>();
        // An empty list gets the pinned entry added, so its size goes from 0 to 1.
        PinnedServer.ensure(empty);
        assertEquals(1, empty.size());
        assertTrue(PinnedServer.is(empty.get(0)));

        List<class_642> without = new ArrayList<>(List.of(server("a.example"), server("b.example")));
        // Two other servers plus the inserted entry make 3, with the pinned one at index 0.
        PinnedServer.ensure(without);
        assertEquals(3, without.size());
        assertTrue(PinnedServer.is(without.get(0)));

        class_642 pinned = server(" SmokeVisuals ");
        List<class_642> elsewhere = new ArrayList<>(List.of(server("a.example"), pinned));
        // The entry at " SmokeVisuals " counts as the pinned one despite the spaces and capitals,
        // so ensure moves it to the front rather than adding a second one.
        PinnedServer.ensure(elsewhere);
        assertEquals(List.of(pinned.field_3761, "a.example"), elsewhere.stream().map(s -> s.field_3761).toList());
        assertFalse(PinnedServer.is(server("a.example")));
    }

    @Test
    void redirectLeadsOnlyThePinnedAddressToTheConnectAddressWithTheSelectionToken() {
        RedirectSync.state();
        // Only the pinned name is rewritten, to a localhost address on port 25565, and any other
        // address comes back unchanged.
        assertEquals("svxxxxxxxx.localhost:25565", PinnedServer.redirect("smokevisuals"));
        assertEquals("a.example:25565", PinnedServer.redirect("a.example:25565"));
    }
}
