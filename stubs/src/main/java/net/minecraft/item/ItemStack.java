// Stand-in for Minecraft's ItemStack (not the real class), written from SRP Logger's calls.
package net.minecraft.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean func_190926_b() {
        return item == null || count <= 0;
    }

    public Item func_77973_b() {
        return item;
    }

    public int func_190916_E() {
        return count;
    }

    /**
     * No lang file is loaded here, so the name is the item's translation key.
     */
    public String func_82833_r() {
        return item == null ? "air" : item.getTranslationKey();
    }
}
