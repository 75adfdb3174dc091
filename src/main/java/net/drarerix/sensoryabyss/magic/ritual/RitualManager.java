/*
 * Runs timed altar rituals on the server. startRitual checks the preconditions for the ritual's
 * type, records an ActiveRitual keyed by dimension and altar position in a static map, and
 * broadcasts start effects to nearby clients. At the end of each server tick, onServerTick counts
 * every stored ritual down and drops it if its altar block or owning player is gone. When a ritual
 * reaches zero, completeRitual stops client effects, consumes pedestal items, clears chalk marks,
 * dispatches to the completion method for that type, and plays success or failure feedback. The
 * public apply methods hold the core logic for enchanting, reforging, spell learning and
 * cleansing, so other callers can run that logic without an altar countdown.
 */
package net.drarerix.sensoryabyss.magic.ritual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.block.entity.RitualPedestalBlockEntity;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment;
import net.drarerix.sensoryabyss.event.AfflictionEffectHandler;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.event.ClassResetService;
import net.drarerix.sensoryabyss.event.dimension.LabyrinthEntryHandler;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.RitualVfxPacket;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncRitualStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks active rituals and drives the per-tick progress loop.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class RitualManager {

    /**
     * One entry per altar, keyed by dimension plus position, so altars at the same coordinates in
     * different dimensions never collide. Entries leave the map in four ways: completion or
     * cancellation inside the tick loop, cancelRitual, or clearAll. startRitual refuses to add a
     * second entry for an occupied key.
     */
    private static final Map<GlobalPos, ActiveRitual> ACTIVE_RITUALS = new HashMap<>();

    /**
     * Each type-specific gate below sends a red chat message and a fail sound, then returns before
     * anything is stored, so a refused start leaves no state behind. The pedestals list is stored
     * by reference in the ActiveRitual and read again at completion, so it must describe the same
     * pedestals then.
     */
    public static void startRitual(ServerPlayer player, BlockPos altarPos, RitualDefinition definition, List<RitualPedestalBlockEntity> pedestals) {
        // A second start on a busy altar returns silently, with no message or sound, and the
        // running ritual keeps its remaining time.
        if (ACTIVE_RITUALS.containsKey(keyOf(player.m_9236_(), altarPos))) return;

        // The reforge checks run here so the player is told about an unusable item before waiting
        // out the duration. completeReforging repeats the same checks, because the altar item can
        // change while the ritual runs.
        if (definition.type() == RitualDefinition.RitualType.REFORGING) {
            String denial = validateReforgingStart(player, altarPos, definition);
            if (denial != null) {
                player.m_5661_(Component.m_237113_(ChatFormatting.RED + denial), false);
                ServerLevel sl = (ServerLevel) player.m_9236_();
                sl.m_5594_(null, altarPos, ModSoundEvents.SPELL_FAIL.get(), SoundSource.BLOCKS, 0.6f, 0.7f);
                return;
            }
        }

        // Only the spell id is checked at start. Whether a grimoire sits on a pedestal or the
        // altar is checked only when the ritual completes.
        if (definition.type() == RitualDefinition.RitualType.SPELL_LEARNING) {
            ResourceLocation spellId = definition.spellId();
            if (spellId == null || SpellRegistry.getSpell(spellId) == null) {
                player.m_5661_(Component.m_237113_(ChatFormatting.RED + "✗ This ritual's spell is unknown — its recipe is misconfigured."), false);
                ServerLevel sl = (ServerLevel) player.m_9236_();
                sl.m_5594_(null, altarPos, ModSoundEvents.SPELL_FAIL.get(), SoundSource.BLOCKS, 0.6f, 0.7f);
                SensoryAbyss.LOGGER.warn("Spell-learning ritual '{}' references unknown spell '{}'", definition.id(), spellId);
                return;
            }
        }

        // An uncurse may start only when the altar holds an item with at least one curse and the
        // player has at least UNCURSE_SANITY_GATE sanity; validateUncurseStart returns the first
        // unmet condition as text.
        if (definition.type() == RitualDefinition.RitualType.UNCURSE) {
            String denial = validateUncurseStart(player, altarPos);
            if (denial != null) {
                player.m_5661_(Component.m_237113_(ChatFormatting.RED + denial), false);
                ServerLevel sl = (ServerLevel) player.m_9236_();
                sl.m_5594_(null, altarPos, ModSoundEvents.SPELL_FAIL.get(), SoundSource.BLOCKS, 0.6f, 0.7f);
                return;
            }
        }

        // For cleansing, validateMaladyRiteStart refuses only malady rites. It returns null for
        // every tier-based cleanse, so those always pass this gate.
        if (definition.type() == RitualDefinition.RitualType.CLEANSING) {
            String denial = validateMaladyRiteStart(player, definition);
            if (denial != null) {
                player.m_5661_(Component.m_237113_(ChatFormatting.RED + denial), false);
                ServerLevel sl = (ServerLevel) player.m_9236_();
                sl.m_5594_(null, altarPos, ModSoundEvents.SPELL_FAIL.get(), SoundSource.BLOCKS, 0.6f, 0.7f);
                return;
            }
        }

        // A player without the class-data capability falls to orElse(false) and is refused, just
        // like a class that is not blinded.
        if (definition.type() == RitualDefinition.RitualType.EYE_EXTRACTION) {
            boolean blinded = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                    .map(cap -> ForsakenHelper.hasBlinded(
                            cap.getAfflictionClass()))
                    .orElse(false);
            if (!blinded) {
                player.m_5661_(Component.m_237113_(ChatFormatting.RED + "✗ Only a blind body can keep what these eyes saw."), false);
                ServerLevel sl = (ServerLevel) player.m_9236_();
                sl.m_5594_(null, altarPos, ModSoundEvents.SPELL_FAIL.get(), SoundSource.BLOCKS, 0.6f, 0.7f);
                return;
            }
        }

        // The countdown starts at the definition's duration. The tick handler decrements before
        // testing for zero or below, so a duration of 0 or 1 completes on the first tick. A
        // duration of 100 completes on the hundredth tick.
        ActiveRitual ritual = new ActiveRitual(
                definition, altarPos, player.m_20148_(),
                definition.durationTicks(), pedestals
        );
        // The constructor does not set the dimension. cancelRitualSideEffects uses it later to
        // find the level that should receive the stop packet.
        ritual.dimension = player.m_9236_().m_46472_();
        // The ritual is registered before any effects or packets go out, so hasActiveRitual
        // already reports it while the start feedback plays.
        ACTIVE_RITUALS.put(keyOf(player.m_9236_(), altarPos), ritual);

        ServerLevel sl = (ServerLevel) player.m_9236_();
        // Start FX
        sl.m_8767_(ParticleTypes.f_123809_,
                altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.5, altarPos.m_123343_() + 0.5,
                30, 0.8, 0.5, 0.8, 0.15);
        sl.m_5594_(null, altarPos, ModSoundEvents.RITUAL_START.get(), SoundSource.BLOCKS, 1f, 1f);

        player.m_5661_(Component.m_237113_(ChatFormatting.LIGHT_PURPLE + "✦ Ritual begun — do not move away!"), false);

        // Broadcast client VFX start (theme + duration)
        int visualId = (definition.type() == RitualDefinition.RitualType.SPELL_LEARNING) ? 1 : 0;
        int visualTier = (visualId == 1) ? RitualVisualManager.getSpellTier(ritual) : 0;

        // Only the pedestal positions are sent to clients. The block entities themselves stay on
        // the server inside the ActiveRitual.
        List<BlockPos> pedestalPositions = new ArrayList<>();
        for (var ped : pedestals) {
            pedestalPositions.add(ped.m_58899_());
        }

        // Start and stop packets both go to players within 64 blocks of the altar block's centre.
        // The stop packets in completeRitual and cancelRitualSideEffects use the same radius, so
        // every client that saw the start also gets the stop.
        ModNetworking.sendToNear(
                new RitualVfxPacket(true, altarPos,
                        RitualTheme.forRitual(ritual).ordinal(),
                        definition.durationTicks(), visualId, visualTier, pedestalPositions),
                sl, altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 0.5, altarPos.m_123343_() + 0.5, 64);

        SensoryAbyss.LOGGER.info("Ritual '{}' started at {} by {}",
                definition.id(), altarPos, player.m_7755_().getString());
    }

    /**
     * Server-wide countdown for every stored ritual. It is the only place where ticksRemaining
     * changes.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each ritual loses exactly one tick per server tick rather
        // than two.
        if (event.phase != TickEvent.Phase.END) return;
        // With no rituals stored there is nothing to count down or check, so the loop is skipped.
        if (ACTIVE_RITUALS.isEmpty()) return;

        // Returning true from the lambda removes the entry during iteration, which covers both
        // cancellation and completion. Returning false keeps the ritual for the next tick.
        ACTIVE_RITUALS.entrySet().removeIf(entry -> {
            GlobalPos key = entry.getKey();
            BlockPos altarPos = key.m_122646_();
            ActiveRitual ritual = entry.getValue();

            // The lookup yields null when the altar's dimension is not loaded.
            ServerLevel level = event.getServer().m_129880_(key.m_122640_());
            // Setting level to null when the block at the position is no longer a ritual altar
            // sends an unloaded dimension and a broken altar down one shared cancel path.
            if (level == null || !level.m_8055_(altarPos).m_60713_(ModBlocks.RITUAL_ALTAR.get())) level = null;
            if (level == null) {
                // Dimension unloaded or altar gone — cancel
                cancelRitualSideEffects(event.getServer(), altarPos, ritual);
                return true;
            }

            // The owner is looked up by UUID on every tick. An owner who is offline cancels the
            // ritual, and no completion effects run.
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(ritual.playerUUID);
            if (player == null) {
                cancelRitualSideEffects(event.getServer(), altarPos, ritual);
                return true;
            }

            // Example with 100 ticks remaining: after 99 more ticks the value is 1. The next tick
            // brings it to 0 and completes the ritual on that same tick, after the visuals tick
            // once more.
            ritual.ticksRemaining--;
            RitualVisualManager.tickVisuals(level, altarPos, ritual);

            if (ritual.ticksRemaining <= 0) {
                // The owner's ritual HUD state is cleared before the outcome runs, so it is
                // cleared even when the outcome fails.
                ModNetworking.sendToPlayer(new SyncRitualStatePacket(false, 0f), player);
                completeRitual(level, player, ritual);
                return true;
            }

            return false;
        });
    }

    /**
     * Stopping the client effects, consuming pedestal items and erasing the chalk circle all
     * happen before the outcome for the type is decided. Consumable offerings and chalk are
     * therefore spent even when the outcome returns false. Success or failure only selects the
     * final sound, particles and XP award.
     */
    private static void completeRitual(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        RitualDefinition.RitualType type = ritual.definition.type();

        // Stop theme audio and FX on client
        ModNetworking.sendToNear(new RitualVfxPacket(false, ritual.altarPos, 0, 0),
                level, ritual.altarPos.m_123341_() + 0.5, ritual.altarPos.m_123342_() + 0.5, ritual.altarPos.m_123343_() + 0.5, 64);

        // Consume pedestal items
        consumePedestalItems(ritual);

        // Destroy chalk markings
        destroyChalkCircle(level, ritual.altarPos);

        // A switch expression over the enum with no default arm must cover every ritual type.
        // Adding a new type therefore requires adding a completion case here.
        boolean success = switch (type) {
            case GRIMOIRE_CRAFTING -> completeGrimoireCrafting(level, player, ritual);
            case SPELL_LEARNING -> completeSpellLearning(level, player, ritual);
            case ENCHANTING -> completeEnchanting(level, player, ritual);
            case REFORGING -> completeReforging(level, player, ritual);
            case CLEANSING -> completeCleansing(level, player, ritual);
            case CLASS_CHANGE -> completeClassChange(level, player, ritual);
            case MASTERY_CRAFTING -> completeMasteryCrafting(level, player, ritual);
            case LABYRINTH_GATE -> completeLabyrinthGate(level, player, ritual);
            case UNCURSE -> completeUncurse(level, player, ritual);
            case EYE_EXTRACTION -> completeEyeExtraction(level, player, ritual);
            case MINION_BINDING -> net.drarerix.sensoryabyss.classes.necro.NecroAltarRite.complete(level, player, ritual);
        };

        // Only a successful outcome gets the completion particles and sound and can earn XP. A
        // failure plays the lower-pitched fail sound instead.
        if (success) {
            // Ritual completion successful FX
            level.m_8767_(ParticleTypes.f_123789_,
                    ritual.altarPos.m_123341_() + 0.5, ritual.altarPos.m_123342_() + 1, ritual.altarPos.m_123343_() + 0.5,
                    30, 0.4, 0.8, 0.4, 0.08);
            level.m_5594_(null, ritual.altarPos, ModSoundEvents.RITUAL_COMPLETE.get(), SoundSource.BLOCKS, 0.8f, 1f);
            net.drarerix.sensoryabyss.Config.Common xpCfg = net.drarerix.sensoryabyss.Config.COMMON;
            // Award ritual XP bonus
            if (xpCfg.enableXpSystem.get() && xpCfg.enableRitualXp.get()) {
                long ritualXp = xpCfg.xpPerRitual.get();
                if (ritualXp > 0) {
                    ClassProgressionHandler.awardXP(player, ritualXp);
                }
            }
        } else {
            level.m_5594_(null, ritual.altarPos, ModSoundEvents.SPELL_FAIL.get(), SoundSource.BLOCKS, 0.8f, 0.7f);
        }
    }

    /**
     * Creates a new grimoire as a hovering item entity 1.5 blocks above the altar centre. It
     * always reports success, whatever sits on the altar or the pedestals.
     */
    private static boolean completeGrimoireCrafting(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        ItemStack grimoire = new ItemStack(ModItems.GRIMOIRE.get());
        // Drop the item above the altar
        net.minecraft.world.entity.item.ItemEntity drop = new net.minecraft.world.entity.item.ItemEntity(
                level,
                ritual.altarPos.m_123341_() + 0.5,
                ritual.altarPos.m_123342_() + 1.5,
                ritual.altarPos.m_123343_() + 0.5,
                grimoire
        );
        drop.m_20242_(true);
        drop.m_20334_(0, 0, 0);
        drop.m_32060_();
        level.m_7967_(drop);

        // Refresh player's crafting grid and inventory
        player.f_36095_.m_38946_();
        player.m_5661_(Component.m_237113_(ChatFormatting.LIGHT_PURPLE
                + "✦ Your Grimoire has been bound to your affliction."), false);

        // Initialise base mana pool for this player
        net.drarerix.sensoryabyss.magic.mana.SpellKillManaHandler.initManaOnFirstRitual(player);
        return true;
    }

    /**
     * Pedestals are searched in list order and the first one holding a grimoire wins. The item on
     * the altar is used only when no pedestal holds a grimoire.
     */
    private static boolean completeSpellLearning(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        ResourceLocation spellId = ritual.definition.spellId();
        if (spellId == null) return false;

        net.drarerix.sensoryabyss.magic.spell.AbstractSpell spell =
                net.drarerix.sensoryabyss.magic.spell.SpellRegistry.getSpell(spellId);
        if (spell == null) return false;

        // Look for a grimoire on the pedestals first
        ItemStack grimoireStack = null;
        RitualPedestalBlockEntity grimoirePedestal = null;
        for (var pedestal : ritual.pedestals) {
            if (pedestal.hasItem() && isGrimoireStack(pedestal.getDisplayItem())) {
                grimoireStack = pedestal.getDisplayItem();
                grimoirePedestal = pedestal;
                break;
            }
        }

        // Also check the altar item
        if (grimoireStack == null) {
            if (level.m_7702_(ritual.altarPos) instanceof RitualAltarBlockEntity altarBE) {
                ItemStack altarItem = altarBE.getAltarItem();
                if (isGrimoireStack(altarItem)) {
                    grimoireStack = altarItem;
                }
            }
        }

        // grimoireStack stays null when neither a pedestal nor the altar holds a grimoire. In that
        // case the player is told where to place one, and the ritual fails.
        if (grimoireStack == null || grimoireStack.m_41619_()) {
            player.m_5661_(Component.m_237113_(ChatFormatting.RED
                    + "✗ Place your Grimoire on the altar (center) or a nearby pedestal to learn this spell."), false);
            return false;
        }

        // The stack passed on is the item actually resting on the pedestal or altar, not a copy
        // taken here. The capability writes in applySpellLearning therefore land on that placed
        // grimoire.
        return applySpellLearning(player, grimoireStack, spellId);
    }

    /**
     * Core spell-learning logic: records the spell in the player's knowledge and on the
     * supplied grimoire stack, auto-binding it to the first free quick-cast slot.
     *
     * @param player     The player learning the spell.
     * @param grimoireStack  Mutable reference to the ItemStack whose SpellbookData will be updated.
     * @param spellId    The spell to learn.
     * @return {@code true} if the spell was newly learned; {@code false} if it was already known or is unknown.
     */
    public static boolean applySpellLearning(ServerPlayer player, ItemStack grimoireStack, ResourceLocation spellId) {
        // The spell is resolved again because public callers can reach this method without going
        // through completeSpellLearning's checks. An unknown id returns false without sending any
        // message.
        net.drarerix.sensoryabyss.magic.spell.AbstractSpell spell =
                net.drarerix.sensoryabyss.magic.spell.SpellRegistry.getSpell(spellId);
        if (spell == null) return false;

        // Record in player's spell knowledge
        boolean playerLearned = net.drarerix.sensoryabyss.magic.spell.PlayerSpellKnowledge
                .learnSpell(player, spellId);

        // Update the SpellbookData capability on the supplied item stack
        // and auto-bind to the first free quick-cast slot.
        final net.minecraft.world.item.ItemStack finalGrimoire = grimoireStack;
        // A one-element array lets the capability lambda change the result. It starts as the
        // player-knowledge result, so the spell counts as learned if either the player's knowledge
        // or the grimoire gained it.
        final boolean[] learned = { playerLearned };
        finalGrimoire.getCapability(
                net.drarerix.sensoryabyss.capability.ModCapabilities.SPELLBOOK_DATA)
                .ifPresent(cap -> {
                    net.drarerix.sensoryabyss.capability.item.ISpellbookData data =
                            cap;
                    // A grimoire that lacks the spell gains it, and the rite reports success even
                    // when the player already knew the spell. For example, a known spell copied
                    // into a fresh grimoire still counts as learned.
                    if (!data.hasSpell(spellId)) {
                        data.learnSpell(spellId);
                        learned[0] = true;
                    }
                    // Auto-bind to the first free quick-cast slot if not already bound.
                    // This runs outside the !hasSpell check above,
                    // so re-learning an existing spell also auto-binds it
                    boolean alreadyBound = false;
                    // There are five quick-cast slots, indexed 0 to 4. The first loop only detects
                    // an existing binding, so a spell is never bound twice.
                    for (int i = 0; i < 5; i++) {
                        if (spellId.equals(data.getQuickCastSpell(i))) { alreadyBound = true; break; }
                    }
                    if (!alreadyBound) {
                        // The spell binds to the first empty slot, and the message shows it
                        // numbered from 1. For example, if slots 0 and 1 are taken, the spell
                        // lands in index 2 and the message says slot 3. If all five slots are
                        // taken, nothing is bound and no message is sent.
                        for (int i = 0; i < 5; i++) {
                            if (data.getQuickCastSpell(i) == null) {
                                data.setQuickCastSpell(i, spellId);
                                player.m_5661_(Component.m_237113_(
                                        "§7Auto-bound to quick-cast slot " + (i + 1) + " §8(Sneak+Use grimoire to cycle)"), false);
                                break;
                            }
                        }
                    }
                });

        // The chat colour follows the spell's sense school. The switch has no default arm, so it
        // must list every school.
        if (learned[0]) {
            String colorCode = switch (spell.getSchool()) {
                case SIGHT -> "§f";
                case SOUND -> "§d";
                case SMELL -> "§a";
                case TOUCH -> "§9";
                case TASTE -> "§c";
            };
            player.m_5661_(Component.m_237113_(
                    colorCode + "✦ You have learned: " + spell.getName() + "!"), false);
            // Initialise mana pool the very first time the player learns a spell
            net.drarerix.sensoryabyss.magic.mana.SpellKillManaHandler.initManaOnFirstRitual(player);
        } else {
            player.m_5661_(Component.m_237113_(ChatFormatting.YELLOW + "You already know this spell."), false);
        }

        // For a stack without the spellbook capability, only the player's own knowledge decides
        // the result.
        return learned[0];
    }

    /**
     * MASTERY_CRAFTING — drops the recipe's output item above the altar.
     */
    private static boolean completeMasteryCrafting(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        // Resolve the output item from the outcome data.
        net.minecraft.world.item.Item outputItem =
                resolveItemOutcome(ritual.definition.outcomeData());
        // resolveItemOutcome returns null when the outcome data is neither an Item nor the id of a
        // registered item. That case is logged as a recipe problem, and the ritual fails.
        if (outputItem == null) {
            SensoryAbyss.LOGGER.warn("Mastery ritual '{}' has no resolvable Item outcome (got '{}')",
                    ritual.definition.id(), ritual.definition.outcomeData());
            return false;
        }

        ItemStack output = new ItemStack(outputItem);
        net.minecraft.world.entity.item.ItemEntity drop = new net.minecraft.world.entity.item.ItemEntity(
                level,
                ritual.altarPos.m_123341_() + 0.5,
                ritual.altarPos.m_123342_() + 1.5,
                ritual.altarPos.m_123343_() + 0.5,
                output);
        drop.m_20242_(true);
        drop.m_20334_(0, 0, 0);
        drop.m_32060_();
        level.m_7967_(drop);

        // The message names the output by its hover name, so a renamed or translated item name
        // shows as the player would see it.
        player.m_5661_(Component.m_237113_(ChatFormatting.LIGHT_PURPLE
                + "✦ The mastery materials have crystallized into "
                + output.m_41611_().getString() + "."), false);
        SensoryAbyss.LOGGER.info("Mastery ritual '{}' produced {} for {}",
                ritual.definition.id(), outputItem, player.m_7755_().getString());
        return true;
    }

    /**
     * LABYRINTH_GATE — verifies a mirror_sigil lies on the altar, then teleports the
     * player into the Labyrinth.
     */
    private static boolean completeLabyrinthGate(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        // Mirror sigil must still be on the altar at completion time.
        if (level.m_7702_(ritual.altarPos) instanceof RitualAltarBlockEntity altar &&
                !altar.getAltarItem().m_41619_() &&
                altar.getAltarItem().m_41720_() == net.drarerix.sensoryabyss.init.ModBlocks.MIRROR_SIGIL.get().m_5456_()) {
            // If the teleport fails, false is returned with no chat message from here. The player
            // hears only the fail sound played by completeRitual.
            boolean teleported = LabyrinthEntryHandler.teleportToLabyrinth(player);
            if (!teleported) return false;
            SensoryAbyss.LOGGER.info("Labyrinth gate ritual completed for {}", player.m_7755_().getString());
            return true;
        } else {
            // This branch is also taken when the block entity at the altar position is not a
            // ritual altar, or when the altar holds some item other than the Mirror Sigil.
            player.m_5661_(Component.m_237113_(
                    ChatFormatting.RED + "✗ The Mirror Sigil must lie upon the altar."), false);
            return false;
        }
    }

    private static boolean completeEnchanting(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        // The altar must still hold an item when the ritual completes. Removing it during the
        // countdown turns the ritual into a failure with this message.
        if (!(level.m_7702_(ritual.altarPos) instanceof RitualAltarBlockEntity altar) || !altar.hasItem()) {
            player.m_5661_(Component.m_237113_(ChatFormatting.RED + "✗ Place the item to enchant on the altar."), false);
            return false;
        }
        // weapon is the altar's own stack, so applyEnchanting's in-place changes apply to the item
        // on the altar.
        ItemStack weapon = altar.getAltarItem();

        boolean applied = applyEnchanting(level, player, weapon, ritual.definition);
        // The stack is put back on the altar only after a successful enchant. On failure the altar
        // keeps its item, and no enchantment or corruption was written to it.
        if (applied) {
            // Return the item to the altar for display, even if cursed
            altar.placeItem(weapon);
        }
        return applied;
    }

    /**
     * Core enchanting logic: rolls for a curse, picks an enchantment from the pool and
     * applies it. The item's enchantments are modified <em>in place</em>, so the caller
     * does not need to re-read it.
     *
     * @param level       Server level.
     * @param player      The player receiving the enchantment.
     * @param weapon      The ItemStack to modify — mutated in place if the ritual succeeds.
     * @param definition  The ritual definition (outcome data contains school + tier suffix).
     * @return {@code true} if an enchantment was applied (or curse applied); {@code false} on failure.
     */
    public static boolean applyEnchanting(net.minecraft.server.level.ServerLevel level,
                                          ServerPlayer player,
                                          net.minecraft.world.item.ItemStack weapon,
                                          RitualDefinition definition) {
        // Ritual outcomes encoded as "school" or "school_advanced", e.g. "sound_advanced"
        String outcomeStr = definition.outcomeData() instanceof String s ? s : "";
        // The outcome data is parsed here, for example "sound_advanced" gives advanced true and
        // schoolKey "sound", while plain "touch" gives false and "touch". Outcome data that is not
        // a string becomes "", which yields a basic rite with no school.
        boolean advanced = outcomeStr.endsWith("_advanced");
        String schoolKey = outcomeStr.replace("_advanced", "");

        // An unknown key, "curse", or an empty key gives null, which means no school filter is
        // applied later.
        SensoryEnchantment.SenseSchool ritualSchool = parseSchool(schoolKey);

        // --- Corruption roll ---
        float curseChance = net.drarerix.sensoryabyss.item.ItemCorruptionSystem
                .getCurseChance(weapon, advanced);
        // The curse roll succeeds when the random value is below curseChance. The chance comes
        // from ItemCorruptionSystem and depends on the weapon and whether the rite is advanced.
        boolean rolledCurse = player.m_217043_().m_188501_() < curseChance;

        // The base pool already excludes enchantments that do not apply to the weapon,
        // enchantments the weapon has at maximum level, and enchantments that conflict with those
        // already present.
        List<net.minecraft.world.item.enchantment.Enchantment> pool = buildEnchantPoolUnfiltered(player, weapon, advanced);

        if (rolledCurse) {
            // Pick from curse enchantments only (cursed school or isCurse() flag)
            List<net.minecraft.world.item.enchantment.Enchantment> cursePool = gatherAllSensoryEnchantments().stream()
                    .filter(e -> e.m_6589_() || e.m_44704_().contains("cursed"))
                    .filter(e -> e.m_6081_(weapon))
                    .collect(java.util.stream.Collectors.toList());
            // If no curse fits the weapon, the roll is cancelled and the base pool is used
            // unchanged. The school filter in the else branch is not applied in that case.
            if (!cursePool.isEmpty()) pool = cursePool;
            else rolledCurse = false;
        } else if (ritualSchool != null) {
            // Filter to ritual school if possible, otherwise keep the full pool
            List<net.minecraft.world.item.enchantment.Enchantment> schoolFiltered = pool.stream()
                    .filter(e -> e instanceof net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment se
                            && se.getSchool() == ritualSchool)
                    .collect(java.util.stream.Collectors.toList());
            // The pool is narrowed to the ritual's school only when at least one enchantment
            // matches. Otherwise every applicable enchantment stays eligible.
            if (!schoolFiltered.isEmpty()) pool = schoolFiltered;
        }

        if (pool.isEmpty()) {
            player.m_5661_(Component.m_237113_(
                    ChatFormatting.RED + "✗ No valid enchantment found for this item."), false);
            return false;
        }

        // Every entry in the final pool has the same chance of being picked.
        int idx = player.m_217043_().m_188503_(pool.size());
        net.minecraft.world.item.enchantment.Enchantment chosen = pool.get(idx);

        // Advanced rites grant the maximum level outright
        int lvl = advanced ? chosen.m_6586_() : 1;

        // Gets the current level of the chosen enchantment on the weapon, where 0 means absent.
        // This value drives both the maximum-level refusal and the new-level calculation below.
        int current = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(chosen, weapon);
        // The base pool never contains maxed enchantments, so in practice only a curse pick can
        // land here. It ends the ritual without changes and without adding corruption.
        if (current >= chosen.m_6586_()) {
            player.m_5661_(Component.m_237113_(
                    ChatFormatting.YELLOW + "✦ " + weapon.m_41611_().getString()
                            + " already carries this enchantment at maximum level."), false);
            return false;
        }

        // Worked cases with a maximum level of 3. A basic rite on an absent enchantment gives 1.
        // An advanced rite on an absent one gives 3. An existing level 1 goes to 2 for either
        // tier, because advanced rites jump to the maximum only for new enchantments. The min
        // clamps the result to the maximum.
        int newLvl = Math.min(current > 0 ? current + 1 : lvl, chosen.m_6586_());
        // The current enchantments are copied into a mutable map, the chosen level is written into
        // it, and the whole set is stored back on the stack, replacing its previous enchantments.
        java.util.Map<net.minecraft.world.item.enchantment.Enchantment, Integer> enchants =
                new java.util.HashMap<>(net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(weapon));
        enchants.put(chosen, newLvl);
        net.minecraft.world.item.enchantment.EnchantmentHelper.m_44865_(enchants, weapon);

        // Each successful rite adds corruption to the weapon, 5 for advanced and 2 for basic,
        // including rites that applied a curse.
        float corruptionGain = advanced ? 5f : 2f;
        net.drarerix.sensoryabyss.item.ItemCorruptionSystem.addCorruption(weapon, corruptionGain);

        String lvlStr = newLvl > 1 ? " " + toRoman(newLvl) : "";
        ChatFormatting color = rolledCurse ? ChatFormatting.DARK_RED
                : advanced ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA;
        String prefix = rolledCurse ? "✗ A curse took hold! " : "✦ ";
        player.m_5661_(Component.m_237113_(color + prefix
                + Component.m_237115_(chosen.m_44704_()).getString() + lvlStr
                + " applied to " + weapon.m_41611_().getString() + "!"), false);
        SensoryAbyss.LOGGER.info("Enchanting ritual: applied {} {} to {} (advanced={}, cursed={})",
                chosen.m_44700_(newLvl).getString(), newLvl,
                weapon.m_41611_().getString(), advanced, rolledCurse);
        return true;
    }

    /** Builds a pool of enchantments applicable to this weapon, preferring the player's class school. */
    private static List<net.minecraft.world.item.enchantment.Enchantment> buildEnchantPool(
            ServerPlayer player, net.minecraft.world.item.ItemStack weapon, boolean advanced) {
        // Collect all SensoryEnchantment instances that can apply to this weapon
        List<net.minecraft.world.item.enchantment.Enchantment> applicable = buildEnchantPoolUnfiltered(player, weapon, advanced);
        // Prefer enchantments matching the player's class school
        List<net.minecraft.world.item.enchantment.Enchantment> schoolMatch = new ArrayList<>();
        net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool playerSchool
                = getPlayerSchool(player);
        for (net.minecraft.world.item.enchantment.Enchantment ench : applicable) {
            if (ench instanceof net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment se
                    && playerSchool != null && se.getSchool() == playerSchool) {
                schoolMatch.add(ench);
            }
        }
        return schoolMatch.isEmpty() ? applicable : schoolMatch;
    }

    /**
     * Builds the full pool of enchantments applicable to {@code weapon} without filtering by
     * school: not yet at max level and compatible with the enchantments already present.
     */
    private static List<net.minecraft.world.item.enchantment.Enchantment> buildEnchantPoolUnfiltered(
            ServerPlayer player, net.minecraft.world.item.ItemStack weapon, boolean advanced) {
        List<net.minecraft.world.item.enchantment.Enchantment> applicable = new ArrayList<>();

        // Collect all of the mod's enchantments from ModEnchantments
        for (net.minecraft.world.item.enchantment.Enchantment ench : gatherAllSensoryEnchantments()) {
            if (!ench.m_6081_(weapon)) continue;
            if (net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(ench, weapon)
                    >= ench.m_6586_()) continue;
            // Skip if conflicting with existing enchants
            boolean conflict = false;
            for (var entry : net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(weapon).entrySet()) {
                if (entry.getKey() == ench) continue;
                if (!entry.getKey().m_44695_(ench) || !ench.m_44695_(entry.getKey())) {
                    conflict = true; break;
                }
            }
            if (!conflict) applicable.add(ench);
        }
        return applicable;
    }

    /** Lists the mod's enchantments, cursed ones included. */
    private static List<net.minecraft.world.item.enchantment.Enchantment> gatherAllSensoryEnchantments() {
        // This hard-codes the full set
        return java.util.List.of(
                net.drarerix.sensoryabyss.init.ModEnchantments.EAGLE_EYE.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.TRUE_STRIKE.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.OBSERVERS_LENS.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.PHANTOM_STEP.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.CLARITY.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.RESONANT_STRIKE.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.HARMONIC_EDGE.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.ECHO_GUARD.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.SILENT_STEP.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.ECHOLOCATION.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.VENOMOUS.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.LIFE_LEECH.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.TRACKERS_MARK.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.MIASMA_AURA.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.SCENT_MASK.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.IMPACT.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.PHASE_STRIKE.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.FORCE_BARRIER.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.GRAVITY_BOOTS.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.PHASE_SIGHT.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.HEMORRHAGE.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.VAMPIRIC.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.BLOOD_PACT.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.CRIMSON_GUARD.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.FEAST.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.SANGUINE_RESERVE.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.CURSED_POWER.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.CURSED_PRECISION.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.CURSED_REACH.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.CURSED_FORTITUDE.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.CURSED_SWIFTNESS.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.CURSED_VISION.get(),
                net.drarerix.sensoryabyss.init.ModEnchantments.CURSED_HARVEST.get()
        );
    }

    private static net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool getPlayerSchool(ServerPlayer player) {
        // Read class from player capability and map to school
        final net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool[] school = {null};
        player.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA)
                .ifPresent(data -> {
                    if (!data.hasClass()) return;
                    school[0] = switch (data.getAfflictionClass()) {
                        case THE_BLINDED  -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.SIGHT;
                        case THE_DEAFENED -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.SOUND;
                        case THE_ANOSMIAC -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.SMELL;
                        case THE_NUMB     -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.TOUCH;
                        case THE_UNFED    -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.TASTE;
                        default           -> null;
                    };
                });
        return school[0];
    }

    /**
     * Gives Roman numerals for 1 to 5, and plain decimal digits for any other value, so 7 becomes
     * "7".
     */
    private static String toRoman(int n) {
        return switch (n) { case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV"; case 5 -> "V"; default -> String.valueOf(n); };
    }

    /**
     * Maps an enchanting outcome key to a school. Null means no school preference. The "curse"
     * case maps to null, the same as any unknown key.
     */
    private static net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool parseSchool(String key) {
        return switch (key) {
            case "sight"  -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.SIGHT;
            case "sound"  -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.SOUND;
            case "smell"  -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.SMELL;
            case "touch"  -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.TOUCH;
            case "taste"  -> net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment.SenseSchool.TASTE;
            case "curse"  -> null;
            default       -> null;
        };
    }

    /** Read-only gate for REFORGING: returns a denial message, or {@code null} if the reforge may begin. */
    private static String validateReforgingStart(ServerPlayer player, BlockPos altarPos, RitualDefinition definition) {
        // The checks here mirror applyReforging's, but they return the text of the first problem
        // instead of messaging the player. startRitual sends that text in red.
        if (!(player.m_9236_().m_7702_(altarPos) instanceof RitualAltarBlockEntity altar)
                || !altar.hasItem()) {
            return "✗ Place the item to reforge on the altar first.";
        }
        ItemStack source = altar.getAltarItem();
        String tierStr = definition.outcomeData() instanceof String s ? s : "";

        // Target tiers are stone 1, iron 2, diamond 3 and netherite 4. Any other outcome string
        // maps to 0 and is rejected as invalid.
        int targetTier = switch (tierStr) {
            case "stone"     -> 1;
            case "iron"      -> 2;
            case "diamond"   -> 3;
            case "netherite" -> 4;
            default          -> 0;
        };
        if (targetTier == 0) {
            return "✗ Invalid reforge tier.";
        }

        // A negative source tier means the item is not a tier-based tool or armour piece and
        // cannot be reforged at all.
        int sourceTier = net.drarerix.sensoryabyss.item.ItemCorruptionSystem.getMaterialRitualTier(source);
        if (sourceTier < 0) {
            return "✗ " + source.m_41611_().getString()
                    + " cannot be reforged. Only tier-based tools and armor qualify.";
        }
        // The target must be strictly higher than the source. For example, an iron item (2) under
        // an iron reforge (2) is refused, and so is a diamond item (3) under an iron reforge.
        if (sourceTier >= targetTier) {
            return "✦ " + source.m_41611_().getString() + " is already at " + tierStr + " tier or higher.";
        }

        // Check that a target-tier equivalent exists
        ItemStack probe = net.drarerix.sensoryabyss.item.ItemCorruptionSystem
                .performReforgeUpgrade(source, tierStr, targetTier, tierStr);
        if (probe == null) {
            return "✗ No " + tierStr + " equivalent exists for " + source.m_41611_().getString() + ".";
        }
        return null;
    }

    /**
     * REFORGING — Place an item on the altar.  On completion the item is upgraded
     * to the material tier stored in the ritual definition's outcome data string:
     * "stone" | "iron" | "diamond" | "netherite".
     */
    private static boolean completeReforging(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        // The altar is checked again because the item may have been taken off during the
        // countdown.
        if (!(level.m_7702_(ritual.altarPos) instanceof RitualAltarBlockEntity altar)
                || !altar.hasItem()) {
            player.m_5661_(Component.m_237113_(ChatFormatting.RED
                    + "✗ Place the item to reforge on the altar."), false);
            return false;
        }

        ItemStack source = altar.getAltarItem();
        // applyReforging returns a new stack rather than changing the altar item. It has already
        // messaged the player on every null result.
        ItemStack upgraded = applyReforging(player, source, ritual.definition);
        if (upgraded == null) return false;

        // Return the upgraded item to the altar for display
        altar.placeItem(upgraded);
        return true;
    }

    /**
     * Core reforging logic.
     *
     * <p>On success the upgraded stack is <em>returned</em> (not written back anywhere);
     * callers are responsible for placing it in the correct location.</p>
     *
     * <p>On failure a player message is sent and {@code null} is returned.</p>
     *
     * @param player     The player triggering the reforge.
     * @param source     The item to upgrade.
     * @param definition The ritual definition; outcome data holds the target tier string.
     * @return           The upgraded {@link ItemStack}, or {@code null} on failure.
     */
    public static ItemStack applyReforging(ServerPlayer player, ItemStack source,
                                           RitualDefinition definition) {
        // A missing or non-string outcome becomes "", which falls to tier 0 and is refused below.
        String tierStr = definition.outcomeData() instanceof String s ? s : "";

        int targetTier = switch (tierStr) {
            case "stone"     -> 1;
            case "iron"      -> 2;
            case "diamond"   -> 3;
            case "netherite" -> 4;
            default          -> 0;
        };
        if (targetTier == 0) {
            player.m_5661_(Component.m_237113_(ChatFormatting.RED + "✗ Invalid reforge tier."), false);
            return null;
        }

        int sourceTier = net.drarerix.sensoryabyss.item.ItemCorruptionSystem.getMaterialRitualTier(source);
        if (sourceTier < 0) {
            player.m_5661_(Component.m_237113_(ChatFormatting.RED
                    + "✗ This item cannot be reforged. Only tier-based tools and armor "
                    + "(wood/stone/iron/diamond/etc.) qualify."), false);
            return null;
        }
        if (sourceTier >= targetTier) {
            player.m_5661_(Component.m_237113_(ChatFormatting.YELLOW
                    + "✦ This item is already at " + tierStr + " tier or higher."), false);
            return null;
        }

        // tierStr is one of the four non-empty tier names here, so capitalising the first letter
        // cannot fail. For example, "netherite" becomes "Netherite".
        String materialName = tierStr.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + tierStr.substring(1);
        ItemStack upgraded = net.drarerix.sensoryabyss.item.ItemCorruptionSystem
                .performReforgeUpgrade(source, tierStr, targetTier, materialName);

        if (upgraded == null) {
            player.m_5661_(Component.m_237113_(ChatFormatting.RED
                    + "✗ No " + tierStr + " equivalent exists for "
                    + source.m_41611_().getString() + "."), false);
            return null;
        }

        // ── Success ───────────────────────────────────────────────────────────
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                net.drarerix.sensoryabyss.init.ModSoundEvents.WEAPON_EVOLVE.get(),
                SoundSource.BLOCKS, 1f, 1f);

        // The numeral in the message is the target tier. For example, a diamond reforge shows
        // "Ritual Sharpness III".
        player.m_5661_(Component.m_237113_(ChatFormatting.GOLD
                + "✦ " + upgraded.m_41611_().getString()
                + " has been reforged to " + materialName + " tier! "
                + ChatFormatting.DARK_GRAY + "(Ritual Sharpness " + toRoman(targetTier) + ")"), false);
        SensoryAbyss.LOGGER.info("Reforging ritual: {} reforged to {} tier for {}",
                upgraded.m_41611_().getString(), materialName, player.m_7755_().getString());
        return upgraded;
    }

    /*
     * UNCURSE — place a cursed item on the altar to sever one curse enchantment.
     * The item pays with durability, sanity pays with reality, and the Abyss may
     * take a boon in return. Requires 40 sanity and at least one curse on the item.
     */
    /** Sanity needed to attempt the rite. */
    private static final int   UNCURSE_SANITY_GATE     = 40;
    /**
     * Sanity removed on each successful uncurse, charged through SanityLoss with the CURSE source.
     */
    private static final float UNCURSE_SANITY_COST     = 20f;
    /** Durability stripped by the curse's death grip, as a fraction of max durability. */
    private static final float UNCURSE_DURABILITY_COST = 0.25f;
    /** Chance the Abyss escalates the debt and takes a boon in exchange. */
    private static final float UNCURSE_BOON_LOSS_CHANCE = 0.30f;

    private static String validateUncurseStart(ServerPlayer player, BlockPos altarPos) {
        if (!(player.m_9236_().m_7702_(altarPos) instanceof RitualAltarBlockEntity altar)
                || !altar.hasItem()) {
            return "✗ Place the cursed item on the altar first.";
        }
        if (curseEnchantsOn(altar.getAltarItem()).isEmpty()) {
            return "✦ " + altar.getAltarItem().m_41611_().getString() + " carries no curse to sever.";
        }
        // A player without the sanity capability counts as having 0 sanity and is always refused.
        int sanity = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(cap -> cap.getSanity())
                .orElse(0);
        if (sanity < UNCURSE_SANITY_GATE) {
            return "✗ Your mind is too frayed to sever a curse (need " + UNCURSE_SANITY_GATE + " sanity).";
        }
        return null;
    }

    private static boolean completeUncurse(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        if (!(level.m_7702_(ritual.altarPos) instanceof RitualAltarBlockEntity altar)
                || !altar.hasItem()) {
            player.m_5661_(Component.m_237113_(ChatFormatting.RED
                    + "✗ Place the cursed item on the altar."), false);
            return false;
        }

        // The altar's own stack is changed in place and then put back on the altar.
        ItemStack item = altar.getAltarItem();
        java.util.List<net.minecraft.world.item.enchantment.Enchantment> curses = curseEnchantsOn(item);
        if (curses.isEmpty()) {
            player.m_5661_(Component.m_237113_(ChatFormatting.YELLOW
                    + "✦ " + item.m_41611_().getString() + " carries no curse to sever."), false);
            return false;
        }

        // 1) Tear one curse free.
        net.minecraft.world.item.enchantment.Enchantment torn = curses.get(0);
        // The number of curses left after this rite, used only for the closing message and the
        // log. For example, an item with three curses reports two remaining.
        int remaining = curses.size() - 1;
        // Removing the key from a copy of the enchantment map drops the whole curse, whatever its
        // level.
        java.util.Map<net.minecraft.world.item.enchantment.Enchantment, Integer> enchants =
                new java.util.HashMap<>(net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(item));
        enchants.remove(torn);

        // 2) Durability is the blood price — but the rite never breaks the item.
        if (item.m_41763_()) {
            // The durability cost is a quarter of maximum durability, rounded. For example, a
            // maximum of 250 gives round(62.5) = 63 points of damage.
            int max = item.m_41776_();
            int loss = Math.round(max * UNCURSE_DURABILITY_COST);
            // Damage is capped at one below maximum, so the item keeps at least one point of
            // durability. For example, maximum 250 with damage 220 gives 220 + 63 = 283, which is
            // clamped to 249.
            item.m_41721_(Math.min(max - 1, item.m_41773_() + loss));
        }

        // 3) The Abyss may call its due — take a boon back if it chooses.
        net.minecraft.world.item.enchantment.Enchantment boonLost = null;
        // There is a 30% chance that the Abyss also takes a boon.
        if (player.m_217043_().m_188501_() < UNCURSE_BOON_LOSS_CHANCE) {
            java.util.List<net.minecraft.world.item.enchantment.Enchantment> boons = new java.util.ArrayList<>();
            // Only non-curse enchantments left after the removal are eligible, so the boon roll
            // never touches a remaining curse.
            for (net.minecraft.world.item.enchantment.Enchantment ench : enchants.keySet()) {
                if (!ench.m_6589_()) boons.add(ench);
            }
            if (!boons.isEmpty()) {
                // The boon is picked uniformly from the eligible enchantments.
                boonLost = boons.get(player.m_217043_().m_188503_(boons.size()));
                int lvl = enchants.get(boonLost) - 1;
                if (lvl <= 0) enchants.remove(boonLost);
                else          enchants.put(boonLost, lvl);
            }
        }

        // The curse removal and any boon loss are written back to the stack in a single store.
        net.minecraft.world.item.enchantment.EnchantmentHelper.m_44865_(enchants, item);
        altar.placeItem(item);

        // 4) Sanity is the true currency.
        net.drarerix.sensoryabyss.sense.mind.SanityLoss.remove(
                player, net.drarerix.sensoryabyss.sense.mind.SanityLossSource.CURSE, UNCURSE_SANITY_COST);

        // Both sounds play at the altar, for everyone nearby.
        level.m_5594_(null, ritual.altarPos,
                net.minecraft.sounds.SoundEvents.f_11983_, SoundSource.BLOCKS, 0.9f, 0.7f);
        level.m_5594_(null, ritual.altarPos,
                net.minecraft.sounds.SoundEvents.f_11922_, SoundSource.BLOCKS, 0.6f, 0.5f);

        player.m_5661_(Component.m_237113_(ChatFormatting.DARK_RED
                + "✦ The rite tears " + torn.m_44700_(1).getString()
                + " from " + item.m_41611_().getString() + "."), false);
        if (boonLost != null) {
            player.m_5661_(Component.m_237113_(ChatFormatting.DARK_GRAY
                    + "  The Abyss took " + boonLost.m_44700_(1).getString() + " in exchange."), false);
        }
        // The remaining count is shown only when curses are left. A single curse reads "curse" and
        // two or more read "curses".
        if (remaining > 0) {
            player.m_5661_(Component.m_237113_(ChatFormatting.GRAY
                    + "  " + remaining + " curse" + (remaining == 1 ? "" : "s") + " still cling to it."), false);
        }
        SensoryAbyss.LOGGER.info("Uncurse ritual: tore {} from {} for {} ({} curses remain)",
                torn.m_44704_(), item.m_41611_().getString(),
                player.m_7755_().getString(), remaining);
        return true;
    }

    /**
     * EYE_EXTRACTION — adds the offering's eyes for a mob to a Blinded player's store;
     * once the count reaches the permanence threshold the channel is theirs (see EyeAttunement).
     * <p>Outcome data: {@code "mobid|eyes"}.</p>
     */
    private static boolean completeEyeExtraction(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        // The outcome has the form "mobid|eyes". For example, "spider|2" gives mob id "spider" and
        // 2 eyes, with whitespace around each part trimmed.
        String outcome = ritual.definition.outcomeData() instanceof String s ? s : "";
        int sep = outcome.indexOf('|');
        // indexOf returns -1 when there is no separator and 0 when the mob id is empty, and this
        // check rejects both as malformed.
        if (sep <= 0) {
            SensoryAbyss.LOGGER.warn("Eye extraction ritual '{}' has a malformed outcome '{}' (expected \"mobid|eyes\")",
                    ritual.definition.id(), outcome);
            return false;
        }
        String mobId = outcome.substring(0, sep).trim();
        int eyes;
        try {
            // A non-numeric count is logged and fails the ritual, leaving the player's store
            // unchanged.
            eyes = Integer.parseInt(outcome.substring(sep + 1).trim());
        } catch (NumberFormatException e) {
            SensoryAbyss.LOGGER.warn("Eye extraction ritual '{}': bad eye count in outcome '{}'",
                    ritual.definition.id(), outcome);
            return false;
        }
        var channel = net.drarerix.sensoryabyss.classes.blinded.EyeRegistry.get(mobId);
        // An unknown mob id or a count of zero or less fails without a chat message, so the player
        // hears only the fail sound.
        if (channel == null || eyes <= 0) return false;

        // The blinded check from startRitual is repeated, because the player's class may change
        // during the countdown.
        var cdOpt = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
        if (cdOpt.isEmpty() || !ForsakenHelper.hasBlinded(cdOpt.get().getAfflictionClass())) {
            player.m_5661_(Component.m_237113_(
                    ChatFormatting.RED + "✗ Only a blind body can keep what these eyes saw."), false);
            return false;
        }
        var cd = cdOpt.get();
        // Eyes accumulate per mob id across rites, and the attunement threshold is compared
        // against the running total.
        cd.addEyes(mobId, eyes);
        int now = cd.getEyeCount(mobId);
        int threshold = net.drarerix.sensoryabyss.classes.blinded.EyeAttunement
                .permanenceThreshold(level, mobId);

        // For example, with a total of 7 and a threshold of 10 the message reads "7 of 10". At or
        // above the threshold it reads "yours now" instead.
        String progress = now >= threshold
                ? ChatFormatting.GOLD + "yours now"
                : ChatFormatting.DARK_GRAY.toString() + now + ChatFormatting.GRAY + " of "
                  + ChatFormatting.DARK_GRAY + threshold;
        player.m_5661_(Component.m_237113_(ChatFormatting.GRAY
                + "The great eye yields what it saw. "
                + ChatFormatting.DARK_GRAY + channel.displayName()
                + " — " + progress), false);
        level.m_5594_(null, ritual.altarPos,
                net.minecraft.sounds.SoundEvents.f_11738_, SoundSource.BLOCKS, 0.8f, 0.55f);

        // The updated eye counts are sent to the player once the store has changed.
        net.drarerix.sensoryabyss.classes.blinded.EyeChannelManager.sync(player, cd);
        SensoryAbyss.LOGGER.info("Eye extraction: +{} {} eyes for {} ({}/{})",
                eyes, mobId, player.m_7755_().getString(), now, threshold);
        return true;
    }

    /** Every curse enchantment carried by a stack. */
    private static java.util.List<net.minecraft.world.item.enchantment.Enchantment> curseEnchantsOn(ItemStack stack) {
        // Only enchantments flagged as curses are collected, at any level.
        java.util.List<net.minecraft.world.item.enchantment.Enchantment> curses = new java.util.ArrayList<>();
        for (var e : net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(stack).entrySet()) {
            if (e.getKey().m_6589_()) curses.add(e.getKey());
        }
        // Tear the mod's own curses first; other curses after, by registry id.
        curses.sort(java.util.Comparator
                .comparingInt((net.minecraft.world.item.enchantment.Enchantment e)
                        -> e instanceof net.drarerix.sensoryabyss.enchantment.base.SensoryEnchantment ? 0 : 1)
                .thenComparing(e -> String.valueOf(net.minecraftforge.registries.ForgeRegistries.ENCHANTMENTS.getKey(e))));
        return curses;
    }

    private static boolean completeCleansing(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        return applyCleansing(player, ritual.definition);
    }

    /**
     * Core cleansing logic.
     * Reads the tier from {@code definition.outcomeData()} ("deep"|"purge", anything else
     * is a basic cleanse) and removes negative effects and corruption; a
     * {@code "malady:<name>"} outcome lifts that one mark instead.
     *
     * @param player      The player receiving the cleanse.
     * @param definition  The ritual definition (outcome data = tier string).
     * @return {@code true} on success; {@code false} only if a malady rite finds no mark to lift.
     */
    public static boolean applyCleansing(ServerPlayer player, RitualDefinition definition) {
        // A missing or non-string outcome becomes "", which means a basic cleanse.
        String outcome = definition.outcomeData() instanceof String s ? s : "";

        // A "malady:<name>" outcome lifts one mark and leaves the rest,
        // and is wholly unlike the tier-based cleansing below.
        Malady mark = resolveMaladyOutcome(outcome);
        // A malady outcome is handled entirely by applyMaladyRite. No effects or corruption are
        // touched in that case.
        if (mark != null) {
            return applyMaladyRite(player, mark);
        }

        // "purge" counts as deep too, so the tiers nest. A basic cleanse removes five effects and
        // 25 corruption. A deep cleanse also clears two rotten-food flags, removes one more effect
        // and takes 75 corruption. A purge adds four more effects and clears all corruption.
        boolean deep  = "deep".equals(outcome) || "purge".equals(outcome);
        boolean purge = "purge".equals(outcome);

        // Basic effect removal (all tiers)
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_19604_);
        player.m_21195_(MobEffects.f_19614_);
        player.m_21195_(MobEffects.f_19612_);
        player.m_21195_(MobEffects.f_19613_);

        if (deep) {
            // Clear rotten-food flags
            player.getPersistentData().m_128473_("AteRottenFood");
            player.getPersistentData().m_128473_("FoodCorruptWarned");
            player.m_21195_(MobEffects.f_19615_);
        }

        if (purge) {
            player.m_21195_(MobEffects.f_19597_);
            player.m_21195_(MobEffects.f_19599_);
            player.m_21195_(MobEffects.f_216964_);
            player.m_21195_(MobEffects.f_19594_);
        }

        // Corruption clear — proportional to tier
        player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(data -> {
            // A player without the corruption capability still loses the effects and gets the
            // message, but no corruption changes and no sync packet is sent.
            if (purge)      data.clearAllCorruption();
            else if (deep)  data.removeCorruption(75f);
            else            data.removeCorruption(25f);
            // The client receives the new corruption values right after the change.
            ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(data), player);
        });

        String msg = purge
                ? "You have been completely purged of all afflictions."
                : deep
                    ? "You have been deeply cleansed of all corruption."
                    : "You have been cleansed.";
        player.m_5661_(Component.m_237113_(ChatFormatting.GREEN + "✦ " + msg), false);
        return true;
    }

    /**
     * Marks a cleansing ritual's outcome as one specific malady to lift:
     * {@code outcomeData} is the string {@code "malady:<Malady name>"}.
     * Any other outcome string is an ordinary tier-based cleanse and
     * {@link #resolveMaladyOutcome} returns null for it.
     */
    public static final String MALADY_OUTCOME_PREFIX = "malady:";

    /**
     * Only text starting with the prefix is treated as a malady. The remainder is trimmed, so
     * "malady: X " looks up "X". Anything else, including non-string data, returns null.
     */
    public static Malady resolveMaladyOutcome(Object outcomeData) {
        if (outcomeData instanceof String s && s.startsWith(MALADY_OUTCOME_PREFIX)) {
            return Malady.byName(s.substring(MALADY_OUTCOME_PREFIX.length()).trim());
        }
        return null;
    }

    /** Read-only gate: only a rite whose target mark the player actually carries
     *  may begin. {@code null} means "this rite may proceed" (either a tier-based
     *  cleanse, or a live mark). Never mutates anything. */
    private static String validateMaladyRiteStart(ServerPlayer player, RitualDefinition definition) {
        // Also called for every cleansing start, so null is the normal result for tier cleanses.
        Object outcome = definition.outcomeData();
        if (!(outcome instanceof String s) || !s.startsWith(MALADY_OUTCOME_PREFIX)) {
            return null;   // a tier-based cleanse — always permitted
        }
        Malady mark = resolveMaladyOutcome(outcome);
        if (mark == null) {
            // The recipe names a Malady that isn't in this build — a content
            // bug, not a player situation; warn and refuse to start.
            SensoryAbyss.LOGGER.warn("Rite of Unmarking '{}' names an unknown Malady in outcome '{}'",
                    definition.id(), outcome);
            return "✗ This rite answers a mark that no longer exists — its recipe is misconfigured.";
        }
        // A player without the sanity capability counts as tier 0 and is refused.
        int tier = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(cap -> cap.getMaladyTier(mark)).orElse(0);
        if (tier <= 0) {
            return "✗ You do not carry that mark. Read what you do carry under Stats — Maladies of the Mind.";
        }
        return null;
    }

    /**
     * Lifts exactly one mark and touches nothing else. Refuses (without touching
     * anything) if the player turns out not to carry the mark after all.
     */
    private static boolean applyMaladyRite(ServerPlayer player, Malady mark) {
        // The one-element array lets the lambda report whether anything was lifted. It stays false
        // if the capability is absent.
        boolean[] lifted = { false };
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            // The mark is checked again at completion, because it may have faded during the
            // countdown.
            if (data.getMaladyTier(mark) <= 0) return;   // carries nothing of this one
            // The mark is cleared in full whatever its tier, and the client is then resynced.
            data.setMaladyTier(mark, 0);
            ModNetworking.sendToPlayer(new SyncSanityDataPacket(data), player);
            lifted[0] = true;
        });
        if (!lifted[0]) {
            player.m_5661_(Component.m_237113_(ChatFormatting.RED
                    + "✗ The rite finds nothing to take. That mark is already gone."), false);
            return false;
        }
        player.m_5661_(Component.m_237113_(ChatFormatting.GREEN + "✦ The mark lifts. "
                + ChatFormatting.GRAY + mark.getDisplayName() + " is gone."), false);
        SensoryAbyss.LOGGER.info("Rite of Unmarking lifted {} from {}", mark.name(), player.m_7755_().getString());
        return true;
    }

    /**
     * Switches the player's class to the one named in the outcome data, resetting all class-bound
     * state through ClassResetService.
     */
    private static boolean completeClassChange(ServerLevel level, ServerPlayer player, ActiveRitual ritual) {
        // outcomeData is a String matching AfflictionClass.getName()
        String targetClassName = ritual.definition.outcomeData() instanceof String s ? s : null;
        // Outcome data that is not a string fails silently, with only the fail sound.
        if (targetClassName == null) return false;

        IPlayerClassData.AfflictionClass targetClass = null;
        // Finds the target class by comparing each enum constant's getName with the outcome
        // string, stopping at the first match.
        for (IPlayerClassData.AfflictionClass cls : IPlayerClassData.AfflictionClass.values()) {
            if (cls.getName().equals(targetClassName)) { targetClass = cls; break; }
        }
        // NONE cannot be chosen as a target, even though it is a valid enum constant.
        if (targetClass == null || targetClass == IPlayerClassData.AfflictionClass.NONE) {
            player.m_5661_(Component.m_237113_(ChatFormatting.RED + "✗ Invalid class target."), false);
            return false;
        }

        final IPlayerClassData.AfflictionClass finalTarget = targetClass;
        final boolean[] success = { false };
        // A player without the class capability leaves success false, and no message is sent.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {

            // Reselecting the current class is refused before the wipe, so the player keeps their
            // progress.
            if (data.hasClass() && data.getAfflictionClass() == finalTarget) {
                player.m_5661_(Component.m_237113_(
                        ChatFormatting.YELLOW + "✗ You are already " + finalTarget.getName() + "."), false);
                return;
            }

            // The old class is read before the wipe, because it decides the headline and footer
            // text below.
            IPlayerClassData.AfflictionClass oldClass = data.getAfflictionClass();

            // Wipe every piece of class-bound state through the shared helper.
            ClassResetService.wipeClassState(player, data);

            data.setAfflictionClass(finalTarget);
            data.setHasChosenClass(true);
            var chosen = net.drarerix.sensoryabyss.classes.ClassRegistry.getClass(finalTarget);
            if (chosen != null) chosen.onClassSelected(player, data);

            // The Unfed class gets extra hunger setup after its selection hook.
            if (finalTarget == IPlayerClassData.AfflictionClass.THE_UNFED) {
                AfflictionEffectHandler.initUnfedHunger(player);
            }

            // Both sync packets go out only after every state change above, so the client receives
            // the final class state.
            ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);
            ModNetworking.sendToPlayer(new net.drarerix.sensoryabyss.network.packet.SyncShatteredDraftPacket(data), player);

            // Unlock the new class's poem
            net.minecraft.resources.ResourceLocation newClassPoem =
                    net.drarerix.sensoryabyss.lore.PoemRegistry.classPoem(finalTarget);
            if (newClassPoem != null) {
                net.drarerix.sensoryabyss.lore.PoemUnlocker.unlock(player, newClassPoem);
            }

            String colorCode = switch (finalTarget) {
                case THE_BLINDED  -> "§f";
                case THE_DEAFENED -> "§d";
                case THE_ANOSMIAC -> "§a";
                case THE_NUMB     -> "§9";
                case THE_UNFED    -> "§c";
                default           -> "§7";
            };
            // No class at all → a fresh start. Switching from another class → level and XP reset.
            boolean wasClassless = (oldClass == IPlayerClassData.AfflictionClass.NONE);
            String headline = wasClassless
                    ? colorCode + "✦ The Abyss has claimed you. You are now "
                    : colorCode + "✦ Your affliction has been transformed. You are now ";
            String footer = wasClassless
                    ? "\n§7Begin again at level 1."
                    : "\n§7Your level and experience have been reset.";
            player.m_5661_(Component.m_237113_(headline + finalTarget.getName().replace("_", " ") + "." + footer), false);
            SensoryAbyss.LOGGER.info("Class change ritual: {} changed from {} to {}",
                    player.m_7755_().getString(), oldClass.getName(), finalTarget.getName());
            success[0] = true;
        });
        return success[0];
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** True for any grimoire item stack. */
    private static boolean isGrimoireStack(ItemStack s) {
        // Empty stacks are rejected first, so callers can pass any stack.
        return !s.m_41619_() && s.m_41720_() instanceof net.drarerix.sensoryabyss.item.GrimoireItem;
    }

    /**
     * Resolve a ritual's item outcome to an Item. Outcome data may be a
     * registry-id string (the standard MASTERY_CRAFTING encoding) or an Item
     * directly. Returns null if neither.
     */
    public static net.minecraft.world.item.Item resolveItemOutcome(Object outcomeData) {
        // An Item passed directly is returned unchanged. A string is looked up in the item
        // registry.
        if (outcomeData instanceof net.minecraft.world.item.Item item) return item;
        if (outcomeData instanceof String s && !s.isBlank()) {
            net.minecraft.world.item.Item item =
                    net.minecraftforge.registries.ForgeRegistries.ITEMS
                            .getValue(new net.minecraft.resources.ResourceLocation(s));
            // A lookup that yields the excluded default item also counts as unresolved, so the
            // method returns null rather than that item.
            if (item != null && item != net.minecraft.world.item.Items.f_41852_) return item;
        }
        return null;
    }

    /**
     * For each requirement marked consume, takes the item from the first pedestal, in list order,
     * whose displayed item matches. Matching is by item only, so stack data is ignored.
     * Requirements whose item no pedestal holds are skipped without error.
     */
    private static void consumePedestalItems(ActiveRitual ritual) {
        List<RitualDefinition.PedestalRequirement> requirements = ritual.definition.pedestalItems();
        List<RitualPedestalBlockEntity> pedestals = ritual.pedestals;
        for (RitualDefinition.PedestalRequirement req : requirements) {
            if (!req.consume()) continue;
            for (RitualPedestalBlockEntity pedestal : pedestals) {
                if (!pedestal.hasItem()) continue;
                if (pedestal.getDisplayItem().m_41720_() == req.item()) {
                    pedestal.consumeItem();
                    // Sync block state
                    if (pedestal.m_58904_() instanceof ServerLevel sl) {
                        // Flag 3 both notifies neighbours and sends the change to clients, so the
                        // emptied pedestal is redrawn.
                        sl.m_7260_(pedestal.m_58899_(), pedestal.m_58900_(), pedestal.m_58900_(), 3);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Scans a 7 by 7 square of positions around the altar at the altar's own height, 49 positions
     * including the altar. Only chalk mark blocks are removed, each with a small puff of shadow
     * particles.
     */
    private static void destroyChalkCircle(ServerLevel level, BlockPos altarPos) {
        int r = 3;
        int floorY = altarPos.m_123342_();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                BlockPos check = new BlockPos(altarPos.m_123341_() + dx, floorY, altarPos.m_123343_() + dz);
                if (level.m_8055_(check).m_60713_(ModBlocks.CHALK_MARK.get())) {
                    level.m_7471_(check, false);
                    level.m_8767_(ModParticleTypes.SHADOW_MOTE.get(),
                            check.m_123341_() + 0.5, check.m_123342_() + 0.1, check.m_123343_() + 0.5,
                            3, 0.1, 0.05, 0.1, 0.01);
                }
            }
        }
    }

    /** Spawns ritual channel particles over the altar and every loaded pedestal. */
    private static void spawnChannelParticles(ServerLevel level, BlockPos altarPos, ActiveRitual ritual) {
        double cx = altarPos.m_123341_() + 0.5;
        double cy = altarPos.m_123342_() + 1.0;
        double cz = altarPos.m_123343_() + 0.5;

        level.m_8767_(ParticleTypes.f_123809_, cx, cy, cz, 8, 0.5, 0.3, 0.5, 0.1);

        // Pedestal beams
        for (RitualPedestalBlockEntity pedestal : ritual.pedestals) {
            if (!pedestal.hasItem()) continue;
            BlockPos pp = pedestal.m_58899_();
            level.m_8767_(ParticleTypes.f_123771_,
                    pp.m_123341_() + 0.5, pp.m_123342_() + 1.2, pp.m_123343_() + 0.5,
                    2, 0.1, 0.1, 0.1, 0.05);
        }
    }

    private static ItemStack findGrimoire(ServerPlayer player) {
        for (ItemStack stack : List.of(player.m_21205_(), player.m_21206_())) {
            if (isGrimoireStack(stack)) return stack;
        }
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (isGrimoireStack(stack)) return stack;
        }
        return null;
    }

    /**
     * Every lookup, insertion and removal in ACTIVE_RITUALS goes through this key, built from the
     * level's dimension and the altar position.
     */
    private static GlobalPos keyOf(Level level, BlockPos altarPos) {
        return GlobalPos.m_122643_(level.m_46472_(), altarPos.m_7949_());
    }

    /**
     * Removes the ritual without completing it: pedestal items stay, chalk stays, and no outcome
     * runs. Only the client HUD and effect stop packets are sent.
     */
    public static void cancelRitual(Level level, BlockPos altarPos) {
        ActiveRitual ritual = ACTIVE_RITUALS.remove(keyOf(level, altarPos));
        if (ritual != null) {
            // If no server is running, cancelRitualSideEffects returns early and no packets are
            // sent.
            MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            cancelRitualSideEffects(server, altarPos, ritual);
        }
    }

    /** Resends the ritual-state packets to clear the HUD/VFX when a ritual is cancelled. */
    private static void cancelRitualSideEffects(net.minecraft.server.MinecraftServer server, BlockPos altarPos, ActiveRitual ritual) {
        if (server == null) return;
        // The owner is looked up by UUID, because the ritual stores only the UUID and not the
        // player.
        ServerPlayer player = server.m_6846_().m_11259_(ritual.playerUUID);
        // The owning player gets the state packet only while online. Clients near the altar get
        // the stop packet whenever the altar's dimension is loaded.
        if (player != null) {
            ModNetworking.sendToPlayer(new net.drarerix.sensoryabyss.network.packet.SyncRitualStatePacket(false, 0f), player);
        }
        ServerLevel altarLevel = server.m_129880_(ritual.dimension);
        // If the altar's dimension is not loaded, no stop packet is sent to nearby clients.
        if (altarLevel != null) {
            ModNetworking.sendToNear(new net.drarerix.sensoryabyss.network.packet.RitualVfxPacket(false, altarPos, 0, 0),
                    altarLevel, altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 0.5, altarPos.m_123343_() + 0.5, 64);
        }
    }

    public static boolean hasActiveRitual(Level level, BlockPos pos) {
        // A null level is reported as having no ritual, so keyOf is never reached with null.
        return level != null && ACTIVE_RITUALS.containsKey(keyOf(level, pos));
    }

    /** Drops every active ritual without completing it. */
    public static void clearAll() {
        // Rituals are dropped without any packets, so client HUDs and effects are not told to
        // stop.
        ACTIVE_RITUALS.clear();
    }

    /**
     * Instantly completes a ritual without waiting for the tick timer.
     */
    public static void forceComplete(ServerLevel level, BlockPos pos,
                                     ServerPlayer player,
                                     net.drarerix.sensoryabyss.magic.ritual.RitualDefinition definition) {
        // The synthetic ritual has zero ticks and an empty pedestal list, so no pedestal items are
        // consumed and spell learning can find a grimoire only on the altar. It is never put in
        // the map, so the tick loop does not see it.
        ActiveRitual synthetic = new ActiveRitual(definition, pos, player.m_20148_(), 0, new java.util.ArrayList<>());
        completeRitual(level, player, synthetic);
    }

    // ── ActiveRitual data ─────────────────────────────────────────────────────

    public static class ActiveRitual {
        /**
         * The definition the ritual was started with. It decides the outcome type, the outcome
         * data and which pedestal items are consumed.
         */
        public final RitualDefinition definition;
        public final net.minecraft.core.BlockPos altarPos;
        /**
         * Only the UUID is stored, so the owner is found again each tick and a relogged player
         * keeps the ritual.
         */
        public final UUID playerUUID;
        /**
         * Mutable countdown set from the duration, reduced by one per server tick in onServerTick,
         * and completed at zero or below.
         */
        public int ticksRemaining;
        /**
         * Kept exactly as passed in. Completion reads these pedestal entities again for grimoires
         * and consumable items.
         */
        public final List<RitualPedestalBlockEntity> pedestals;
        /** Dimension of the altar, set when the ritual is started. */
        public net.minecraft.resources.ResourceKey<Level> dimension;

        /**
         * The dimension field is left unset here, and startRitual assigns it right after
         * construction.
         */
        public ActiveRitual(RitualDefinition definition, net.minecraft.core.BlockPos altarPos, UUID playerUUID, int duration, List<RitualPedestalBlockEntity> pedestals) {
            this.definition = definition;
            this.altarPos = altarPos;
            this.playerUUID = playerUUID;
            this.ticksRemaining = duration;
            this.pedestals = pedestals;
        }
    }
}
