// Stand-in for Minecraft's ServerInfo (class_642): a saved server's name and address.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;
    public class_2561 field_3753;

    /**
     * The type is ignored in this stub, while Minecraft's server info keeps it.
     */
    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
    }

    /** Where a server entry comes from. */
    public enum class_8678 { field_45611, field_45612, field_45613 }
}
