package wtf.smokevisuals.net;

import wtf.smokevisuals.cosmetics.CosmeticManager;
import wtf.smokevisuals.cosmetics.CosmeticType;

/**
 * Keeps the pinned server's redirect in step with the local cosmetic selection. The redirect
 * carries the selection as a short token in the first label of the host connected to, so the
 * server learns it from the handshake before the server link is up.
 */
public final class RedirectSync {
    /** The order the ids are written in. */
    private static final CosmeticType[] TYPES = {CosmeticType.HAT, CosmeticType.PET, CosmeticType.WINGS, CosmeticType.BODYWEAR};

    private static String token = "";

    private RedirectSync() {
    }

    /** Takes the selection restored at start. */
    public static void init() {
        state();
    }

    /**
     * Rebuilds the token after the selection changed: "sv" then two hex digits per slot, "xx" for
     * an empty one, e.g. "sv03xxxx0a". Ids fit the two digits, as in CosmeticSync's 8-bit frames.
     */
    public static void state() {
        StringBuilder out = new StringBuilder("sv");
        for (CosmeticType type : TYPES) {
            int id = CosmeticManager.selectedId(type);
            out.append(id < 0 ? "xx" : String.format("%02x", id & 0xFF));
        }
        token = out.toString();
    }

    /** The token the next redirect carries. */
    public static String token() {
        return token;
    }
}
