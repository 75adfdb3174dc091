// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Records each string drawn as a Text at its transformed place for the host to read, instead of
 * rendering it; fills, lines, textures and items draw nothing here, unlike the game.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final net.minecraft.client.renderer.MultiBufferSource.BufferSource bufferSource = new net.minecraft.client.renderer.MultiBufferSource.BufferSource();
    private final int width;
    private final int height;
    private final java.util.List<Text> drawn = new java.util.ArrayList<>();
    private final java.util.ArrayDeque<int[]> scissors = new java.util.ArrayDeque<>();

    /**
     * The buffers passed in are ignored, unlike the game, which draws through them; m_280091_
     * hands out this class's own buffer source instead.
     */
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
    /** enableScissor: what is drawn from here is cut to the area (within any area already set). */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        org.joml.Vector3f from = pose.m_85850_().m_252922_().transformPosition(x1, y1, 0.0F, new org.joml.Vector3f());
        org.joml.Vector3f to = pose.m_85850_().m_252922_().transformPosition(x2, y2, 0.0F, new org.joml.Vector3f());
        int[] area = {Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y)};
        int[] outer = scissors.peekLast();
        if (outer != null) area = new int[] {Math.max(area[0], outer[0]), Math.max(area[1], outer[1]),
                Math.min(area[2], outer[2]), Math.min(area[3], outer[3])};
        scissors.addLast(area);
    }

    /** disableScissor: back to the area set before. */
    public void m_280618_() { scissors.pollLast(); }

    /**
     * Colour and shadow are ignored here; the game draws the text in that colour.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return draw(font, text, x, y); }
    public int m_280488_(Font font, String text, int x, int y, int color) { return draw(font, text, x, y); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return draw(font, text.getString(), x, y); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return draw(font, text.toString(), x, y); }
    public void m_280137_(Font font, String text, int x, int y, int color) { draw(font, text, x - font.m_92895_(text) / 2, y); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {}
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                          int texWidth, int texHeight) {}
    public void m_280159_(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {}

    public void m_280480_(ItemStack stack, int x, int y) {}
    public void m_280203_(ItemStack stack, int x, int y) {}
    public void m_280370_(Font font, ItemStack stack, int x, int y) {}
    public void m_280302_(Font font, ItemStack stack, int x, int y, String text) {}

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) { tooltip(font, java.util.List.of(stack.m_41786_().getString()), mouseX, mouseY); }
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) { tooltip(font, java.util.List.of(text.getString()), mouseX, mouseY); }
    public void m_280666_(Font font, java.util.List<? extends Component> lines, int mouseX, int mouseY) {
        tooltip(font, lines.stream().map(Component::getString).toList(), mouseX, mouseY);
    }
    public void m_280245_(Font font, java.util.List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        tooltip(font, lines.stream().map(Object::toString).toList(), mouseX, mouseY);
    }
    public void m_280677_(Font font, java.util.List<? extends Component> lines,
                          java.util.Optional<?> image, int mouseX, int mouseY) { m_280666_(font, lines, mouseX, mouseY); }

    /** A string drawn, where it landed on the screen (after the pose's transforms). */
    public record Text(String text, int x, int y) {
    }

    /** The host's hook: each string drawn so far, in order. */
    public java.util.List<Text> drawnText() { return drawn; }

    /** Records the string where it lands, unless it falls wholly outside the scissor area. */
    private int draw(Font font, String text, int x, int y) {
        org.joml.Vector3f at = pose.m_85850_().m_252922_().transformPosition(x, y, 0.0F, new org.joml.Vector3f());
        int left = Math.round(at.x);
        int top = Math.round(at.y);
        int[] area = scissors.peekLast();
        if (area == null || (left < area[2] && left + font.m_92895_(text) > area[0] && top < area[3] && top + font.f_92710_ > area[1])) {
            drawn.add(new Text(text, left, top));
        }
        return x + font.m_92895_(text);
    }

    /**
     * Tooltip lines are only recorded, 10 pixels apart from a point 12 right of and 12 above the
     * mouse, with no background and none of the game's moving to stay on screen.
     */
    private void tooltip(Font font, java.util.List<String> lines, int mouseX, int mouseY) {
        for (int i = 0; i < lines.size(); i++) draw(font, lines.get(i), mouseX + 12, mouseY - 12 + i * 10);
    }
}
