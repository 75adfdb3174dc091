/*
 * Runs field rites, which are ritual work done at a chalk pool in the world and started by a
 * dropped item. tryFieldRite finds the nearest pool and the chalk pattern around it, then picks
 * the best rite that pattern allows and that the drop and nearby loose items satisfy. It consumes
 * the chalk, pool and reagents and queues a FieldRite in the static PENDING list. onServerTick
 * counts each queued rite down while its player stays near, then completeFieldRite applies the
 * outcome and awards XP and dominion. A missing player or a vanished drop makes the rite fizzle
 * instead.
 */
package net.drarerix.sensoryabyss.classes.necro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.drarerix.sensoryabyss.item.ItemCorruptionSystem;
import net.drarerix.sensoryabyss.magic.mana.SpellKillManaHandler;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.drarerix.sensoryabyss.magic.ritual.RitualManager;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.recipe.RitualRecipeLookup;
import net.drarerix.sensoryabyss.sense.mind.Malady;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus, so the tick and server-stopped handlers below run without any
 * explicit registration call.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class WorldAltarRites {

    /**
     * All state and behaviour are static; the private constructor keeps the class from being
     * instantiated.
     */
    private WorldAltarRites() {}

    /** Multiplier on consumed reagents for rites worked in the field. */
    public static final float FIELD_REAGENT_MULT = 1.5f;

    /** Dominion weight per pattern tier for a completed field rite. */
    public static final int DOMINION_WEIGHT_EQUIV_PER_TIER = 3;

    /**
     * The key is stored on the dropped item itself, so each drop keeps its own throttle time and a
     * fresh drop is checked immediately, since a missing long reads as zero.
     */
    private static final String NBT_LAST_CHECK = "WA_LastCheck"; // per-drop throttle, persists in entity data

    /**
     * Checks a dropped item near a chalk pool for a field rite, at most once per
     * 40 ticks per drop and only when the ritual system is enabled.
     *
     * <p>On a match the chalk and pool are consumed, the reagents taken and the
     * rite queued. An altar-item trigger hovers over the pool for the duration of
     * the work and is released as the outcome's subject. The player must stay
     * close, or the rite fizzles and the drop falls.
     */
    static void tryFieldRite(ServerLevel sl, ServerPlayer sp, IPlayerClassData data, ItemEntity trigger) {
        // Nothing is checked, throttled or stored while the ritual system is disabled in config.
        if (!Config.COMMON.enableRitualSystem.get()) return;
        long now = sl.m_46467_();
        CompoundTag pd = trigger.getPersistentData();
        // With 40 ticks between checks, a drop last checked at tick 1000 is not looked at again
        // until tick 1040, however often this method is called.
        if (now - pd.m_128454_(NBT_LAST_CHECK) < 40L) return;
        pd.m_128356_(NBT_LAST_CHECK, now);

        BlockPos pool = null;
        // Keeps the pool within 3 blocks that is closest to the drop, comparing squared distances;
        // on a tie the earlier candidate wins.
        for (BlockPos candidate : NecroRiteHandler.nearbyPools(sl, trigger.m_20183_(), 3)) {
            if (pool == null || candidate.m_123331_(trigger.m_20183_()) < pool.m_123331_(trigger.m_20183_())) {
                pool = candidate;
            }
        }
        // Only one rite may run on a given pool in a given dimension at a time.
        if (pool == null || isRitePending(sl.m_46472_(), pool)) return;

        // A tier of zero or less means no usable chalk pattern surrounds the pool, so nothing can
        // be worked there.
        int patternTier = NecroRiteHandler.patternTierAt(sl, pool);
        if (patternTier <= 0) return;

        // Loose items lying within the circle serve as reagents.
        double radius = patternTier == 2 ? 2.5 : 1.5;
        // The filter leaves out the trigger drop itself, dead entities and empty stacks. Pattern
        // tier 2 searches 2.5 blocks horizontally, other tiers search 1.5, and every tier searches
        // 2 blocks vertically.
        List<ItemEntity> circleItems = sl.m_6443_(ItemEntity.class,
                new AABB(pool).m_82377_(radius, 2.0, radius),
                ie -> ie != trigger && ie.m_6084_() && !ie.m_32055_().m_41619_());

        // Highest-scoring rite the pattern tier allows and the trigger and reagents satisfy.
        RitualDefinition best = null;
        // NONE, together with a score of -1, means no rite has qualified yet.
        TriggerRole bestRole = TriggerRole.NONE;
        int bestScore = -1;
        for (RitualDefinition def : RitualRecipeLookup.getAll(sl)) {
            // A rite that needs a higher pattern tier than the pool has is skipped. For example, a
            // rite needing 12 chalk needs tier 2, so a tier-1 pool cannot work it.
            if (fieldPatternTier(def) > patternTier) continue;
            // The trigger's role decides whether it is held over the pool or counted as one of the
            // reagents.
            TriggerRole role = triggerRole(sl, sp, def, trigger.m_32055_());
            if (role == TriggerRole.NONE) continue;
            // The trigger is counted toward the reagent totals only when it acts as a reagent.
            if (!reagentsSatisfied(def, circleItems, role == TriggerRole.REAGENT ? trigger : null)) continue;
            // More pedestal items outweigh any small chalk difference. For example, 3 items and 12
            // chalk score 42, while 2 items and 20 chalk score 40. The strict comparison below
            // keeps the first rite found when scores tie.
            int score = def.pedestalItems().size() * 10 + totalChalk(def);
            if (score > bestScore) {
                bestScore = score;
                best = def;
                bestRole = role;
            }
        }
        if (best == null) return;

        // Everything is spent before the rite is queued, so a later fizzle or a server stop loses
        // these materials.
        NecroRiteHandler.consumeChalk(sl, pool, patternTier);
        sl.m_7471_(pool, false);
        consumeReagents(best, circleItems, bestRole == TriggerRole.REAGENT ? trigger : null);

        int triggerId = -1;
        // Only an altar-item trigger is held and tracked by entity id; a reagent trigger may
        // already have been used up by consumeReagents.
        if (bestRole == TriggerRole.ALTAR_ITEM) {
            // The drop hovers over the pool until the rite resolves.
            trigger.m_20242_(true);
            trigger.m_20334_(0.0, 0.0, 0.0);
            trigger.m_6034_(pool.m_123341_() + 0.5, pool.m_123342_() + 1.1, pool.m_123343_() + 0.5);
            // The timer covers the rite's duration plus a 40-tick margin, so it outlasts the work.
            trigger.m_32010_(best.durationTicks() + 40);
            trigger.m_32064_();
            triggerId = trigger.m_19879_();
        }
        // The rite is keyed by player UUID rather than by the player object, so the tick loop can
        // look the player up again each tick.
        PENDING.add(new FieldRite(sl.m_46472_(), pool, sp.m_20148_(), best, triggerId, best.durationTicks()));
        sl.m_5594_(null, pool, ModSoundEvents.RITUAL_START.get(), SoundSource.BLOCKS, 0.8f, 0.8f);
        sl.m_8767_(ParticleTypes.f_123746_, pool.m_123341_() + 0.5, pool.m_123342_() + 0.5, pool.m_123343_() + 0.5,
                20, 0.6, 0.4, 0.6, 0.02);
        sp.m_5661_(Component.m_237113_(
                "§5✦ The ground accepts the work. Stay close."), true);
    }

    /**
     * Linear scan over PENDING; the dimension key is compared by reference and the pool position
     * by equals.
     */
    private static boolean isRitePending(net.minecraft.resources.ResourceKey<Level> dim, BlockPos pool) {
        for (FieldRite rite : PENDING) if (rite.dimension == dim && rite.pool.equals(pool)) return true;
        return false;
    }

    /** Class change, labyrinth gate and minion binding always need tier 3; others scale with total chalk. */
    private static int fieldPatternTier(RitualDefinition def) {
        // These three rite types always need a tier-3 pattern, whatever their chalk count.
        if (def.type() == RitualDefinition.RitualType.CLASS_CHANGE
                || def.type() == RitualDefinition.RitualType.LABYRINTH_GATE
                || def.type() == RitualDefinition.RitualType.MINION_BINDING) return 3;
        int total = totalChalk(def);
        // Total chalk maps to a tier: 8 or less gives tier 1, 9 to 16 gives tier 2, and 17 or more
        // gives tier 3.
        if (total <= 8) return 1;
        if (total <= 16) return 2;
        return 3;
    }

    private static int totalChalk(RitualDefinition def) {
        int total = 0;
        // Sums the counts of every chalk kind the rite requires; an empty map gives zero.
        for (int n : def.requiredChalk().values()) total += n;
        return total;
    }

    // ── Field-rite validation ──

    private enum TriggerRole { ALTAR_ITEM, REAGENT, NONE }

    /**
     * Decides how the dropped stack takes part in a rite, or whether it cannot. Rite types not
     * listed below always give NONE.
     */
    private static TriggerRole triggerRole(ServerLevel sl, ServerPlayer sp, RitualDefinition def,
                                           ItemStack stack) {
        return switch (def.type()) {
            case SPELL_LEARNING -> {
                // A spell-learning rite whose spell id is missing or not registered never
                // qualifies.
                if (def.spellId() == null || SpellRegistry.getSpell(def.spellId()) == null) yield TriggerRole.NONE;
                yield stack.m_41720_() instanceof GrimoireItem ? TriggerRole.ALTAR_ITEM : TriggerRole.NONE;
            }
            case REFORGING -> {
                String tierStr = def.outcomeData() instanceof String s ? s : "";
                // Maps the outcome's material name to a target tier; a missing, non-string or
                // unknown outcome gives 0, which rejects the rite.
                int targetTier = switch (tierStr) {
                    case "stone" -> 1;
                    case "iron" -> 2;
                    case "diamond" -> 3;
                    case "netherite" -> 4;
                    default -> 0;
                };
                if (targetTier == 0) yield TriggerRole.NONE;
                // For example, a source tier of 2 can go to diamond (3) or netherite (4) but not
                // to iron (2). A negative source tier also rejects the item.
                int sourceTier = ItemCorruptionSystem.getMaterialRitualTier(stack);
                // Only an item below the target tier can be reforged.
                if (sourceTier < 0 || sourceTier >= targetTier) yield TriggerRole.NONE;
                // An item with no upgrade for this tier does not qualify.
                if (ItemCorruptionSystem.performReforgeUpgrade(stack, tierStr, targetTier, tierStr) == null) {
                    yield TriggerRole.NONE;
                }
                yield TriggerRole.ALTAR_ITEM;
            }
            // Only a single-count stack that passes at least one of the two stack checks can be
            // enchanted.
            case ENCHANTING -> (stack.m_41763_() || stack.m_41792_()) && stack.m_41613_() == 1
                    ? TriggerRole.ALTAR_ITEM : TriggerRole.NONE;
            case GRIMOIRE_CRAFTING, MASTERY_CRAFTING, CLEANSING -> {
                // A rite tied to a malady needs the player to have that malady at tier 1 or above;
                // a player without the capability counts as tier 0.
                Malady mark = RitualManager.resolveMaladyOutcome(def.outcomeData());
                if (mark != null) {
                    int tier = sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                            .map(cap -> cap.getMaladyTier(mark)).orElse(0);
                    if (tier <= 0) yield TriggerRole.NONE;
                }
                // The drop qualifies as a reagent when its item matches any pedestal requirement
                // of the rite.
                for (RitualDefinition.PedestalRequirement req : def.pedestalItems()) {
                    if (req.item() == stack.m_41720_()) yield TriggerRole.REAGENT;
                }
                yield TriggerRole.NONE;
            }
            default -> TriggerRole.NONE;
        };
    }

    /** Required count per item; consumed reagents are scaled by {@link #FIELD_REAGENT_MULT}. */
    private static Map<Item, Integer> fieldNeeds(RitualDefinition def) {
        // Counts pedestal requirements per item and notes whether any requirement for that item is
        // consumed.
        Map<Item, Integer> base = new HashMap<>();
        Map<Item, Boolean> consumed = new HashMap<>();
        for (RitualDefinition.PedestalRequirement req : def.pedestalItems()) {
            base.merge(req.item(), 1, Integer::sum);
            consumed.merge(req.item(), req.consume(), (a, b) -> a || b);
        }
        Map<Item, Integer> needs = new HashMap<>();
        for (Map.Entry<Item, Integer> e : base.entrySet()) {
            // If any requirement for an item is consumed, the whole count for that item is scaled
            // up and rounded up. For example, 2 slots give 3 and 1 slot gives 2; an item that is
            // never consumed keeps its base count.
            boolean isConsumed = consumed.getOrDefault(e.getKey(), true);
            needs.put(e.getKey(), isConsumed ? (int) Math.ceil(e.getValue() * FIELD_REAGENT_MULT) : e.getValue());
        }
        return needs;
    }

    /**
     * Checks the scaled counts from fieldNeeds against stack counts pooled by item across the
     * circle and the optional reagent trigger.
     */
    private static boolean reagentsSatisfied(RitualDefinition def, List<ItemEntity> circleItems,
                                             ItemEntity triggerAsReagent) {
        Map<Item, Integer> needs = fieldNeeds(def);
        // A rite with no pedestal items can never be worked in the field.
        if (needs.isEmpty()) return false;
        Map<Item, Integer> available = new HashMap<>();
        for (ItemEntity ie : circleItems) {
            available.merge(ie.m_32055_().m_41720_(), ie.m_32055_().m_41613_(), Integer::sum);
        }
        if (triggerAsReagent != null) {
            available.merge(triggerAsReagent.m_32055_().m_41720_(), triggerAsReagent.m_32055_().m_41613_(), Integer::sum);
        }
        // Every needed item must be present in at least the scaled amount.
        for (Map.Entry<Item, Integer> e : needs.entrySet()) {
            if (available.getOrDefault(e.getKey(), 0) < e.getValue()) return false;
        }
        return true;
    }

    /**
     * Takes items from the circle first and from the reagent trigger last, because the trigger is
     * appended after the circle items.
     */
    private static void consumeReagents(RitualDefinition def, List<ItemEntity> circleItems, ItemEntity triggerAsReagent) {
        // Consume-flag honored in full: a preserved reagent stays on the ground.
        Map<Item, Integer> needs = new HashMap<>();
        for (RitualDefinition.PedestalRequirement req : def.pedestalItems()) {
            // Only requirements flagged for consumption are counted here, so a kept reagent needs
            // to be present but is not taken.
            if (req.consume()) needs.merge(req.item(), 1, Integer::sum);
        }
        // The same rounding up as fieldNeeds applies: 1 consumed slot takes 2 items and 2 slots
        // take 3.
        needs.replaceAll((item, n) -> (int) Math.ceil(n * FIELD_REAGENT_MULT));
        List<ItemEntity> sources = new ArrayList<>(circleItems);
        if (triggerAsReagent != null) sources.add(triggerAsReagent);
        for (Map.Entry<Item, Integer> e : needs.entrySet()) {
            int remaining = e.getValue();
            for (ItemEntity ie : sources) {
                if (remaining <= 0) break;
                ItemStack stack = ie.m_32055_();
                if (stack.m_41720_() == e.getKey() && !stack.m_41619_()) {
                    // Draws from each matching stack in turn until the scaled count is met; a
                    // stack emptied this way is discarded.
                    int take = Math.min(remaining, stack.m_41613_());
                    stack.m_41774_(take);
                    remaining -= take;
                    if (stack.m_41619_()) ie.m_146870_();
                    else ie.m_32045_(stack);
                }
            }
        }
    }

    // ── Tick engine: server-driven, presence-scoped ──

    private static final List<FieldRite> PENDING = new ArrayList<>();

    /**
     * Runs once per server tick, in the END phase only, and returns at once when no rites are
     * pending.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        MinecraftServer server = event.getServer();
        Iterator<FieldRite> it = PENDING.iterator();
        while (it.hasNext()) {
            FieldRite rite = it.next();
            ServerLevel level = server.m_129880_(rite.dimension);
            ServerPlayer sp = server.m_6846_().m_11259_(rite.player);
            // Presence needs the dimension loaded and the player online, alive, in the same level
            // and within 24 blocks. The squared distance is compared against 24*24 = 576.
            boolean present = level != null && sp != null && sp.m_6084_()
                    && sp.m_9236_() == level && rite.pool.m_123331_(sp.m_20183_()) <= 24 * 24;
            if (!present) {
                fizzle(level, sp, rite); // unattended rites fizzle, materials lost
                it.remove();
                continue;
            }
            // The count is decremented before the test, so a rite queued with duration d completes
            // on its d-th tick. A duration of zero or less completes on the first tick.
            if (--rite.ticksLeft > 0) {
                // Ambient particles are shown only every fourth tick while the work is in
                // progress.
                if (rite.ticksLeft % 4 == 0) {
                    level.m_8767_(ParticleTypes.f_123809_, rite.pool.m_123341_() + 0.5, rite.pool.m_123342_() + 1.2,
                            rite.pool.m_123343_() + 0.5, 4, 0.4, 0.4, 0.4, 0.1);
                    level.m_8767_(ParticleTypes.f_123745_, rite.pool.m_123341_() + 0.5, rite.pool.m_123342_() + 0.2,
                            rite.pool.m_123343_() + 0.5, 1, 0.3, 0.05, 0.3, 0.005);
                }
                continue;
            }
            completeFieldRite(level, sp, rite);
            it.remove();
        }
    }

    /**
     * The level may be null when the dimension is not loaded; then no particles are shown and the
     * held drop is not released. A null player simply gets no message.
     */
    private static void fizzle(ServerLevel level, ServerPlayer sp, FieldRite rite) {
        if (level != null) {
            level.m_8767_(ParticleTypes.f_123762_, rite.pool.m_123341_() + 0.5, rite.pool.m_123342_() + 0.5,
                    rite.pool.m_123343_() + 0.5, 12, 0.3, 0.3, 0.3, 0.02);
            releaseTrigger(level, rite); // the drop falls
        }
        if (sp != null) {
            sp.m_5661_(Component.m_237113_(
                    "§8The work unravels behind you. The materials are spent."), false);
        }
    }

    /** Lets the hovering trigger drop fall again. Null if there is none or it is gone. */
    private static ItemEntity releaseTrigger(ServerLevel level, FieldRite rite) {
        // A rite with a reagent trigger or no trigger stored -1, so there is nothing to release.
        if (rite.triggerEntityId < 0) return null;
        net.minecraft.world.entity.Entity e = level.m_6815_(rite.triggerEntityId);
        if (e instanceof ItemEntity item && item.m_6084_()) {
            item.m_20242_(false);
            // After the drop is released, its timer is reset to a short 10 ticks.
            item.m_32010_(10);
            return item;
        }
        return null;
    }

    private static void completeFieldRite(ServerLevel level, ServerPlayer sp, FieldRite rite) {
        // The trigger is released before the outcome is applied, so it falls whether the rite
        // succeeds or fails.
        ItemEntity trigger = releaseTrigger(level, rite);
        // A rite that held a drop fizzles when the drop is gone. A reagent-role rite has a null
        // trigger here, and its outcome branches never read it.
        if (rite.triggerEntityId >= 0 && trigger == null) {
            fizzle(level, sp, rite); // the drop vanished mid-work: materials lost
            return;
        }
        // Only the spell-learning, reforging and enchanting branches use the trigger; those are
        // exactly the types whose trigger role is ALTAR_ITEM.
        boolean success = switch (rite.def.type()) {
            case SPELL_LEARNING -> RitualManager.applySpellLearning(sp, trigger.m_32055_(), rite.def.spellId());
            case REFORGING -> {
                ItemStack upgraded = RitualManager.applyReforging(sp, trigger.m_32055_(), rite.def);
                // The reforged stack replaces the drop's stack only when reforging returns a
                // result.
                if (upgraded != null) trigger.m_32045_(upgraded);
                yield upgraded != null;
            }
            case ENCHANTING -> {
                ItemStack weapon = trigger.m_32055_();
                boolean ok = RitualManager.applyEnchanting(level, sp, weapon, rite.def);
                // The enchanted weapon is written back to the drop only on success.
                if (ok) trigger.m_32045_(weapon);
                yield ok;
            }
            case GRIMOIRE_CRAFTING -> {
                spawnHovering(level, rite.pool, new ItemStack(ModItems.GRIMOIRE.get()));
                SpellKillManaHandler.initManaOnFirstRitual(sp);
                sp.m_5661_(Component.m_237113_(
                        "§d✦ Your Grimoire has been bound to your affliction."), false);
                yield true;
            }
            case MASTERY_CRAFTING -> {
                Item output = RitualManager.resolveItemOutcome(rite.def.outcomeData());
                // An outcome that names no item fails the rite; the consumed materials are not
                // returned.
                if (output == null) yield false;
                spawnHovering(level, rite.pool, new ItemStack(output));
                sp.m_5661_(Component.m_237113_(
                        "§d✦ The mastery materials have crystallized into " + output.m_41466_().getString() + "."), false);
                yield true;
            }
            case CLEANSING -> RitualManager.applyCleansing(sp, rite.def);
            default -> false;
        };
        if (success) {
            level.m_5594_(null, rite.pool, ModSoundEvents.RITUAL_COMPLETE.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
            level.m_8767_(ParticleTypes.f_123789_, rite.pool.m_123341_() + 0.5, rite.pool.m_123342_() + 1.0,
                    rite.pool.m_123343_() + 0.5, 30, 0.4, 0.8, 0.4, 0.08);
            // Field rites award ritual XP like any other rite.
            Config.Common xpCfg = Config.COMMON;
            // XP is awarded only when the XP system and ritual XP are both enabled and the amount
            // per ritual is positive.
            if (xpCfg.enableXpSystem.get() && xpCfg.enableRitualXp.get() && xpCfg.xpPerRitual.get() > 0) {
                ClassProgressionHandler.awardXP(sp, xpCfg.xpPerRitual.get());
            }
            // Necromancers gain dominion scaled by the rite's pattern tier.
            sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
                // Only players whose subclass is necromancer gain dominion and rite count from
                // field rites.
                if (cap.hasSubclass() && cap.getSubclass() == IPlayerClassData.Subclass.NECROMANCER) {
                    int tier = fieldPatternTier(rite.def);
                    // Gain is half of tier × 3, so tier 1 adds 1.5 dominion and tier 3 adds 4.5.
                    cap.setDominion(cap.getDominion() + (tier * DOMINION_WEIGHT_EQUIV_PER_TIER) * 0.5f);
                    cap.addRiteCompleted();
                }
            });
        } else {
            // A failed outcome only plays the fail sound; the materials are already spent.
            level.m_5594_(null, rite.pool, ModSoundEvents.SPELL_FAIL.get(), SoundSource.BLOCKS, 0.8f, 0.7f);
        }
    }

    /**
     * Places the created item floating at the centre of the pool block, 1.2 blocks above it.
     */
    private static void spawnHovering(ServerLevel level, BlockPos pool, ItemStack stack) {
        ItemEntity drop = new ItemEntity(level, pool.m_123341_() + 0.5, pool.m_123342_() + 1.2, pool.m_123343_() + 0.5, stack);
        drop.m_20242_(true);
        drop.m_20334_(0.0, 0.0, 0.0);
        drop.m_32060_();
        level.m_7967_(drop);
    }

    /**
     * PENDING is static and lives only in memory, so this keeps rites from one server run leaking
     * into the next. Rites still queued when the server stops are dropped, and their spent
     * materials are not returned.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PENDING.clear();
    }

    /**
     * Mutable record of one queued rite. All fields are fixed except ticksLeft, which the tick
     * loop counts down.
     */
    private static final class FieldRite {
        final net.minecraft.resources.ResourceKey<Level> dimension;
        final BlockPos pool;
        final java.util.UUID player;
        final RitualDefinition def;
        /**
         * -1 marks a rite with no held drop.
         */
        final int triggerEntityId; // the held drop, or -1 for no item role
        int ticksLeft;

        FieldRite(net.minecraft.resources.ResourceKey<Level> dimension, BlockPos pool,
                  java.util.UUID player, RitualDefinition def, int triggerEntityId, int ticksLeft) {
            this.dimension = dimension;
            this.pool = pool;
            this.player = player;
            this.def = def;
            this.triggerEntityId = triggerEntityId;
            this.ticksLeft = ticksLeft;
        }
    }

}
