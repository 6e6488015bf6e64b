package wtf.smokevisuals.feature;

import net.minecraft.class_2561;

import wtf.smokevisuals.command.Friends;

/**
 * Gives friends their own name colour in the player list and on their nametag.
 */
public final class FriendsHighlight {
    private FriendsHighlight() {}

    /** The label to draw: {@code original} recoloured if {@code name} is a friend
     *  and the relevant option is enabled, otherwise untouched. */
    public static class_2561 color(class_2561 original, String name, boolean tab) {
        // A null label, a disabled module, or a non-friend returns the original unchanged.
        if (original == null || !Features.friendsHighlightEnabled() || !Friends.is(name)) return original;
        if (tab ? !Features.friendsHighlightTab() : !Features.friendsHighlightNametag()) return original;
        // The alpha byte is masked off so only RGB goes into the style.
        int rgb = Features.friendsHighlightColor() & 0xFFFFFF;
        return original.method_27661().method_27694(style -> style.method_36139(rgb));
    }
}
