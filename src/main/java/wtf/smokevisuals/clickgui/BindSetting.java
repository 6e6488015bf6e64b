package wtf.smokevisuals.clickgui;

/** Extra named key of a module, for example the key Click Pearl fires on. */
public final class BindSetting {
    private final String name;
    /**
     * -1 when unbound.
     */
    private int key;

    public BindSetting(String name, int key) {
        this.name = name;
        this.key = key;
    }

    public String name() {
        return name;
    }

    public int key() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
