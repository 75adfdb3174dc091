package net.drarerix.sensoryabyss.client.hud;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.BendCommand;
import net.drarerix.sensoryabyss.classes.numb.BendShape;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.numb.BentMassCache;
import net.drarerix.sensoryabyss.client.numb.MonolithStance;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.fml.common.Mod;

/**
 * Numb Monolith's HUD line under the crosshair: which stance the hand is in
 * and what to do next, with an aim hint underneath while a mass is held for
 * a stance that needs aiming.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BendStanceHudOverlay {

    /**
     * ARGB values. LIVE is fully opaque and is used while a mass is outlined. IDLE has alpha 0x99,
     * 153 of 255, about 60%.
     */
    private static final int LIVE = 0xFFD8B46A;
    private static final int IDLE = 0x99A08A55;

    private BendStanceHudOverlay() {
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(),
                "numb_bend_stance", (gui, g, partialTick, screenW, screenH) -> {
                    Minecraft mc = Minecraft.m_91087_();
                    if (mc.f_91074_ == null || mc.f_91066_.f_92062_) {
                        return;
                    }
                    if (ClientCache.subclass != IPlayerClassData.Subclass.MONOLITH) {
                        return;
                    }
                    // nothing bent nearby: no line at all
                    if (BentMassCache.isEmpty()) {
                        return;
                    }
                    // Only ids above zero count as a mass under the crosshair.
                    boolean onIt = MonolithStance.outlinedId() > 0;
                    boolean held = MonolithStance.dragging();
                    // client-side hint whether the outlined mass can be sent
                    BentMassCache.Piece piece = BentMassCache.byId(MonolithStance.outlinedId());
                    BendShape kind = piece == null ? null : piece.kind();
                    boolean sending = MonolithStance.stance() == BendCommand.SEND;
                    boolean refuses = sending && kind != null && !kind.sendable();
                    String label = MonolithStance.stance().label();
                    // The order matters: a refusal beats holding, and holding beats outlining, so
                    // a held mass that cannot be sent still shows the red line. The § codes are
                    // vanilla formatting codes: c red, 6 gold, 7 grey, 8 dark grey.
                    String line = refuses
                            ? "§c" + label + " §7— too much of it to throw"
                            : held
                            ? "§6" + label + " §7— let go"
                            : onIt
                            ? "§6" + label + " §7— hold attack"
                            : "§7" + label;
                    // The line sits 10 pixels below screen centre, and the aim hint goes 10 pixels
                    // below that.
                    int x = screenW / 2;
                    int y = screenH / 2 + 10;
                    g.m_280137_(mc.f_91062_, line, x, y, onIt ? LIVE : IDLE);
                    // aim line, only while something is held for a stance that needs aim
                    if (held && !refuses && MonolithStance.stance().needsAim()) {
                        // the steering hint depends on the mass, not the stance
                        boolean aimed = kind == null || kind.aimable();
                        g.m_280137_(mc.f_91062_,
                                aimed ? "§8drag onto your target" : "§8it goes the way it faces",
                                x, y + 10, IDLE);
                    }
                });
    }
}
