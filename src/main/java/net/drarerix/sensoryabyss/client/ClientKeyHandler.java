package net.drarerix.sensoryabyss.client;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.BlindedVerbWheelScreen;
import net.drarerix.sensoryabyss.client.gui.ClassSelectionScreen;
import net.drarerix.sensoryabyss.client.gui.DifficultySelectionScreen;
import net.drarerix.sensoryabyss.client.gui.EyeWheelScreen;
import net.drarerix.sensoryabyss.client.gui.GorgeAttackWheelScreen;
import net.drarerix.sensoryabyss.client.gui.MobDifficultySelectionScreen;
import net.drarerix.sensoryabyss.client.gui.SpellWheelScreen;
import net.drarerix.sensoryabyss.client.gui.VialBeltScreen;
import net.drarerix.sensoryabyss.client.gui.WheelMovementInput;
import net.drarerix.sensoryabyss.client.hud.CorruptionSenseSelection;
import net.drarerix.sensoryabyss.client.hud.SenseGemSelection;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.ActivateEssencePacket;
import net.drarerix.sensoryabyss.network.packet.ApplyScentMaskPacket;
import net.drarerix.sensoryabyss.network.packet.BlindedVerbPacket;
import net.drarerix.sensoryabyss.network.packet.FireLoadoutSlotPacket;
import net.drarerix.sensoryabyss.network.packet.LightTorchPacket;
import net.drarerix.sensoryabyss.network.packet.PetCommandPacket;
import net.drarerix.sensoryabyss.network.packet.StartAbsorptionPacket;
import net.drarerix.sensoryabyss.network.packet.ToggleTranscendencePacket;
import net.drarerix.sensoryabyss.network.packet.TriggerAbilityPacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class ClientKeyHandler {

    /** Ticks the light-torch key has been held with an unlit light in hand. */
    private static int torchLightHoldTicks = 0;
    private static final int TORCH_LIGHT_HOLD_REQUIRED = 30; // 1.5 seconds
    /**
     * Latched after the light packet is sent. It is cleared only when the key is released.
     */
    private static boolean torchLightCompleted = false;

    /** Ticks the scent-mask key has been held. */
    private static int scentHoldTicks = 0;
    private static final int SCENT_HOLD_REQUIRED = 30; // 1.5 seconds
    private static boolean scentCompleted = false;

    /** Ticks the primary ability key has been held while looking at a block (Numb absorption). */
    private static int absorbHoldTicks = 0;
    private static final int ABSORB_HOLD_REQUIRED = 20; // 1 second
    /**
     * Set once StartAbsorptionPacket has been sent. The following release sends
     * TriggerAbilityPacket(10) and clears it.
     */
    private static boolean absorbStarted = false;

    /** Ticks the shed key has been held while looking at a block (Shattered absorption). */
    private static int shatteredAbsorbHold = 0;
    /**
     * Latched after the Shattered absorption packet is sent, so one hold sends it only once.
     */
    private static boolean shatteredAbsorbDone = false;

    /**
     * The Gorge key is hold-to-open: a quick tap fires {@link #fireGorgeTap}, a hold of
     * {@link #GORGE_HOLD_REQUIRED} ticks opens the Gorge Attack Wheel.
     */
    private static boolean gorgeKeyWasHeld = false;
    private static int gorgeHoldTicks = 0;
    /**
     * Set once the wheel opens. It stops a second open during the same hold and suppresses the tap
     * on release.
     */
    private static boolean gorgeWheelOpened = false;
    /**
     * This threshold is shared by the Gorge, Blinded Eyes and Shattered Eye holds. At 20 ticks per
     * second, 8 ticks is 0.4 s.
     */
    private static final int GORGE_HOLD_REQUIRED = 8; // ~0.4s hold threshold

    /**
     * The Blinded Eyes key ({@link ModKeybindings#KEY_ABILITY_WHEEL}) is hold-to-open,
     * like the Gorge key above but for the {@link EyeWheelScreen}.
     */
    private static boolean eyeKeyWasHeld = false;
    private static int eyeHoldTicks = 0;
    private static boolean eyeWheelOpened = false;

    /**
     * The Shattered Eye key ({@link ModKeybindings#KEY_SHATTERED_EYE}) is hold-to-open:
     * a quick tap sends {@code TriggerAbilityPacket(2)}, a hold opens the {@link EyeWheelScreen}.
     * Suppressed while Play mode is active.
     */
    private static boolean shEyeKeyWasHeld = false;
    private static int shEyeHoldTicks = 0;
    private static boolean shEyeWheelOpened = false;

    /**
     * While a radial wheel is open, the local player's movement is taken over by
     * {@link WheelMovementInput}. The player's real input is stashed here and restored
     * the moment the wheel closes. Cleared in the tick handler.
     */
    private static net.minecraft.client.player.Input savedPlayerInput = null;

    /** Ticks the Druidic Focus channel has been held. */
    private static int focusChannelTicks = 0;
    /** Latched once the channel completes so the firing packet is sent only one time. */
    private static boolean focusChannelFired = false;

    // ─── Key Input ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Key presses are ignored while any screen is open or there is no player. A wheel opened
        // by a tick handler therefore cannot be triggered again from here.
        if (player == null || mc.f_91080_ != null) return;

        if (ModKeybindings.KEY_OPEN_HUB.m_90859_()) {
            net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen.open();
        }

        if (ModKeybindings.KEY_VIAL_BELT.m_90859_()) {
            handleSharedBPress(mc, player);
        }

        // Pet-command keybinds.
        if (ModKeybindings.KEY_PET_RECALL.m_90859_()) {
            // Shift held at press → Stand Down; otherwise Recall.
            PetCommandPacket.Command cmd = net.minecraft.client.gui.screens.Screen.m_96638_()
                    ? PetCommandPacket.Command.STAND_DOWN
                    : PetCommandPacket.Command.RECALL;
            ModNetworking.sendToServer(new PetCommandPacket(cmd));
        }
        if (ModKeybindings.KEY_PET_ABILITY.m_90859_()) {
            ModNetworking.sendToServer(new PetCommandPacket(PetCommandPacket.Command.ABILITY));
        }
        if (ModKeybindings.KEY_PET_COMMAND.m_90859_()) {
            dispatchPetCommandByContext(mc);
        }

        // The Gorge key is handled as a hold in tickGorgeAttack. Drain stray clicks so they don't stick.
        while (ModKeybindings.KEY_GORGE_ABILITY.m_90859_()) { }

        if (ModKeybindings.KEY_SPELL_WHEEL.m_90859_()) {
            mc.m_91152_(new SpellWheelScreen());
        }

        // Ability Wheel — opens on click for every class except the Blinded.
        if (ClientCache.afflictionClass == IPlayerClassData.AfflictionClass.THE_BLINDED) {
            // Blinded: the key is handled as a hold in tickBlindedEyeKey. Drain stray clicks
            // so they don't stick.
            while (ModKeybindings.KEY_ABILITY_WHEEL.m_90859_()) { }
        } else if (ModKeybindings.KEY_ABILITY_WHEEL.m_90859_()
                && Config.CLIENT.abilityWheelEnabled.get()) {
            // An empty wheel is never opened. The player gets a status message instead.
            if (net.drarerix.sensoryabyss.client.gui.AbilityWheelScreen.hasAbilities(player)) {
                mc.m_91152_(new net.drarerix.sensoryabyss.client.gui.AbilityWheelScreen());
            } else {
                player.m_5661_(
                        Component.m_237113_("§7✦ No class abilities to wheel yet."), true);
            }
        }

        // Ability Fire — fires the slot picked on the Ability Wheel.
        if (ModKeybindings.KEY_ABILITY_FIRE.m_90859_()) {
            net.drarerix.sensoryabyss.client.gui.AbilityWheelDispatch.fireSelected(player);
        }

        // Level-Up — opens the level-up screen for the next pending level-up, if any.
        if (ModKeybindings.KEY_LEVEL_UP.m_90859_()) {
            net.drarerix.sensoryabyss.client.ClientCache.PendingLevelUp next =
                    net.drarerix.sensoryabyss.client.ClientCache.pendingLevelUp();
            if (next != null) {
                net.drarerix.sensoryabyss.client.gui.LevelUpScreen.open(next.guiType(), next.level());
            } else {
                player.m_5661_(
                        Component.m_237113_("§7✦ No level-up pending."), true);
            }
        }

        // Cycle the Shattered sense mode and sync it to the server. Shift cycles backward.
        if (ModKeybindings.KEY_CYCLE_SENSE.m_90859_() && ClientCache.isShattered()) {
            // Shift is read when the key is pressed and picks the direction. The client mode is
            // set before the sync packet goes out, so client-side readers see the new mode at
            // once.
            boolean backward = net.minecraft.client.gui.screens.Screen.m_96638_();
            // The rotation preferences decide which mode comes next.
            net.drarerix.sensoryabyss.classes.ShatteredSenseMode cur =
                    net.drarerix.sensoryabyss.classes.ShatteredSenseMode.getClientMode();
            net.drarerix.sensoryabyss.classes.ShatteredSenseMode newMode = backward
                    ? net.drarerix.sensoryabyss.client.hud.ShatteredRotationPrefs.prevEnabled(cur)
                    : net.drarerix.sensoryabyss.client.hud.ShatteredRotationPrefs.nextEnabled(cur);
            net.drarerix.sensoryabyss.classes.ShatteredSenseMode
                    .setClientMode(newMode);
            net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                    new net.drarerix.sensoryabyss.network.packet.SyncShatteredSensePacket(newMode));
            // The message is drawn in the mode's full RGB colour.
            String msg = ""
                    + newMode.getIcon() + " " + newMode.getDisplayName() + " Mode";
            player.m_5661_(Component.m_237113_(msg)
                    .m_130938_(s -> s.m_178520_(newMode.getColor())), true);
        }

        // HUD gem cycle — available to every class.
        if (ModKeybindings.KEY_CYCLE_HUD_GEM.m_90859_()) {
            SenseGemSelection.cycleNext();
        }

        // Corruption Sense cycle.
        if (ModKeybindings.KEY_CYCLE_CORRUPTION_SENSE.m_90859_()) {
            CorruptionSenseSelection.cycleNext();
        }

        // Manual echo ping, unless the Pentimento renderer is active.
        if (ModKeybindings.KEY_ECHO_PING.m_90859_()
                && !net.drarerix.sensoryabyss.client.render.PentimentoRenderer.active()) {
            net.drarerix.sensoryabyss.client.shader.BlindedVisionShader.manualPing();
        }

        // Cancel Spell Effect — sends CancelCastPacket with no class filtering.
        if (ModKeybindings.KEY_CANCEL_SPELL_EFFECT.m_90859_()) {
            net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                    new net.drarerix.sensoryabyss.network.packet.CancelCastPacket());
        }

        // Primary class ability
        if (ModKeybindings.KEY_PRIMARY_ABILITY.m_90859_()) {
            // Without the capability, or without a class, the key does nothing.
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {
                if (!classData.hasClass()) return;

                IPlayerClassData.AfflictionClass cls = classData.getAfflictionClass();

                // Blinded with the verb wheel available: leave possession if active,
                // otherwise open the verb wheel.
                if (cls == IPlayerClassData.AfflictionClass.THE_BLINDED && BlindedVerbWheelScreen.applies()) {
                    if (net.drarerix.sensoryabyss.client.blinded.BlindedPossessionClient
                            .isActive()) {
                        net.drarerix.sensoryabyss.client.blinded.BlindedPossessionClient
                                .requestExit();
                    } else {
                        net.minecraft.client.Minecraft.m_91087_()
                                .m_91152_(new BlindedVerbWheelScreen());
                    }
                    return;
                }

                // Shattered fires loadout slot 0.
                if (cls == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                    ModNetworking.sendToServer(new FireLoadoutSlotPacket(0));
                    return;
                }

                // The Numb's primary press does nothing here (absorption is a hold, see
                // tickMaterialAbsorption).
                boolean isNumb = cls == IPlayerClassData.AfflictionClass.THE_NUMB
                        || (cls == IPlayerClassData.AfflictionClass.THE_SHATTERED
                            && net.drarerix.sensoryabyss.classes.ShatteredSenseMode.getClientMode()
                                == net.drarerix.sensoryabyss.classes.ShatteredSenseMode.TOUCH);
                if (isNumb) return;

                // Spore Weaver opens the Focus Wheel.
                if (classData.hasSubclass()
                        && classData.getSubclass() == IPlayerClassData.Subclass.SPOREWEAVER) {
                    net.minecraft.client.Minecraft.m_91087_()
                            .m_91152_(new net.drarerix.sensoryabyss.client.gui.FocusWheelScreen());
                    return;
                }

                // The Deafened: toggles instrument Play mode client-side; no packet to the server.
                if (cls == IPlayerClassData.AfflictionClass.THE_DEAFENED) {
                    net.drarerix.sensoryabyss.client.deafened.ClientInstrumentMode.toggle(player);
                    return;
                }

                // Any class not handled above, with no Sporeweaver subclass, falls through to
                // TriggerAbilityPacket(0).
                ModNetworking.sendToServer(new TriggerAbilityPacket(0));
            });
        }

        // Shed Material — always for the Numb, for the Shattered only while Shift is held.
        if (ModKeybindings.KEY_NUMB_SHED.m_90859_()) {
            // This yields false when the capability is absent. Shift is read at press time.
            boolean isNumbInTouch = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(d -> {
                IPlayerClassData.AfflictionClass cls = d.getAfflictionClass();
                if (cls == IPlayerClassData.AfflictionClass.THE_NUMB) return true;
                if (cls == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                    return net.minecraft.client.gui.screens.Screen.m_96638_();
                }
                return false;
            }).orElse(false);
            if (isNumbInTouch) {
                ModNetworking.sendToServer(
                        new net.drarerix.sensoryabyss.network.packet.ShedMaterialPacket());
            }
        }

        if (ModKeybindings.KEY_SECONDARY_ABILITY.m_90859_()) {
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {
                if (!classData.hasClass()) return;

                // Shattered fires loadout slot 1.
                if (classData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                    ModNetworking.sendToServer(new FireLoadoutSlotPacket(1));
                    return;
                }

                // Blinded: no secondary ability on this key.
                if (classData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED) {
                    return;
                }

                ModNetworking.sendToServer(new TriggerAbilityPacket(2));
            });
        }

        // ─── Ability-loadout slot keybinds ─────────────────────────────
        handleAbilitySlot(player, 0, ModKeybindings.KEY_ABILITY_SLOT_1);
        handleAbilitySlot(player, 1, ModKeybindings.KEY_ABILITY_SLOT_2);
        handleAbilitySlot(player, 2, ModKeybindings.KEY_ABILITY_SLOT_3);

        // Shattered shift-slot keys — their clicks are consumed with no action bound.
        handleShatteredShiftSlot(player, 0, ModKeybindings.KEY_SHATTERED_SLOT_1);
        handleShatteredShiftSlot(player, 1, ModKeybindings.KEY_SHATTERED_SLOT_2);
        handleShatteredShiftSlot(player, 2, ModKeybindings.KEY_SHATTERED_SLOT_3);

        // Shattered Play-mode toggle, gated on the Shattered class.
        if (ModKeybindings.KEY_SHATTERED_PLAY.m_90859_()
                && net.drarerix.sensoryabyss.client.ClientCache.isShattered()) {
            net.drarerix.sensoryabyss.client.deafened.ClientInstrumentMode.toggle(player);
        }

        // ULTIMATE — Shattered fires loadout slot 2; every other class sends TriggerAbilityPacket(1).
        if (ModKeybindings.KEY_ULTIMATE.m_90859_()) {
            if (net.drarerix.sensoryabyss.client.ClientCache.isShattered()) {
                ModNetworking.sendToServer(new FireLoadoutSlotPacket(2));
            } else {
                ModNetworking.sendToServer(new TriggerAbilityPacket(1));
            }
        }

        // Toggle Transcendence (keybind)
        if (ModKeybindings.KEY_TOGGLE_TRANSCENDENCE.m_90859_()) {
            ModNetworking.sendToServer(new ToggleTranscendencePacket());
        }
    }

    /**
     * Shared B routing: the Miasma Walker opens the Vial Belt screen; every other class
     * sends TriggerAbilityPacket(14) with Shift held, or TriggerAbilityPacket(11) without.
     */
    private static void handleSharedBPress(net.minecraft.client.Minecraft mc, net.minecraft.client.player.LocalPlayer player) {
        player.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA)
                .ifPresent(classData -> {
                    if (!classData.hasClass()) return;

                    // The Miasma Walker check comes before the packet, so that subclass never
                    // sends 11 or 14 from this key.
                    if (classData.hasSubclass() &&
                            classData.getSubclass() == net.drarerix.sensoryabyss.capability.player.IPlayerClassData.Subclass.MIASMA_WALKER) {
                        mc.m_91152_(new VialBeltScreen());
                        return;
                    }

                    // Shift held at press time picks packet 14, otherwise 11.
                    int packetType = Screen.m_96638_() ? 14 : 11;
                    ModNetworking.sendToServer(new TriggerAbilityPacket(packetType));
                });
    }

    /**
     * Unified "Pet Command" dispatcher. Ray-casts what the player is looking at
     * (up to 32 blocks) and sends the matching command:
     * <ul>
     *   <li>Entity hit no farther than any block hit → mark it.</li>
     *   <li>Block hit → hold at the position above that block.</li>
     *   <li>Nothing hit → HOLD_HERE.</li>
     * </ul>
     */
    private static void dispatchPetCommandByContext(Minecraft mc) {
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;

        double range = 32.0D;
        net.minecraft.world.phys.Vec3 eye  = p.m_20299_(1.0F);
        net.minecraft.world.phys.Vec3 look = p.m_20252_(1.0F);
        // The end point is eye + look × 32. With look = (0, 0, 1), the end is 32 blocks straight
        // ahead of the eye.
        net.minecraft.world.phys.Vec3 end  = eye.m_82520_(look.f_82479_ * range, look.f_82480_ * range, look.f_82481_ * range);

        // Block ray.
        net.minecraft.world.phys.BlockHitResult blockHit = p.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(
                eye, end,
                net.minecraft.world.level.ClipContext.Block.OUTLINE,
                net.minecraft.world.level.ClipContext.Fluid.NONE,
                p));
        double blockDistSq = blockHit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK
                ? eye.m_82557_(blockHit.m_82450_())
                : Double.MAX_VALUE;

        // Entity ray — prefer the nearer of entity/block.
        net.minecraft.world.phys.AABB rayBox = p.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0);
        net.minecraft.world.phys.EntityHitResult entHit = net.minecraft.world.entity.projectile.ProjectileUtil.m_37304_(
                p.m_9236_(), p, eye, end, rayBox,
                e -> !e.m_5833_() && e.m_6087_() && e != p && e instanceof LivingEntity);
        double entityDistSq = entHit != null ? eye.m_82557_(entHit.m_82450_()) : Double.MAX_VALUE;

        // A tie goes to the entity because of <=. With no block hit, blockDistSq is
        // Double.MAX_VALUE, so any entity hit wins.
        if (entHit != null && entityDistSq <= blockDistSq) {
            ModNetworking.sendToServer(PetCommandPacket.mark(entHit.m_82443_().m_19879_()));
        } else if (blockHit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            // The anchor is the block above the hit block. A hit at (10, 64, -3) gives a hold
            // position of (10, 65, -3).
            net.minecraft.core.BlockPos anchor = blockHit.m_82425_().m_7494_();
            ModNetworking.sendToServer(PetCommandPacket.holdAt(anchor));
        } else {
            ModNetworking.sendToServer(new PetCommandPacket(PetCommandPacket.Command.HOLD_HERE));
        }
    }

    // ─── Ability-loadout routing ───────────────────────────────────

    /**
     * Consumes a click on one of the three ability-slot keybinds and routes it through
     * {@link #routeAbilitySlot}.
     */
    private static void handleAbilitySlot(net.minecraft.client.player.LocalPlayer player,
                                          int slotIndex, KeyMapping key) {
        // Only one queued click is taken per key event.
        if (!key.m_90859_()) return;
        routeAbilitySlot(player, slotIndex);
    }

    /**
     * Per-class dispatch for an ability-loadout slot key.
     *
     * <p>Routes:
     * <ul>
     *   <li>Shattered — fires loadout slot {@code 3 + slotIndex}, unless Shift is held.</li>
     *   <li>Deafened — slots 0, 1, 2 send TriggerAbilityPacket 5, 6 and 3.</li>
     *   <li>Numb — only {@code slotIndex == 0} sends TriggerAbilityPacket(0).</li>
     *   <li>Unfed and everyone else — nothing.</li>
     * </ul>
     */
    public static void routeAbilitySlot(net.minecraft.client.player.LocalPlayer player, int slotIndex) {
        player.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {
            if (!classData.hasClass()) return;
            IPlayerClassData.AfflictionClass cls = classData.getAfflictionClass();

            // Shattered — fire the loadout slot unless Shift is held.
            if (cls == IPlayerClassData.AfflictionClass.THE_SHATTERED) {
                // Shift held consumes the slot key without firing. Otherwise slot indexes 0–2 fire
                // loadout slots 3–5, so slotIndex 2 fires slot 5.
                if (!Screen.m_96638_()) {
                    ModNetworking.sendToServer(
                            new net.drarerix.sensoryabyss.network.packet.FireLoadoutSlotPacket(3 + slotIndex));
                }
                return;
            }

            // The Deafened — each slot maps to its own ability packet type.
            if (cls == IPlayerClassData.AfflictionClass.THE_DEAFENED) {
                // An index outside 0–2 maps to -1, and nothing is sent.
                int packetType = switch (slotIndex) {
                    case 0 -> 5;
                    case 1 -> 6;
                    case 2 -> 3;
                    default -> -1;
                };
                if (packetType >= 0) {
                    ModNetworking.sendToServer(new TriggerAbilityPacket(packetType));
                }
                return;
            }

            // Numb — only slot 0 does anything.
            boolean isNumbSlot = cls == IPlayerClassData.AfflictionClass.THE_NUMB
                    || (cls == IPlayerClassData.AfflictionClass.THE_SHATTERED
                        && net.drarerix.sensoryabyss.classes.ShatteredSenseMode.getClientMode()
                            == net.drarerix.sensoryabyss.classes.ShatteredSenseMode.TOUCH);
            if (isNumbSlot) {
                if (slotIndex != 0) return;
                net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                        new net.drarerix.sensoryabyss.network.packet.TriggerAbilityPacket(0));
                return;
            }

            // Unfed — no-op.
            boolean isUnfed = cls == IPlayerClassData.AfflictionClass.THE_UNFED;
            if (isUnfed) return;

        });
    }

    /**
     * Consumes a click on a Shattered shift-slot key. No action is bound to it.
     */
    private static void handleShatteredShiftSlot(net.minecraft.client.player.LocalPlayer player,
                                                 int slotIndex, KeyMapping key) {
        if (!key.m_90859_()) return;
    }

    /**
     * Sends a StartAbsorptionPacket for the looked-at block, or tells the player to look at
     * a block if none is targeted.
     */
    public static void startAbsorbLookedAt(net.minecraft.client.player.LocalPlayer player) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (!(mc.f_91077_ instanceof net.minecraft.world.phys.BlockHitResult bh)) {
            player.m_5661_(Component.m_237113_("§7Look at a block to absorb its material."), true);
            return;
        }
        ModNetworking.sendToServer(new StartAbsorptionPacket(bh.m_82425_()));
    }

    /**
     * While a radial wheel is open, hand movement to a {@link WheelMovementInput} so the
     * movement keys keep moving the player. The player's real input is saved when the wheel
     * opens and restored (or replaced with a new {@link net.minecraft.client.player.KeyboardInput})
     * once it closes.
     *
     * <p>Runs at {@link TickEvent.Phase#START} so the player's movement processing later in the
     * tick reads the swapped input.
     */
    @SubscribeEvent
    public static void forwardMovementDuringWheel(TickEvent.ClientTickEvent event) {
        // START phase only, so the swap is in place before the player's movement is processed
        // later in the same tick. The END-phase handler below does the rest of the per-tick work.
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        boolean wheelOpen = player != null && mc.f_91080_ instanceof net.drarerix.sensoryabyss.client.gui.RadialWheelScreen;

        if (wheelOpen) {
            // Swap the player's input once; re-applied on a later tick if something else replaced it.
            if (!(player.f_108618_ instanceof WheelMovementInput)) {
                savedPlayerInput = player.f_108618_;
                player.f_108618_ = new WheelMovementInput(mc.m_91268_().m_85439_(), mc.f_91066_);
            }
        } else {
            // Wheel closed — put the player's real input back.
            if (player != null && player.f_108618_ instanceof WheelMovementInput) {
                // When nothing was saved, a fresh KeyboardInput built from the current options
                // takes the place of the wheel input, so the player never keeps a
                // WheelMovementInput after the wheel closes.
                player.f_108618_ = (savedPlayerInput != null) ? savedPlayerInput : new KeyboardInput(mc.f_91066_);
            }
            // This is cleared on every tick without a wheel, so an input saved for one wheel can
            // never be restored after a later one.
            savedPlayerInput = null;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;

        // Pending screen opens are ticked before the screen-blocked early return below.
        ClassSelectionScreen.tickPendingOpen();
        DifficultySelectionScreen.tickPendingOpen();
        MobDifficultySelectionScreen.tickPendingOpen();

        // These hold handlers run only while no screen is open, so a hold that opened a wheel is
        // seen as released only after the wheel closes. The opened flag is still set at that
        // point, which is why no tap fires on that release.
        if (player == null || mc.f_91080_ != null) return;

        // Each tick method keeps its own counters, so the order here does not change any single
        // hold's timing.
        tickTorchLighting(mc, player);
        tickGorgeAttack(mc, player);     // Gorge Attack Wheel (hold)
        tickBlindedEyeKey(mc, player);   // Blinded Eyes key (hold) — opens the eye wheel
        tickShatteredEyeKey(mc, player); // Shattered Eye key (hold) — opens the eye wheel
        handleBlindedVerbKeys(player);   // Blinded verb keys
        tickMaterialAbsorption(mc, player);
        tickShatteredAbsorb(mc, player);
        net.drarerix.sensoryabyss.client.deafened.ClientInstrumentMode.clientTick(mc, player);
        tickScentMasking(mc, player);
        tickFocusChannel(mc, player);
    }

    /** Client side of the Sporeweaver Druidic Focus channel — particles, sound and the firing packet. */
    private static void tickFocusChannel(Minecraft mc, LocalPlayer player) {
        // The channel requires the use key held with the Druidic Focus in the main hand.
        boolean holding = mc.f_91066_.f_92096_.m_90857_()
                && player.m_21205_().m_150930_(ModItems.DRUIDIC_FOCUS.get());
        boolean isSpore = holding && player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(cap -> cap.hasSubclass()
                        && cap.getSubclass() == IPlayerClassData.Subclass.SPOREWEAVER)
                .orElse(false);
        // Any break in the channel (use key up, another item, or not a Sporeweaver) resets
        // progress to zero, so the next channel starts over.
        if (!isSpore) {
            focusChannelTicks = 0;
            focusChannelFired = false;
            net.drarerix.sensoryabyss.client.ClientCache.sporeweaverChannelProgress = 0.0F;
            return;
        }
        // The channel length comes from SporeweaverSpells.channelTicks, falling back to 300 ticks
        // without the capability. At 150 of 300 ticks, the HUD progress is 0.5.
        int total = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSpells::channelTicks)
                .orElse(300);
        focusChannelTicks++;
        // Client progress for the HUD bar.
        net.drarerix.sensoryabyss.client.ClientCache.sporeweaverChannelProgress =
                Math.min(1.0F, (float) focusChannelTicks / total);

        // Reset the swing state while channelling.
        player.f_20911_ = false;
        player.f_20913_ = 0;
        player.f_20921_ = 0.0F;
        player.f_20920_ = 0.0F;

        // Particles at the focal block while aiming at one.
        if (mc.f_91073_ != null && mc.f_91077_ instanceof net.minecraft.world.phys.BlockHitResult bhr
                && mc.f_91077_.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            net.minecraft.world.phys.Vec3 loc = bhr.m_82450_();
            net.minecraft.util.RandomSource rnd = player.m_217043_();
            // The particle spread grows with progress from 0.4 at the start to 1.0 at the end. At
            // progress 0.5, ramp is 0.7, so particles land within ±0.35 of the hit point.
            float ramp = 0.4F + 0.6F * net.drarerix.sensoryabyss.client.ClientCache.sporeweaverChannelProgress;
            // Slowly rising particles, spreading as the channel progresses.
            mc.f_91073_.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123748_,
                    loc.f_82479_ + (rnd.m_188500_() - 0.5) * ramp, loc.f_82480_ + 0.15,
                    loc.f_82481_ + (rnd.m_188500_() - 0.5) * ramp, 0.0, 0.02, 0.0);
            // Every third tick, a particle above the block moving downward.
            if (focusChannelTicks % 3 == 0) {
                mc.f_91073_.m_7106_(net.minecraft.core.particles.ParticleTypes.f_123809_,
                        loc.f_82479_ + (rnd.m_188500_() - 0.5) * 2.4, loc.f_82480_ + 1.4,
                        loc.f_82481_ + (rnd.m_188500_() - 0.5) * 2.4, loc.f_82479_ - (loc.f_82479_ + (rnd.m_188500_() - 0.5)),
                        -1.0, 0.0);
            }
            // Every 20 ticks, which is once per second, while a block is targeted.
            if (focusChannelTicks % 20 == 0) {
                mc.m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance
                        .m_119755_(net.minecraft.sounds.SoundEvents.f_144191_, 0.7F, 0.3F));
            }
        }

        // The firing packet goes out once per channel. The latch is cleared only when the channel
        // stops, in the reset above.
        if (!focusChannelFired && focusChannelTicks >= total) {
            focusChannelFired = true;
            ModNetworking.sendToServer(new net.drarerix.sensoryabyss.network.packet.FocusChannelPacket());
        }
    }

    /**
     * Gorge Attack Wheel — Unfed only. A quick tap on the Gorge key calls {@link #fireGorgeTap};
     * holding it for {@link #GORGE_HOLD_REQUIRED} ticks opens {@link GorgeAttackWheelScreen}
     * when a wheel is available.
     */
    private static void tickGorgeAttack(Minecraft mc, LocalPlayer player) {
        if (!net.drarerix.sensoryabyss.client.ClientCache.isUnfed()) {
            gorgeKeyWasHeld = false;
            gorgeHoldTicks = 0;
            gorgeWheelOpened = false;
            return;
        }

        boolean held = net.drarerix.sensoryabyss.client.keybinds.ModKeybindings
                .isHeld(net.drarerix.sensoryabyss.client.keybinds.ModKeybindings.KEY_GORGE_ABILITY);
        if (held) {
            // The first held tick counts as 1, so the threshold of 8 is reached on the eighth
            // consecutive held tick.
            gorgeHoldTicks = gorgeKeyWasHeld ? gorgeHoldTicks + 1 : 1;
            // If hasWheel is false, nothing opens and the hold simply keeps counting. Releasing
            // after 8 or more ticks then fires no tap either.
            if (!gorgeWheelOpened && gorgeHoldTicks >= GORGE_HOLD_REQUIRED) {
                if (net.drarerix.sensoryabyss.client.gui.GorgeAttackWheelScreen.hasWheel(player)) {
                    mc.m_91152_(new net.drarerix.sensoryabyss.client.gui.GorgeAttackWheelScreen());
                    gorgeWheelOpened = true;
                }
            }
        } else if (gorgeKeyWasHeld) {
            // A tap needs release before 8 ticks. For example, a 5-tick press fires the tap, while
            // a 10-tick press with no wheel does nothing.
            if (!gorgeWheelOpened && gorgeHoldTicks < GORGE_HOLD_REQUIRED) {
                // Quick tap.
                fireGorgeTap(player);
            }
            gorgeHoldTicks = 0;
            gorgeWheelOpened = false;
        }
        gorgeKeyWasHeld = held;
    }

    /**
     * Blinded Eyes key ({@link ModKeybindings#KEY_ABILITY_WHEEL}) — hold-to-open. A tap (released
     * without the wheel having opened) sends TriggerAbilityPacket(2); holding it for
     * {@link #GORGE_HOLD_REQUIRED} ticks opens the {@link EyeWheelScreen} when one is available.
     */
    private static void tickBlindedEyeKey(Minecraft mc, LocalPlayer player) {
        if (net.drarerix.sensoryabyss.client.ClientCache.afflictionClass
                != IPlayerClassData.AfflictionClass.THE_BLINDED) {
            eyeKeyWasHeld = false;
            eyeHoldTicks = 0;
            eyeWheelOpened = false;
            return;
        }

        boolean held = net.drarerix.sensoryabyss.client.keybinds.ModKeybindings
                .isHeld(net.drarerix.sensoryabyss.client.keybinds.ModKeybindings.KEY_ABILITY_WHEEL);
        if (held) {
            eyeHoldTicks = eyeKeyWasHeld ? eyeHoldTicks + 1 : 1;
            if (!eyeWheelOpened && eyeHoldTicks >= GORGE_HOLD_REQUIRED) {
                if (net.drarerix.sensoryabyss.client.gui.EyeWheelScreen.hasWheel(player)) {
                    mc.m_91152_(new net.drarerix.sensoryabyss.client.gui.EyeWheelScreen());
                    eyeWheelOpened = true;
                }
            }
        } else if (eyeKeyWasHeld) {
            // Unlike the Gorge key, this sends the tap packet on any release where the wheel did
            // not open, even after a long hold when no wheel was available.
            if (!eyeWheelOpened) {
                net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                        new net.drarerix.sensoryabyss.network.packet.TriggerAbilityPacket(2));
            }
            eyeHoldTicks = 0;
            eyeWheelOpened = false;
        }
        eyeKeyWasHeld = held;
    }

    /**
     * Shattered Eye key ({@link ModKeybindings#KEY_SHATTERED_EYE}) — same hold-to-open handling
     * as {@link #tickBlindedEyeKey}, for Shattered players. Suppressed entirely while Play mode
     * is active.
     */
    private static void tickShatteredEyeKey(Minecraft mc, LocalPlayer player) {
        // While Play mode is active, the hold state is wiped every tick. Releasing the key
        // afterwards can then fire no tap.
        if (!net.drarerix.sensoryabyss.client.ClientCache.isShattered()
                || net.drarerix.sensoryabyss.client.deafened.ClientInstrumentMode.isActive()) {
            shEyeKeyWasHeld = false;
            shEyeHoldTicks = 0;
            shEyeWheelOpened = false;
            return;
        }

        boolean held = net.drarerix.sensoryabyss.client.keybinds.ModKeybindings
                .isHeld(net.drarerix.sensoryabyss.client.keybinds.ModKeybindings.KEY_SHATTERED_EYE);
        if (held) {
            shEyeHoldTicks = shEyeKeyWasHeld ? shEyeHoldTicks + 1 : 1;
            if (!shEyeWheelOpened && shEyeHoldTicks >= GORGE_HOLD_REQUIRED) {
                if (net.drarerix.sensoryabyss.client.gui.EyeWheelScreen.hasWheel(player)) {
                    mc.m_91152_(new net.drarerix.sensoryabyss.client.gui.EyeWheelScreen());
                    shEyeWheelOpened = true;
                }
            }
        } else if (shEyeKeyWasHeld) {
            if (!shEyeWheelOpened) {
                net.drarerix.sensoryabyss.network.ModNetworking.sendToServer(
                        new net.drarerix.sensoryabyss.network.packet.TriggerAbilityPacket(2));
            }
            shEyeHoldTicks = 0;
            shEyeWheelOpened = false;
        }
        shEyeKeyWasHeld = held;
    }

    /**
     * Blinded verb keys: while the verb wheel applies, each click sends a {@link BlindedVerbPacket}
     * with the key's verb id; otherwise the keys' clicks are drained.
     */
    private static void handleBlindedVerbKeys(LocalPlayer player) {
        if (!BlindedVerbWheelScreen.applies()) {
            // Drain stray clicks so they don't stick.
            while (ModKeybindings.KEY_RAD_LANTERN.m_90859_()
                    || ModKeybindings.KEY_RAD_POP.m_90859_()
                    || ModKeybindings.KEY_RAD_POP_ALL.m_90859_()
                    || ModKeybindings.KEY_RAD_TRAP.m_90859_()
                    || ModKeybindings.KEY_RAD_EYE_SEND.m_90859_()
                    || ModKeybindings.KEY_RAD_EYE_STEER.m_90859_()
                    || ModKeybindings.KEY_RAD_SWARM.m_90859_()
                    || ModKeybindings.KEY_RAD_LEAP.m_90859_()
                    || ModKeybindings.KEY_SHADE_CAST.m_90859_()
                    || ModKeybindings.KEY_SHADE_SWAP.m_90859_()
                    || ModKeybindings.KEY_SHADE_DISSOLVE.m_90859_()
                    || ModKeybindings.KEY_SHADE_LURKER.m_90859_()
                    || ModKeybindings.KEY_SHADE_SENTINEL.m_90859_()
                    || ModKeybindings.KEY_SHADE_SENT_SEND.m_90859_()
                    || ModKeybindings.KEY_SHADE_SENT_STEER.m_90859_()) { }
            return;
        }

        fireVerbKey(ModKeybindings.KEY_RAD_LANTERN, 0, false);
        fireVerbKey(ModKeybindings.KEY_RAD_POP, 1, false);
        fireVerbKey(ModKeybindings.KEY_RAD_POP_ALL, 2, false);
        fireVerbKey(ModKeybindings.KEY_RAD_TRAP, 3, false);
        // Eye send and steer share verb 4; steer sets the alt flag.
        fireVerbKey(ModKeybindings.KEY_RAD_EYE_SEND, 4, false);
        fireVerbKey(ModKeybindings.KEY_RAD_EYE_STEER, 4, true);
        fireVerbKey(ModKeybindings.KEY_RAD_SWARM, 5, false);
        fireVerbKey(ModKeybindings.KEY_RAD_LEAP, 6, false);

        // ─── Shade verbs ───
        fireVerbKey(ModKeybindings.KEY_SHADE_CAST, 10, false);
        fireVerbKey(ModKeybindings.KEY_SHADE_SWAP, 11, false);
        fireVerbKey(ModKeybindings.KEY_SHADE_DISSOLVE, 12, false);
        fireVerbKey(ModKeybindings.KEY_SHADE_LURKER, 13, false);
        fireVerbKey(ModKeybindings.KEY_SHADE_SENTINEL, 14, false);
        // Sentinel send and steer share verb 15; steer sets the alt flag.
        fireVerbKey(ModKeybindings.KEY_SHADE_SENT_SEND, 15, false);
        fireVerbKey(ModKeybindings.KEY_SHADE_SENT_STEER, 15, true);
    }

    /** Sends one verb packet per queued click of {@code key}. */
    private static void fireVerbKey(net.minecraft.client.KeyMapping key, int verb, boolean alt) {
        while (key.m_90859_()) {
            ModNetworking.sendToServer(new BlindedVerbPacket(verb, alt));
        }
    }

    /**
     * Quick tap on the Gorge key: with a Gorge mob id, fire that mob's tap attack;
     * otherwise send ActivateEssencePacket(-1).
     */
    private static void fireGorgeTap(LocalPlayer player) {
        String gorgeId = GorgeAttackWheelScreen.gorgeMobId(player);
        if (!gorgeId.isEmpty()) {
            GorgeAttackWheelScreen.fireTap(player);
        } else {
            ModNetworking.sendToServer(new ActivateEssencePacket(-1));
        }
    }

    /**
     * Light-item interaction. Hold the light-torch key with an unlit light in either hand:
     * <ul>
     *   <li>Flashlights need a battery in the inventory and must not already be full.</li>
     *   <li>Other lights need coal or charcoal in the inventory.</li>
     * </ul>
     * After {@link #TORCH_LIGHT_HOLD_REQUIRED} ticks a {@link LightTorchPacket} is sent for the
     * hand holding the light.
     */
    private static void tickTorchLighting(Minecraft mc, LocalPlayer player) {
        boolean tHeld = ModKeybindings.isHeld(ModKeybindings.KEY_LIGHT_TORCH);

        if (!tHeld) {
            torchLightHoldTicks = 0;
            torchLightCompleted = false;
            return;
        }

        // Once the packet has been sent, nothing happens until the key is released. Keeping the
        // key held cannot light a second item.
        if (torchLightCompleted) return;

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        ItemStack heldTorch = getUnlitLight(mainHand, offHand);

        // A hold with no unlit light in either hand resets the counter to 0. Swapping to an unlit
        // light mid-hold therefore starts the full 30-tick count again.
        if (heldTorch == null) {
            torchLightHoldTicks = 0;
            return;
        }

        // Flashlight needs a battery; every other light needs coal / charcoal.
        boolean isFlash = isFlashlight(heldTorch);
        boolean hasFuel = isFlash ? playerHasBattery(player) : playerHasCoal(player);

        // Flashlight already at full charge → tell the player and refuse the hold.
        if (isFlash && torchLightHoldTicks == 0) {
            int fuel = net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker.getFuel(heldTorch);
            int max  = net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker.getMaxFuel(heldTorch);
            if (fuel >= max) {
                player.m_5661_(
                        Component.m_237113_("§7Flashlight battery is already full."), true);
                torchLightHoldTicks = -1;
                return;
            }
        }

        if (!hasFuel && torchLightHoldTicks == 0) {
            player.m_5661_(
                    Component.m_237113_(isFlash
                            ? "§7No §fBattery§7 found. Craft batteries to recharge."
                            : "§7Need §fcoal§7 or §fcharcoal §7to light this."),
                    true);
            // With the counter at -1, the checks at 0 and the increment at 0 or above all skip.
            // The hold stays stalled until the key is released or the unlit light leaves both
            // hands, either of which resets the counter to 0.
            torchLightHoldTicks = -1;  // bad-state marker
            return;
        }

        if (torchLightHoldTicks >= 0) {
            torchLightHoldTicks++;

            if (torchLightHoldTicks == 1) {
                player.m_5661_(Component.m_237113_(
                        isFlash ? "§7Inserting battery..." : "§7Lighting..."), true);
            }

            if (torchLightHoldTicks >= TORCH_LIGHT_HOLD_REQUIRED) {
                // The main hand gets hand 0 whenever it holds an unlit light, and the off hand
                // gets 1 otherwise. This matches the main-hand-first order of getUnlitLight.
                boolean isMainHand = !mainHand.m_41619_() && isUnlitLight(mainHand);
                ModNetworking.sendToServer(new LightTorchPacket(isMainHand ? 0 : 1));
                torchLightCompleted = true;
                torchLightHoldTicks = 0;
            }
        }
    }

    /**
     * Material absorption (Numb only). Hold the primary ability key while looking at a block
     * to start absorbing it; releasing the key afterwards sends TriggerAbilityPacket(10).
     */
    private static void tickMaterialAbsorption(Minecraft mc, LocalPlayer player) {
        boolean vHeld = ModKeybindings.isHeld(ModKeybindings.KEY_PRIMARY_ABILITY);

        if (!vHeld) {
            // Releasing the key after absorption has started sends TriggerAbilityPacket(10)
            // exactly once, because the latch is cleared right here.
            if (absorbStarted) {
                // Key released after absorption started.
                ModNetworking.sendToServer(new TriggerAbilityPacket(10));
                absorbStarted = false;
            }
            absorbHoldTicks = 0;
            return;
        }

        // While absorbing, holding the key does nothing more. Only the release above matters.
        if (absorbStarted) return; // Already absorbing, wait for release

        // Check if player is Numb
        boolean isNumb = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(d -> {
            return d.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_NUMB;
        }).orElse(false);
        if (!isNumb) return;

        absorbHoldTicks++;

        // The target is checked only on the first counted tick. With no block targeted, the
        // counter drops back to 0, so the check and its message repeat on the next held tick.
        if (absorbHoldTicks == 1) {
            HitResult hit = mc.f_91077_;
            if (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
                player.m_5661_(Component.m_237113_("§6Absorbing material..."), true);
            } else {
                player.m_5661_(Component.m_237113_("§7Look at a block to absorb its material."), true);
                absorbHoldTicks = 0;
            }
        }

        // At 20 ticks (one second at 20 ticks per second), the packet is sent only if a block is
        // targeted at that moment. Either way the counter restarts.
        if (absorbHoldTicks >= ABSORB_HOLD_REQUIRED) {
            HitResult hit = mc.f_91077_;
            if (hit instanceof BlockHitResult blockHit) {
                ModNetworking.sendToServer(new StartAbsorptionPacket(blockHit.m_82425_()));
                absorbStarted = true;
            }
            absorbHoldTicks = 0;
        }
    }

    /**
     * Shattered absorption. Hold the shed key (without Shift) while looking at a block to send
     * the same StartAbsorptionPacket as The Numb after {@link #ABSORB_HOLD_REQUIRED} ticks.
     */
    private static void tickShatteredAbsorb(Minecraft mc, LocalPlayer player) {
        boolean isShattered = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(d -> {
            return d.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
        }).orElse(false);

        // Shift is excluded here because Shift plus the shed key sends ShedMaterialPacket for the
        // Shattered in onKeyInput. The two uses of the key cannot overlap.
        boolean xHeld = ModKeybindings.isHeld(ModKeybindings.KEY_NUMB_SHED) && !Screen.m_96638_();

        if (!isShattered || !xHeld) {
            shatteredAbsorbHold = 0;
            shatteredAbsorbDone = false;
            return;
        }

        if (shatteredAbsorbDone) return;

        shatteredAbsorbHold++;

        // Unlike the Numb path, the counter is not reset when no block is targeted on the first
        // tick. The hold keeps counting, and the packet goes out at tick 20 only if a block is
        // targeted then.
        if (shatteredAbsorbHold == 1) {
            if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                player.m_5661_(Component.m_237113_("§6Absorbing material..."), true);
            } else {
                player.m_5661_(Component.m_237113_("§7Look at a block to absorb its material."), true);
            }
        }

        // A hold that reaches 20 ticks without a block target restarts from 0 rather than
        // latching, so aiming at a block later in the same hold can still send the packet.
        if (shatteredAbsorbHold >= ABSORB_HOLD_REQUIRED) {
            if (mc.f_91077_ instanceof BlockHitResult bh) {
                ModNetworking.sendToServer(new StartAbsorptionPacket(bh.m_82425_()));
                // This latch has no release packet, unlike the Numb's absorbStarted. It is cleared
                // when the key is released, when Shift is pressed, or when the class changes.
                shatteredAbsorbDone = true;
            }
            shatteredAbsorbHold = 0;
        }
    }

    /**
     * The Smell mechanic: Hold the scent-mask key while a masking item is in hand or while
     * looking at a maskable block to apply a scent mask.
     */
    private static void tickScentMasking(Minecraft mc, LocalPlayer player) {
        boolean mHeld = ModKeybindings.isHeld(ModKeybindings.KEY_SCENT_MASK);

        if (!mHeld) {
            scentHoldTicks = 0;
            scentCompleted = false;
            return;
        }

        if (scentCompleted) return;

        // Check what we're holding
        ItemStack held = player.m_21205_();
        // The held item is checked before the looked-at block, so a maskable item in hand wins
        // over a maskable block.
        int heldMaskType = getItemMaskType(held);
        boolean hasItemMask = heldMaskType >= 0;

        // Also check what block we're looking at
        int blockMaskType = getMaskTypeFromLook(mc);
        boolean hasBlockMask = blockMaskType >= 0;

        if (!hasItemMask && !hasBlockMask) {
            // The counter is capped at 2 on this path, so the hint shows once per hold, on the
            // second held tick. On the first tick it goes from 0 to 1 silently, on the second it
            // prints and goes to 2, and after that it stays at 2.
            if (scentHoldTicks == 1) {
                player.m_5661_(Component.m_237113_(
                        "§7Hold a masking item or look at §fmud, flowers, furnace, dirt, §7or §fmycelium§7."),
                        true);
            }
            scentHoldTicks = Math.min(scentHoldTicks + 1, 2); // Show the hint once per hold
            return;
        }

        scentHoldTicks++;

        if (scentHoldTicks == 1) {
            String maskName = hasItemMask ? switch (heldMaskType) {
                case 3 -> "crushed flowers";
                case 5 -> "Whispering Dust";
                case 6 -> "Scent Veil";
                case 7 -> "Smoke Bomb";
                default -> "item";
            } : switch (blockMaskType) {
                case 0 -> "mud";
                case 1 -> "earth";
                case 2 -> "smoke and ash";
                case 3 -> "crushed flowers";
                case 4 -> "mycelium spores";
                default -> "the environment";
            };
            player.m_5661_(Component.m_237113_(
                    "§7Masking scent with §f" + maskName + "§7..."), true);
        }

        if (scentHoldTicks >= SCENT_HOLD_REQUIRED) {
            if (hasItemMask) {
                ModNetworking.sendToServer(new ApplyScentMaskPacket(heldMaskType));
                // One item is also taken from the held stack on the client, except when
                // player.m_7500_() is true.
                if (!player.m_7500_()) held.m_41774_(1);
            } else {
                ModNetworking.sendToServer(new ApplyScentMaskPacket(blockMaskType));
            }
            // The latch stops a second mask during the same hold. It is cleared only when the key
            // is released.
            scentCompleted = true;
            scentHoldTicks = 0;
        }
    }

    // ─── HUD Overlay ──────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderHud(RenderGuiOverlayEvent.Post event) {
        // Drawn only after the hotbar overlay, which is once per frame.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // Scent masking hold-progress bar
        if (scentHoldTicks > 0 && !scentCompleted) {
            boolean hasItemMask = getItemMaskType(mc.f_91074_.m_21205_()) >= 0;
            boolean hasBlockMask = getMaskTypeFromLook(mc) >= 0;
            if (hasItemMask || hasBlockMask) {
                // The offsets -32, -44 and -56 stack the three bars 12 px apart above the bottom
                // edge.
                renderHoldBar(event, mc, w, h, -32,
                        (float) scentHoldTicks / SCENT_HOLD_REQUIRED,
                        0xCC88DDAA, "\u00A77masking...");
            }
        }

        // Torch lighting hold-progress bar
        if (torchLightHoldTicks > 0 && !torchLightCompleted) {
            ItemStack unlit = getUnlitLight(mc.f_91074_.m_21205_(), mc.f_91074_.m_21206_());
            if (unlit != null) {
                renderHoldBar(event, mc, w, h, -44,
                        (float) torchLightHoldTicks / TORCH_LIGHT_HOLD_REQUIRED,
                        0xCCDD8833, "\u00A76lighting...");
            }
        }

        // The Numb material absorption hold-progress bar
        if (absorbHoldTicks > 0 && !absorbStarted) {
            // The absorption bar has no target check and follows the counter alone.
            renderHoldBar(event, mc, w, h, -56,
                    (float) absorbHoldTicks / ABSORB_HOLD_REQUIRED,
                    0xCC6688AA, "\u00A76absorbing...");
        }
    }

    private static void renderHoldBar(RenderGuiOverlayEvent.Post event, Minecraft mc,
                                       int w, int h, int yOffset, float progress,
                                       int fillColor, String label) {
        int barW = 80;
        int barH = 4;
        // The bar is centred: with w = 427, x = 213 − 40 = 173.
        int x = w / 2 - barW / 2;
        int y = h + yOffset;

        // Background
        event.getGuiGraphics().m_280509_(x - 1, y - 1, x + barW + 1, y + barH + 1, 0x88000000);
        // Fill
        int fillW = (int) (barW * progress);
        event.getGuiGraphics().m_280509_(x, y, x + fillW, y + barH, fillColor);
        // Label
        int labelW = mc.f_91062_.m_92895_(label);
        // The label is centred 10 px above the bar.
        event.getGuiGraphics().m_280056_(mc.f_91062_, label, w / 2 - labelW / 2, y - 10, 0xAAAAAA, false);
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private static ItemStack getUnlitLight(ItemStack mainHand, ItemStack offHand) {
        // The main hand is preferred when both hands hold an unlit light.
        if (isUnlitLight(mainHand)) return mainHand;
        if (isUnlitLight(offHand)) return offHand;
        return null;
    }

    private static boolean isUnlitLight(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Flashlight: battery insertion target. Always lightable.
        if (stack.m_41720_() instanceof net.drarerix.sensoryabyss.item.tool.FlashlightItem) return true;
        // Horror Lights: lightable while unlit.
        if (net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker.isHorrorLightItem(stack)) {
            return !net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker.isLit(stack);
        }
        // Besides flashlights and horror lights, only these six vanilla items count as lights.
        return stack.m_41720_() == net.minecraft.world.item.Items.f_42000_
                || stack.m_41720_() == net.minecraft.world.item.Items.f_42053_
                || stack.m_41720_() == net.minecraft.world.item.Items.f_42778_
                || stack.m_41720_() == net.minecraft.world.item.Items.f_42779_
                || stack.m_41720_() == net.minecraft.world.item.Items.f_42781_
                || stack.m_41720_() == net.minecraft.world.item.Items.f_42782_;
    }

    /**
     * Returns true if the player has at least one coal-class item (regular or
     * charcoal).
     */
    private static boolean playerHasCoal(LocalPlayer player) {
        // Every inventory slot is scanned, stopping at the first match.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (!s.m_41619_() && (s.m_150930_(net.minecraft.world.item.Items.f_42413_)
                    || s.m_150930_(net.minecraft.world.item.Items.f_42414_))) {
                return true;
            }
        }
        return false;
    }

    /** True if the player has a Battery in any inventory slot. */
    private static boolean playerHasBattery(LocalPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (!s.m_41619_() && net.drarerix.sensoryabyss.item.tool.FlashlightItem.isBattery(s)) {
                return true;
            }
        }
        return false;
    }

    /** True if {@code stack} is the Flashlight item. */
    private static boolean isFlashlight(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof net.drarerix.sensoryabyss.item.tool.FlashlightItem;
    }

    /**
     * Returns the scent mask type of the block the player is looking at, or -1:
     * 0 = mud, 1 = earth, 2 = smoke and ash, 3 = flowers, 4 = mycelium spores.
     */
    private static int getMaskTypeFromLook(Minecraft mc) {
        // Returns -1 when no block is targeted. The groups are tested in order, so the first
        // matching group decides the type.
        if (mc.f_91077_ == null || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) return -1;
        BlockPos pos = ((BlockHitResult) mc.f_91077_).m_82425_();
        net.minecraft.world.level.block.state.BlockState state = mc.f_91073_.m_8055_(pos);

        // Mud
        if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_220864_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_220834_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_220843_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50129_)) return 0;

        // Earth
        if (state.m_204336_(net.minecraft.tags.BlockTags.f_144274_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50440_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50599_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152549_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152544_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152543_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_49994_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_49992_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_49993_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50135_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50136_)) return 1;

        // Smoke and ash
        if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_50094_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50620_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50619_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50083_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50084_)) return 2;

        // Flowers
        if (state.m_204336_(net.minecraft.tags.BlockTags.f_13041_)
                || state.m_204336_(net.minecraft.tags.BlockTags.f_13037_)
                || state.m_204336_(net.minecraft.tags.BlockTags.f_13040_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152542_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152471_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152541_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152470_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152540_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_271115_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50685_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50356_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50357_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50358_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50355_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50191_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152538_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_152539_)) return 3;

        // Mycelium spores
        if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_50195_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50180_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50181_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50182_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50072_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50073_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50700_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50691_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50451_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50692_)
                || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50701_)) return 4;

        return -1;
    }

    /**
     * Returns the scent mask type for an item, or -1 if not maskable.
     */
    private static int getItemMaskType(ItemStack stack) {
        // Mod items are checked before the vanilla list, and the first match decides the type.
        if (stack.m_41619_()) return -1;
        if (stack.m_150930_(net.drarerix.sensoryabyss.init.ModItems.WHISPERING_DUST.get())) return 5;
        if (stack.m_150930_(net.drarerix.sensoryabyss.init.ModItems.SMOKE_BOMB.get())) return 7;
        if (stack.m_150930_(net.drarerix.sensoryabyss.init.ModItems.HERB_CLIPPINGS.get())) return 3;
        if (stack.m_150930_(net.drarerix.sensoryabyss.init.ModItems.FUNGAL_CAPS.get())) return 4;
        if (stack.m_150930_(Items.f_41939_) || stack.m_150930_(Items.f_41940_) || stack.m_150930_(Items.f_41941_)
                || stack.m_150930_(Items.f_41942_) || stack.m_150930_(Items.f_41943_) || stack.m_150930_(Items.f_41944_)
                || stack.m_150930_(Items.f_41945_) || stack.m_150930_(Items.f_41946_) || stack.m_150930_(Items.f_41947_)
                || stack.m_150930_(Items.f_41948_) || stack.m_150930_(Items.f_41949_) || stack.m_150930_(Items.f_41950_)
                || stack.m_150930_(Items.f_42206_) || stack.m_150930_(Items.f_42207_) || stack.m_150930_(Items.f_42208_)
                || stack.m_150930_(Items.f_42209_) || stack.m_150930_(Items.f_271471_) || stack.m_150930_(Items.f_276698_)
                || stack.m_150930_(Items.f_151014_) || stack.m_150930_(Items.f_41951_)) return 3;
        return -1;
    }
}
