// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final net.minecraft.client.renderer.MultiBufferSource.BufferSource bufferSource = new net.minecraft.client.renderer.MultiBufferSource.BufferSource();
    private final int width;
    private final int height;

    public GuiGraphics(net.minecraft.client.Minecraft minecraft, net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers) {
        this.width = minecraft.m_91268_().m_85445_();
        this.height = minecraft.m_91268_().m_85446_();
    }

    public int m_280182_() { return width; }
    public int m_280206_() { return height; }
    public PoseStack m_280168_() { return pose; }
    public net.minecraft.client.renderer.MultiBufferSource.BufferSource m_280091_() { return bufferSource; }
    public void m_286007_(Runnable draw) { draw.run(); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}
    public void m_280656_(int x1, int x2, int y, int color) {}
    public void m_280315_(int x, int y1, int y2, int color) {}
    public void m_280637_(int x, int y, int width, int height, int color) {}
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return x + font.m_92895_(text); }
    public int m_280488_(Font font, String text, int x, int y, int color) { return x + font.m_92895_(text); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return x + font.m_92852_(text); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return x; }
    public void m_280137_(Font font, String text, int x, int y, int color) {}
    public void m_280653_(Font font, Component text, int x, int y, int color) {}

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {}
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                          int texWidth, int texHeight) {}
    public void m_280159_(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {}

    public void m_280480_(ItemStack stack, int x, int y) {}
    public void m_280203_(ItemStack stack, int x, int y) {}
    public void m_280370_(Font font, ItemStack stack, int x, int y) {}
    public void m_280302_(Font font, ItemStack stack, int x, int y, String text) {}

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {}
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {}
    public void m_280666_(Font font, java.util.List<? extends Component> lines, int mouseX, int mouseY) {}
    public void m_280245_(Font font, java.util.List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {}
    public void m_280677_(Font font, java.util.List<? extends Component> lines,
                          java.util.Optional<?> image, int mouseX, int mouseY) {}
}
