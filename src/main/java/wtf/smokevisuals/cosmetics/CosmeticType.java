/*
 * Lists the cosmetic categories, each with a resource folder name and a display label; byFolder
 * maps a folder name back to its type by exact match and returns null when none matches.
 */
package wtf.smokevisuals.cosmetics;

public enum CosmeticType {
   HAT("hat", "Шапки"),
   PET("pet", "Животные"),
   WINGS("wings", "Крылья"),
   BODYWEAR("bodywear", "Рюкзаки"),
   EMOTE("emote", "Эмоции");

   private final String folder;
   private final String label;

   private CosmeticType(String folder, String label) {
      this.folder = folder;
      this.label = label;
   }

   public String folder() {
      return this.folder;
   }

   public String label() {
      return this.label;
   }

   public static CosmeticType byFolder(String folder) {
      for(CosmeticType type : values()) {
         if (type.folder.equals(folder)) {
            return type;
         }
      }

      return null;
   }
}
