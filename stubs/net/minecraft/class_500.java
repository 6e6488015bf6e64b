// Stand-in for Minecraft's MultiplayerScreen (class_500): the saved server list and its widget.
package net.minecraft;

public class class_500 extends class_437 {
    private final class_437 field_3049;
    private class_641 field_3040;
    protected class_4267 field_3043;
    private class_4185 field_3041 = new class_4185();
    private class_4185 field_3047 = new class_4185();

    public class_500(class_437 parent) {
        super(class_2561.method_43470("Play Multiplayer"));
        this.field_3049 = parent;
    }

    /**
     * Unlike Minecraft, this reloads the list and rebuilds the widget on every call, and makes no
     * buttons or LAN scan.
     */
    @Override
    protected void method_25426() {
        field_3040 = new class_641(field_22787);
        field_3040.method_2981();
        field_3043 = new class_4267(this, field_3040);
    }

    public class_641 method_2529() {
        return field_3040;
    }

    public class_4267 serverListWidget() {
        return field_3043;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(field_3049);
    }
}
