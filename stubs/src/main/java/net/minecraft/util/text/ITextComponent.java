// Stand-in for Minecraft's ITextComponent (not the real interface), written from SRP Logger's calls.
package net.minecraft.util.text;

public interface ITextComponent {
    /**
     * The text without formatting.
     */
    String func_150260_c();
}
