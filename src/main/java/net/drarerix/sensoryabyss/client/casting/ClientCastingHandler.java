package net.drarerix.sensoryabyss.client.casting;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.ISpellbookData;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.magic.casting.SpellCastingManager;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.BeginCastPacket;
import net.drarerix.sensoryabyss.network.packet.CancelCastPacket;
import net.drarerix.sensoryabyss.network.packet.SyncCastStatePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side casting tick handler.
 *
 * While KEY_CAST_SPELL is held:
 *  - Begins charging on first tick (sends BeginCastPacket to server).
 *  - Plays the channelling sounds each tick.
 *  - When key is released: cancels locally and sends CancelCastPacket.
 *
 * Cast results from the server arrive through onServerNotify.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class ClientCastingHandler {

    private static boolean isCasting = false;
    private static int castingTicks = 0;
    private static AbstractSpell currentSpell = null;
    private static int totalChargeTicks = 0;
    private static boolean lastCastBackfired = false;

    // Persistent VFX — survives across beginCasting/cancelCasting calls
    private static int flashTimer = 0;

    // Sound timers
    private static int whisperTimer = 0;
    private static int droneTimer   = 0;

    // Partial tick from the most recent RenderGuiOverlayEvent — captured in
    // onRenderHud and passed to the casting overlay.
    private static float lastPartialTick = 0f;

    // ---- Client tick: handle key polling ----

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires at both START and END; handling only END runs this logic once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        // Tick persistent effects — always runs regardless of casting state
        if (flashTimer > 0) flashTimer--;
        CastingEffectRenderer.tick();

        // Don't run casting logic if a GUI is open — cancel purely on client.
        if (mc.f_91080_ != null) {
            // isCasting is now false. If the key is still held when the GUI closes, the next tick
            // begins a fresh cast and sends a new BeginCastPacket.
            if (isCasting) cancelCasting();
            return;
        }

        boolean castKeyHeld = ModKeybindings.isHeld(ModKeybindings.KEY_CAST_SPELL);

        // The first held tick only begins the cast, and tickCasting starts on the next tick. With
        // the key up and no cast running, nothing happens.
        if (castKeyHeld && !isCasting) {
            beginCasting(mc, player);
        } else if (castKeyHeld && isCasting) {
            tickCasting(mc);
        } else if (!castKeyHeld && isCasting) {
            cancelCasting();
            ModNetworking.sendToServer(new CancelCastPacket(false));
        }
    }

    private static void beginCasting(Minecraft mc, LocalPlayer player) {
        ResourceLocation spellId = getSelectedSpellId(player);
        if (spellId == null) {
            player.m_5661_(
                    net.minecraft.network.chat.Component.m_237113_("§8No spell selected."), true);
            return;
        }

        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        // An unknown id leaves isCasting false, as the missing-grimoire case below does.
        // beginCasting is then retried every tick while the key stays held.
        if (spell == null) return;

        // Grimoire-gate for visual feedback.
        boolean hasGrimoire = net.drarerix.sensoryabyss.util.GrimoireLookup.has(player);

        if (!hasGrimoire) {
            player.m_5661_(
                    net.minecraft.network.chat.Component.m_237113_("§8You need your Grimoire to cast..."), true);
            return;
        }

        // Casting state is set before the packet goes out. The timers restart, so the first
        // whisper sounds on the 30th channelling tick.
        isCasting = true;
        castingTicks = 0;
        currentSpell = spell;
        totalChargeTicks = SpellCastingManager.getChargeTicks(spell);
        lastCastBackfired = false;
        whisperTimer = 0;
        droneTimer   = 0;

        ModNetworking.sendToServer(new BeginCastPacket(spellId));

        // New-VFX spells get no begin sounds, but the channelling message below is still shown.
        if (!spell.usesNewVfx()) {
            // Charge sounds — the same cue at two pitches to signal begin
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11713_, 0.8f, 0.3f));
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11713_, 0.5f, 0.15f));
        }

        player.m_5661_(
                net.minecraft.network.chat.Component.m_237113_(
                        schoolColor(spell.getSchool()) + spell.getName() + " §7— channelling..."), true);
    }

    private static void tickCasting(Minecraft mc) {
        castingTicks++;

        // Spells that implement usesNewVfx() own their channelling effects;
        // all sound timers are bypassed for them.
        if (currentSpell != null && currentSpell.usesNewVfx()) return;

        // The clamp stops pitch and volume rising once fully charged, while castingTicks keeps
        // counting. For example, 20 of 40 ticks gives 0.5.
        float progress = Math.min(1.0f, (float) castingTicks / totalChargeTicks);

        // ---- Soft whisper while channelling (every 30 ticks) ----
        // Pitch wobbles slightly to prevent the sound from feeling mechanical.
        whisperTimer++;
        if (whisperTimer % 30 == 0) {
            float pitch = 0.5f + (float) Math.random() * 0.3f; // 0.5–0.8
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    SoundEvents.f_12643_, pitch, 0.10f));
        }

        // ---- Low drone — builds from whisper to tension as charge fills ----
        // At 0% charge: drone every 25 ticks, pitch 0.4, vol 0.03.
        // At 100% charge: drone every 8 ticks, pitch 1.2, vol 0.11.
        droneTimer++;
        // The interval shrinks with charge. Progress 0.5 gives 25 * 0.65 = 16 ticks, and progress
        // 1 gives 7, which is raised to the floor of 8.
        int droneInterval = Math.max(8, (int)(25f * (1f - progress * 0.7f)));
        // The drone is silent until charge passes 20%, where the interval is about 21 ticks.
        if (droneTimer % droneInterval == 0 && progress > 0.2f) {
            float dronePitch = 0.4f + progress * 0.8f;
            float droneVol   = 0.03f + progress * 0.08f;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    SoundEvents.f_11737_, dronePitch, droneVol));
        }

        // ---- Charge-tension tick — escalates as the window narrows ----
        // Only fires above 85% charge — the warning that release is imminent.
        if (progress > 0.85f && castingTicks % 5 == 0) {
            // Since progress is above 0.85 here, the pitch actually spans 1.425–1.5.
            float tensionPitch = 1.0f + progress * 0.5f; // 1.0–1.5
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    SoundEvents.f_11871_, tensionPitch, 0.04f));
        }
    }

    /**
     * lastCastBackfired is left as is, so it still holds the last outcome after cleanup.
     */
    private static void cancelCasting() {
        isCasting = false;
        castingTicks = 0;
        currentSpell = null;
        totalChargeTicks = 0;
        whisperTimer = 0;
        droneTimer = 0;
        // Flash/burst timers are NOT reset here — they live on their own.
    }

    // ---- Server notification handler ----

    /**
     * Handles the cast state sent by the server.
     * Triggers release sound/burst on SUCCESS and the backfire burst on BACKFIRED.
     */
    public static void onServerNotify(SyncCastStatePacket.State state) {
        // SUCCESS reads currentSpell before cancelCasting clears it. If the key was released
        // before this arrives, currentSpell is already null, so the flash and sounds still play
        // but no release burst does.
        switch (state) {
            case SUCCESS -> {
                lastCastBackfired = false;
                // Spells with usesNewVfx() own their release burst — skip flash, burst, and sounds.
                if (currentSpell == null || !currentSpell.usesNewVfx()) {
                    flashTimer = 10;
                    if (currentSpell != null)
                        CastingEffectRenderer.triggerReleaseBurst(currentSpell.getSchool());

                    Minecraft mc = Minecraft.m_91087_();
                    mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                            SoundEvents.f_11871_, 1.3f, 0.30f));
                    mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                            SoundEvents.f_11874_, 0.7f, 0.15f));
                }
                // This must stay last because it nulls currentSpell, which the burst above reads.
                cancelCasting();
            }
            case CANCELLED -> cancelCasting();
            case BACKFIRED -> {
                lastCastBackfired = true;
                // BACKFIRED plays its flash and burst even for usesNewVfx() spells, unlike
                // SUCCESS.
                flashTimer = 15; // longer flash
                CastingEffectRenderer.triggerBackfireBurst();
                cancelCasting();
            }
        }
    }

    // ---- HUD rendering ----

    @SubscribeEvent
    public static void onRenderHud(RenderGuiOverlayEvent.Post event) {
        // Post fires after every overlay; filtering to the hotbar draws this once per frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        GuiGraphics gfx = event.getGuiGraphics();

        // Store partial tick for the casting overlay
        lastPartialTick = event.getPartialTick();

        // Persistent burst renders regardless of casting state —
        // fade animation continues to complete after the cast ends.
        CastingEffectRenderer.renderBurst(gfx, w, h);

        // The burst has already been drawn above, so it keeps fading after the cast ends.
        if (!isCasting || currentSpell == null) return;

        // Spells that implement usesNewVfx() own their cast VFX — skip the
        // casting overlay and the spell name.
        if (currentSpell.usesNewVfx()) return;

        float progress = Math.min(1.0f, (float) castingTicks / totalChargeTicks);

        CastingEffectRenderer.renderCastingOverlay(gfx, w, h, progress, currentSpell, castingTicks, lastPartialTick);

        // Spell name above hotbar
        int centerX = w / 2;
        int nameY   = h / 2 + 50;
        // The name fades in over the first 5 ticks. Tick 2 gives alpha 0.4, which is 102 in the
        // top byte.
        float nameAlpha = Math.min(1.0f, castingTicks / 5f);
        // Alpha goes in bits 24–31, and the school color supplies only the RGB bits.
        int nameCol = (int)(nameAlpha * 255) << 24 | (currentSpell.getSchool().getColor() & 0x00FFFFFF);
        gfx.m_280137_(mc.f_91062_, schoolColor(currentSpell.getSchool()) + currentSpell.getName(),
                centerX, nameY, nameCol);

    }

    // ---- Helpers ----

    private static ResourceLocation getSelectedSpellId(LocalPlayer player) {
        net.minecraft.world.item.ItemStack grimoire =
                net.drarerix.sensoryabyss.util.GrimoireLookup.find(player);
        // Each null returned here makes beginCasting show "No spell selected."
        if (grimoire.m_41619_()) return null;
        ISpellbookData cap = grimoire.getCapability(ModCapabilities.SPELLBOOK_DATA).resolve().orElse(null);
        if (cap == null) return null;
        return cap.getQuickCastSpell(cap.getSelectedSlot());
    }

    private static String schoolColor(AbstractSpell.SpellSchool school) {
        // A switch expression over the enum must cover every school, so a new school will not
        // compile until it gets a color.
        return switch (school) {
            case SIGHT  -> "§f";
            case SOUND  -> "§d";
            case SMELL  -> "§a";
            case TOUCH  -> "§9";
            case TASTE  -> "§c";
        };
    }

    public static boolean isCurrentlyCasting() { return isCasting; }
}
