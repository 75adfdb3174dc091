package net.drarerix.sensoryabyss.client.gui.hub;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * One page of the Abyss Hub. The hub lists every visible panel in its grid; a panel either
 * renders inline in the hub's content rect (between onActivate and onDeactivate, receiving the
 * hub's tick and input) or opens its own page through openPage().
 */
@OnlyIn(Dist.CLIENT)
public abstract class HubPanel {

    /** The hub that owns this panel. */
    protected final AbyssHubScreen hub;

    /** The content rect handed over by onActivate. */
    protected int contentX, contentY, contentW, contentH;

    protected HubPanel(AbyssHubScreen hub) {
        this.hub = hub;
    }

    public abstract HubCategory category();

    public abstract Component title();

    /** The short text shown under the title in the hub. */
    public String description() { return ""; }

    /** A small count shown on the panel's tile, or null for none. */
    public String badge() { return null; }

    /** True to render inside the hub's content rect instead of opening a page. */
    public boolean opensInline() { return false; }

    public boolean isVisible(LocalPlayer player) { return true; }

    /** Opens this panel's own page; panels that render inline have none. */
    public void openPage() {}

    /** The panel is shown inline in the given rect. */
    public void onActivate(int x, int y, int w, int h) {
        this.contentX = x;
        this.contentY = y;
        this.contentW = w;
        this.contentH = h;
    }

    /** The panel stops being shown inline. */
    public void onDeactivate() {}

    public void tick() {}

    public abstract void render(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) { return false; }

    public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean charTyped(char codePoint, int modifiers) { return false; }
}
