/*
 * Runs a curse-severing ritual at an altar in two stages. tryStart checks a fixed chain of
 * preconditions, reporting only the first that fails, and on success calls altar.beginSevering
 * with the player id, the curse and the current tick. tickAltar, on each call while the altar is
 * ACTIVE, runs the failure checks and hands off to finishSuccess once SMOKE_PHASE_TICKS have
 * elapsed. Both outcomes consume the altar item and the pedestal offerings that INGREDIENTS lists
 * for the curse, and both call altar.endSevering. Success also edits the player's capabilities and
 * inventory; failure sets an altar cooldown that tryStart checks on the next attempt.
 */
package net.drarerix.sensoryabyss.ritual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.block.entity.RitualPedestalBlockEntity;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.event.RitualAltarHandler;
import net.drarerix.sensoryabyss.event.cursed.CurseSeveredEvent;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.item.cursed.CursedItem;
import net.drarerix.sensoryabyss.item.cursed.ModCurses;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncAccessoryPacket;
import net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;

import org.jetbrains.annotations.Nullable;

/**
 * THE SEVERING RHYME — cuts the player free from one curse.
 *
 * <h3>Requirements</h3>
 * <ul>
 *   <li>No armor worn.</li>
 *   <li>Never swung during the ritual.</li>
 *   <li>Never broken formation (stayed within {@link #MAX_DISTANCE_FROM_ALTAR_SQ}^(1/2) blocks of the altar).</li>
 *   <li>Never ran (any running cancels).</li>
 *   <li>Sanity &gt; 50 at the Severing Altar.</li>
 *   <li>Light level ≤ 4.</li>
 *   <li>A named Bound Name Plate is the active altar item.</li>
 * </ul>
 *
 * <h3>15-second chant (300 ticks)</h3>
 * Particles. If the player breaks any rule the ritual fails — a
 * 30-second cooldown is set and the same pedestal offerings are consumed.
 * <p>
 * On 100% completion:
 * <ul>
 *   <li>Curse removed from target player.</li>
 *   <li>48000-tick immunity set for that curse.</li>
 *   <li>1–4 random non-curse items destroyed in the player's inventory (the price).</li>
 *   <li>Poem {@code poems/severing_rhyme} granted.</li>
 *   <li>{@link CurseSeveredEvent} posted.</li>
 * </ul>
 */
public final class SeveringRhymeRitual {

    /**
     * Static-only holder; no instances are created.
     */
    private SeveringRhymeRitual() {}

    /**
     * tickAltar calls finishSuccess on the first call where elapsed ticks reach this value, so the
     * chant lasts this long only if tickAltar runs every tick.
     */
    public static final int SMOKE_PHASE_TICKS = 300;          // 15 seconds
    /**
     * Added to the current tick on failure; tryStart refuses while the stored value is ahead, e.g.
     * failing at tick 1000 blocks new starts until tick 1600.
     */
    public static final int FAILURE_COOLDOWN_TICKS = 600;     // 30 seconds
    /**
     * Stored per curse through setImmunityUntil as now plus this value.
     */
    public static final int SUCCESS_IMMUNITY_TICKS = 48000;   // 2 Minecraft days
    /**
     * Passed straight to addSanity on success, independent of the price paid.
     */
    public static final int SUCCESS_SANITY_REWARD = 20;
    /**
     * PRICE_MIN and PRICE_MAX are inclusive bounds: priceRoll draws nextInt(4 - 1 + 1), which is
     * 0..3, and adds 1, giving 1..4.
     */
    public static final int PRICE_MIN = 1;
    public static final int PRICE_MAX = 4;
    /**
     * Compared directly against the m_20275_ result in tickAltar, while tryStart uses the literal
     * 4.0 with the same call, so the start is stricter than staying in.
     */
    public static final double MAX_DISTANCE_FROM_ALTAR_SQ = 16.0; // 4 blocks

    /**
     * Per-curse pedestal requirements.
     */
    private static final Map<ResourceLocation, Item[]> INGREDIENTS = new HashMap<>();

    static {
        // Each array entry needs its own pedestal, so listing one item twice would require two
        // pedestals holding it.
        INGREDIENTS.put(ModCurses.GNAWING_CHARM,
                new Item[]{Items.f_42583_, Items.f_42486_, Items.f_42500_, Items.f_42784_});
        INGREDIENTS.put(ModCurses.EMBER_LEECH,
                new Item[]{Items.f_151065_, Items.f_151056_, Items.f_42593_, Items.f_42200_});
        INGREDIENTS.put(ModCurses.GHOSTMELT_MANTLE,
                new Item[]{Items.f_42584_, Items.f_41904_, Items.f_42049_, Items.f_42402_});
        INGREDIENTS.put(ModCurses.SPINDLEHEART,
                new Item[]{Items.f_42501_, Items.f_42591_, Items.f_42648_, Items.f_42463_});
    }

    /**
     * Shared by priceRoll for both the price count and the slot shuffle.
     */
    private static final Random RNG = new Random();

    /* ========================================================================= */

    public static boolean tryStart(ServerLevel level, BlockPos altarPos, ServerPlayer player) {
        // A non-altar block entity returns false silently, since there is no ritual to report on.
        if (!(level.m_7702_(altarPos) instanceof RitualAltarBlockEntity altar)) return false;
        // Any state other than IDLE refuses, so a second player cannot restart a running chant.
        if (altar.getSeveringState() != RitualAltarBlockEntity.SeveringState.IDLE) {
            tell(player, "§7§oThe altar is already singing.");
            return false;
        }
        // This single reading serves both as the cooldown comparison and as the start tick stored
        // by beginSevering.
        long now = level.m_46467_();
        if (now < altar.getSeveringCooldownUntil()) {
            tell(player, "§7§oThe altar is recovering.");
            return false;
        }
        // A missing capability is treated the same as having no bindings.
        IPlayerCorruptionData corr = player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);
        if (corr == null || corr.getCursedBindings().isEmpty()) {
            tell(player, "§7§oThere is nothing to sever.");
            return false;
        }
        // Only the first active curse is handled.
        ResourceLocation curseId = corr.getCursedBindings().iterator().next();
        // The first binding is taken from the collection's iteration order. If it has no
        // INGREDIENTS entry the start is refused even when a later binding has one.
        Item[] required = INGREDIENTS.get(curseId);
        if (required == null) {
            tell(player, "§7§oNo rhyme is known for this binding.");
            return false;
        }
        // Proximity check
        if (player.m_20275_(altarPos.m_123341_() + 0.5, altarPos.m_123342_(), altarPos.m_123343_() + 0.5) > 4.0) {
            tell(player, "§7§oStand closer.");
            return false;
        }
        // Armor check: player must be wearing no armor.
        Inventory inv = player.m_150109_();
        // Any slot in f_35975_ whose stack has m_41619_ false refuses the start.
        for (ItemStack armor : inv.f_35975_) {
            if (!armor.m_41619_()) {
                tell(player, "§7§oStrip the steel.");
                return false;
            }
        }
        // Sanity check
        int sanity = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .map(IPlayerSanityData::getSanity).orElse(0);
        if (sanity <= 50) {
            tell(player, "§7§oToo unfocused for the rhyme.");
            return false;
        }
        // Light check
        if (level.m_46803_(altarPos) > 4) {
            tell(player, "§7§oToo bright for the rhyme.");
            return false;
        }
        // Altar item check
        ItemStack altarItem = altar.getAltarItem();
        // The centre stack must be non-empty, must be the bound name plate, and must have m_41788_
        // true; any one miss refuses.
        if (altarItem.m_41619_() || altarItem.m_41720_() != ModItems.BOUND_NAME_PLATE.get()
                || !altarItem.m_41788_()) {
            tell(player, "§7§oA bound name is required at the center.");
            return false;
        }
        // Pedestal offerings present?
        if (!offeringsPresent(level, altarPos, required)) {
            tell(player, "§7§oThe offerings are incomplete.");
            return false;
        }
        // Reached only after every check above has passed, in the order written.
        altar.beginSevering(player.m_20148_(), curseId, now);
        tell(player, "§4§oThe rhyme begins. Make no sound.");
        return true;
    }

    /* ========================================================================= */

    public static void tickAltar(ServerLevel level, BlockPos altarPos, RitualAltarBlockEntity altar) {
        // Idle or finished altars do nothing, so callers can invoke this on every altar without
        // filtering.
        if (altar.getSeveringState() != RitualAltarBlockEntity.SeveringState.ACTIVE) return;

        // A null stored id short-circuits the lookup; otherwise the id is resolved through the
        // server from level.m_7654_().
        ServerPlayer player = altar.getSeveringPlayerId() == null ? null
                : level.m_7654_().m_6846_().m_11259_(altar.getSeveringPlayerId());
        // If the player is not found, the ritual ends with no cooldown, no consumption and no
        // messages.
        if (player == null) {
            altar.endSevering();
            return;
        }

        // Failure conditions.
        if (player.m_20275_(altarPos.m_123341_() + 0.5, altarPos.m_123342_(), altarPos.m_123343_() + 0.5) > MAX_DISTANCE_FROM_ALTAR_SQ) {
            finishFailure(level, altarPos, altar, player, "§4§oYou stepped out of the bubble.");
            return;
        }
        if (player.m_20142_()) {
            finishFailure(level, altarPos, altar, player, "§4§oYou ran from it.");
            return;
        }
        // Checked as a field on every call, so a true value on any call during the chant fails it.
        if (player.f_20911_) {
            // Any swing counts as a violation.
            finishFailure(level, altarPos, altar, player, "§4§oYou swung mid-rhyme.");
            return;
        }
        // Anything open (chest, etc.) breaks formation.
        if (player.f_36096_ != player.f_36095_) {
            finishFailure(level, altarPos, altar, player, "§4§oYou broke the seal.");
            return;
        }

        // Elapsed ticks since beginSevering: a start at 1000 read at 1300 gives 300, which
        // triggers success below.
        long ticksIn = level.m_46467_() - altar.getSeveringStartTick();
        // Ambient effects
        if (ticksIn % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123755_,
                    altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.2, altarPos.m_123343_() + 0.5,
                    3, 0.2, 0.4, 0.2, 0.01);
        }
        // Reapplied on every call with a 10-tick duration and amplifier 4, so it lapses soon after
        // the calls stop.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 10, 4, false, false, false));

        // Placed after the failure checks, so the final call must still pass every rule before
        // success.
        if (ticksIn >= SMOKE_PHASE_TICKS) {
            finishSuccess(level, altarPos, altar, player);
        }
    }

    /* ========================================================================= */
    /* Resolution                                                                 */

    private static void finishSuccess(ServerLevel level, BlockPos altarPos, RitualAltarBlockEntity altar,
                                      ServerPlayer player) {
        // Without a stored curse, the ritual just ends: nothing is consumed or granted.
        ResourceLocation curseId = altar.getSeveringCurseId();
        if (curseId == null) {
            altar.endSevering();
            return;
        }

        // 1. Remove the curse from the corruption capability.
        boolean priceRolled = false;
        // If the capability is absent, the binding and immunity are left untouched, but every
        // later success step still runs.
        Optional<IPlayerCorruptionData> corrOpt = player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).resolve();
        if (corrOpt.isPresent()) {
            IPlayerCorruptionData corr = corrOpt.get();
            corr.removeCursedBinding(curseId);
            long now = level.m_46467_();
            // Immunity end equals now plus 48000; severing at tick 10000 records 58000.
            corr.setImmunityUntil(curseId, now + SUCCESS_IMMUNITY_TICKS);
            // Sent after both the removal and the immunity change, so the client receives both in
            // one packet.
            ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(corr), player);
        }

        // 2. Destroy the matching CursedItem in the player's inventory.
        consumeCursedItem(player, curseId);

        // 3. Sanity reward.
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                .ifPresent(cap -> cap.addSanity(SUCCESS_SANITY_REWARD));

        // 4. The price — 1..4 random non-curse items destroyed.
        priceRolled = priceRoll(player);

        // 5. Consume the altar item and pedestal offerings.
        consumeAltarConsumables(level, altarPos, curseId);

        // 6. Visual/audio.
        level.m_8767_(ParticleTypes.f_123755_,
                altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.5, altarPos.m_123343_() + 0.5,
                40, 0.6, 1.5, 0.6, 0.03);
        level.m_5594_(null, altarPos, SoundEvents.f_11922_, SoundSource.BLOCKS, 1.0F, 0.5F);
        tell(player, "§a§oThe seam parts. The burden falls.");

        // 7. Poem unlock.
        PoemUnlocker.unlock(player, SensoryAbyss.id("poems/severing_rhyme"));

        // 8. Notify other systems.
        MinecraftForge.EVENT_BUS.post(new CurseSeveredEvent(player, curseId, priceRolled));

        // Called last, so the altar stays ACTIVE through all the steps above.
        altar.endSevering();
    }

    /**
     * Consumes first, then sets the cooldown before endSevering, so the altar can never be idle
     * without its cooldown. A null curse id still takes the altar item.
     */
    private static void finishFailure(ServerLevel level, BlockPos altarPos, RitualAltarBlockEntity altar,
                                      ServerPlayer player, String reason) {
        // Failed rituals still consume the offerings.
        consumeAltarConsumables(level, altarPos, altar.getSeveringCurseId());
        long now = level.m_46467_();
        altar.setSeveringCooldownUntil(now + FAILURE_COOLDOWN_TICKS);
        altar.endSevering();
        level.m_8767_(ParticleTypes.f_123762_,
                altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.5, altarPos.m_123343_() + 0.5,
                20, 0.4, 0.6, 0.4, 0.02);
        level.m_5594_(null, altarPos, SoundEvents.f_12363_, SoundSource.BLOCKS, 0.6F, 1.5F);
        tell(player, reason);
        tell(player, "§4§oThe seam reattached.");
    }

    /* ========================================================================= */
    /* Offerings + consumable                                                     */

    private static boolean offeringsPresent(ServerLevel level, BlockPos altarPos, Item[] required) {
        // Greedy matching: each required item claims the first unclaimed pedestal holding it.
        // Example: two required entries of one item with only one such pedestal gives false.
        List<RitualPedestalBlockEntity> pedestals = RitualAltarHandler.scanPedestals(level, altarPos);
        List<RitualPedestalBlockEntity> claimed = new ArrayList<>();
        for (Item req : required) {
            RitualPedestalBlockEntity match = null;
            for (RitualPedestalBlockEntity p : pedestals) {
                if (claimed.contains(p)) continue;
                if (p.hasItem() && p.getDisplayItem().m_41720_() == req) {
                    match = p;
                    break;
                }
            }
            if (match == null) return false;
            claimed.add(match);
        }
        return true;
    }

    /**
     * Uses the same claiming loop as offeringsPresent, but missing offerings are skipped silently
     * rather than failing.
     */
    private static void consumeAltarConsumables(ServerLevel level, BlockPos altarPos, @Nullable ResourceLocation curseId) {
        // Take whatever item sits on the altar.
        if (level.m_7702_(altarPos) instanceof RitualAltarBlockEntity altar) {
            // Taken whether or not it is the name plate, since no item check is made here.
            altar.takeItem();
        }
        // A null or unknown curse leaves the pedestals untouched.
        Item[] required = curseId == null ? null : INGREDIENTS.get(curseId);
        if (required == null) return;
        // Consume one of the exact required items on matching pedestals.
        List<RitualPedestalBlockEntity> pedestals = RitualAltarHandler.scanPedestals(level, altarPos);
        List<RitualPedestalBlockEntity> claimed = new ArrayList<>();
        for (Item req : required) {
            for (RitualPedestalBlockEntity p : pedestals) {
                if (claimed.contains(p)) continue;
                if (p.hasItem() && p.getDisplayItem().m_41720_() == req) {
                    // Called once per claimed pedestal; the claim stops one pedestal from being
                    // consumed for two entries.
                    p.consumeItem();
                    claimed.add(p);
                    break;
                }
            }
        }
    }

    /** Finds and removes one item whose inventory stack matches the target curse's CursedItem. */
    private static void consumeCursedItem(ServerPlayer player, ResourceLocation curseId) {
        // Scans slots in index order and clears the first CursedItem whose curse id equals
        // curseId, returning before the accessory search.
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!(stack.m_41720_() instanceof CursedItem spec)) continue;
            if (spec.getCurseId().equals(curseId)) {
                inv.m_6836_(i, ItemStack.f_41583_);
                return;
            }
        }
        // Check accessory slots too.
        player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(data -> {
            // Eight accessory slots are scanned. The return exits only the lambda after the first
            // match, and a sync packet is sent only when a slot was cleared. If nothing matches
            // anywhere, nothing changes.
            for (int i = 0; i < 8; i++) {
                ItemStack stack = data.getSlot(i);
                if (!(stack.m_41720_() instanceof CursedItem spec)) continue;
                if (spec.getCurseId().equals(curseId)) {
                    data.setSlot(i, ItemStack.f_41583_);
                    ModNetworking.sendToPlayer(new SyncAccessoryPacket(data), player);
                    return;
                }
            }
        });
    }

    /** Destroys 1..4 random non-curse items from the player's main inventory. Returns true if any destroyed. */
    private static boolean priceRoll(ServerPlayer player) {
        // Only slots 0 through 35 are candidates. Empty stacks, cursed items, the slot at index
        // f_35977_ and ArmorItem stacks are excluded.
        Inventory inv = player.m_150109_();
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41619_()) continue;
            if (stack.m_41720_() instanceof CursedItem) continue;
            // Never wipe the selected hotbar slot.
            if (i == inv.f_35977_) continue;
            // Don't destroy armor.
            if (stack.m_41720_() instanceof ArmorItem) continue;
            candidates.add(i);
        }
        if (candidates.isEmpty()) return false;
        // Example: nextInt returns 2, so rolls is 3; with only 2 candidates the min below caps it
        // at 2.
        int rolls = PRICE_MIN + RNG.nextInt(PRICE_MAX - PRICE_MIN + 1);
        rolls = Math.min(rolls, candidates.size());
        // Shuffling and then taking the first rolls entries picks distinct slots, so no slot is
        // cleared twice.
        Collections.shuffle(candidates, RNG);
        for (int i = 0; i < rolls; i++) {
            inv.m_6836_(candidates.get(i), ItemStack.f_41583_);
        }
        // Always true here, since candidates is non-empty and rolls is at least 1.
        return rolls > 0;
    }

    /**
     * Ignores a null player. Messages carry their own section-sign codes, and DARK_GRAY is applied
     * over the whole component.
     */
    private static void tell(@Nullable ServerPlayer player, String msg) {
        if (player == null) return;
        player.m_5661_(Component.m_237113_(msg).m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    /**
     * Returns null for curses that have no rhyme, as tryStart's lookup does.
     */
    @Nullable
    public static Item[] ingredientsFor(ResourceLocation curseId) { return INGREDIENTS.get(curseId); }

}
