package net.drarerix.sensoryabyss.food;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.FoodCorruptionData;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData;
import net.drarerix.sensoryabyss.capability.item.IFoodCorruptionData.PreservationType;
import net.drarerix.sensoryabyss.event.FoodStorageHandler;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.season.Season;
import net.drarerix.sensoryabyss.season.SeasonClock;
import net.drarerix.sensoryabyss.season.ThermalMass;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Periodic processing of vanilla block-entity containers in loaded chunks
 * within {@link #SCAN_CHUNK_RADIUS} chunks of an online player, run every
 * {@value #SCAN_INTERVAL} ticks:
 *
 * <ol>
 *   <li><b>Iceboxes</b> — chests touching at least two ice blocks (on their
 *       sides or below) freeze their food over {@link #FREEZE_TIME} ticks,
 *       after which spoilage is slowed by the tier's multiplier.</li>
 *   <li><b>Smokers</b> — salted, smokeable input over smoking heat cooks in
 *       {@value #SMOKER_SMOKE_TIME} ticks; other smokeable input cooks in
 *       {@value #SMOKER_NORMAL_TIME} ticks.</li>
 *   <li><b>Barrels with salt</b> — salt-curing toward
 *       {@link IFoodCorruptionData.PreservationType#SALTED}
 *       ({@link #CURE_TIME} ticks), consuming 1 salt per {@value #SALT_COVERS}
 *       items; see also
 *       {@link net.drarerix.sensoryabyss.event.FoodStorageHandler}.</li>
 * </ol>
 *
 * Preservation progress is written back onto the stack's {@code sa_food} tag
 * ({@link #markDirty}).
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class VanillaContainerHandler {

  /** Server ticks between container scans. */
  private static final int SCAN_INTERVAL = 20;
  /** Ticks of freezing progress before food counts as frozen. */
  private static final int FREEZE_TIME = 100;
  /** Ticks to fully salt-cure an item. */
  public static final int CURE_TIME = 72000;
  /** One salt item salts this many food items. */
  private static final int SALT_COVERS = 4;
  /** Containers within this many chunks of an online player are scanned. */
  private static final int SCAN_CHUNK_RADIUS = 10;
  /** Normal smoker recipe time and the slow-smoke time. */
  private static final int SMOKER_NORMAL_TIME = 100;
  private static final int SMOKER_SMOKE_TIME = 2000;

  /** The furnace's {@code cookingTotalTime}/{@code cookingProgress} fields
   * (SRG {@code f_58319_}/{@code f_58318_}), falling back to their index among
   * the declared non-static int fields (2 = cooking progress, 3 = total). */
  private static final Field COOKING_TOTAL_TIME_FIELD =
      furnaceIntField("f_58319_", "cookingTotalTime", 3);
  private static final Field COOKING_PROGRESS_FIELD =
      furnaceIntField("f_58318_", "cookingProgress", 2);

  static {
    // If either field is null, processSmoker does nothing and smokers keep their normal timing.
    if (COOKING_TOTAL_TIME_FIELD == null || COOKING_PROGRESS_FIELD == null) {
      SensoryAbyss.LOGGER.error(
          "[VanillaContainerHandler] Failed to reflect Smoker fields — smoker-smoking will be disabled.");
    }
  }

  /**
   * This class is static-only and is never instantiated.
   */
  private VanillaContainerHandler() {}

  /** Resolve an int field: SRG name, Mojang name, then the Nth declared
   * non-static int field of AbstractFurnaceBlockEntity; null if none fits. */
  private static Field furnaceIntField(String srg, String mojang, int intFieldIndex) {
    // Tries the SRG name first and then the Mojang name. Any failure moves on to the next lookup.
    for (String n : new String[] {srg, mojang}) {
      try { return ObfuscationReflectionHelper.findField(
              AbstractFurnaceBlockEntity.class, n); }
      catch (Throwable ignored) { /* try next */ }
    }
    int seen = 0;
    for (Field f : AbstractFurnaceBlockEntity.class.getDeclaredFields()) {
      if (f.getType() == int.class && !Modifier.isStatic(f.getModifiers())) {
        // This fallback depends on the declaration order of int fields, with indexes counted from
        // 0.
        if (seen == intFieldIndex) { f.setAccessible(true); return f; }
        seen++;
      }
    }
    return null;
  }

  @SubscribeEvent
  public static void onLevelTick(TickEvent.LevelTickEvent event) {
    // Runs once per tick, only on the END phase and only on server levels.
    if (event.phase != TickEvent.Phase.END) return;
    if (!(event.level instanceof ServerLevel level)) return;
    if (!Config.COMMON.enableFoodSpoilage.get()) return;
    // The scan cadence uses the level's raw game time, while stamps use the effective time
    // computed below.
    if (level.m_46467_() % SCAN_INTERVAL != 0L) return;

    long now = OnlineGameTime.effectiveTime(level);
    Set<Long> visitedChunks = new HashSet<>();

    for (ServerPlayer sp : level.m_6907_()) {
      int pcx = sp.m_146902_().f_45578_;
      int pcz = sp.m_146902_().f_45579_;
      for (int dx = -SCAN_CHUNK_RADIUS; dx <= SCAN_CHUNK_RADIUS; dx++) {
        for (int dz = -SCAN_CHUNK_RADIUS; dz <= SCAN_CHUNK_RADIUS; dz++) {
          int cx = pcx + dx;
          int cz = pcz + dz;
          // Packs the chunk coordinates into one key, with cx in the high 32 bits and cz masked to
          // the low 32 so a negative cz cannot sign-extend over cx. The set is shared across
          // players, so chunks in overlapping radii are processed once per scan.
          long key = ((long) cx << 32) | (cz & 0xFFFFFFFFL);
          if (!visitedChunks.add(key)) continue;
          LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
          if (chunk == null) continue;

          for (java.util.Map.Entry<BlockPos, BlockEntity> be
              : chunk.m_62954_().entrySet()) {
            // SmokerBlockEntity is also an AbstractFurnaceBlockEntity, so it must be tested first
            // or it would never reach processSmoker.
            if (be.getValue() instanceof SmokerBlockEntity smoker) {
              processSmoker(level, smoker);
              FurnaceBurnHook.stampCookOutput(smoker);
            } else if (be.getValue() instanceof AbstractFurnaceBlockEntity furnace) {
              FurnaceBurnHook.stampCookOutput(furnace);
            } else if (be.getValue() instanceof BarrelBlockEntity barrel) {
              // Stamp untracked food, then cure, merge and apply the seasonal ambient.
              if (stampNewFood(barrel, now)) barrel.m_6596_();
              processSaltBarrel(level, now, barrel);
              FoodStorageHandler.mergeContainerInPlace(barrel, now);
              applySeasonalAmbient(level, barrel);
            } else if (be.getValue() instanceof ChestBlockEntity chest) {
              if (stampNewFood(chest, now)) chest.m_6596_();
              processIceChest(level, now, chest);
              FoodStorageHandler.mergeContainerInPlace(chest, now);
              applySeasonalAmbient(level, chest);
            }
          }
        }
      }
    }
  }

  // ── Iceboxes ─────────────────────────────────────────────────────────────

  /**
   * Iceboxes: a chest qualifies when {@link #classifyIceTier} returns a tier.
   * Each scan adds {@value #SCAN_INTERVAL} to an item's freezing progress until
   * it reaches {@link #FREEZE_TIME}; the item is then labelled with the tier and
   * its stamps are advanced so spoilage runs at 1/multiplier of the normal rate.
   * Without a qualifying tier, ice preservation and freezing progress are reset.
   */
  private static void processIceChest(ServerLevel level, long now, ChestBlockEntity chest) {
    BlockPos pos = chest.m_58899_();
    PreservationType tier = classifyIceTier(level, pos);

    boolean anyChanged = false;
    int size = chest.m_6643_();
    for (int slot = 0; slot < size; slot++) {
      ItemStack stack = chest.m_8020_(slot);
      if (stack.m_41619_() || !stack.m_41614_() || FoodSpoilageTable.isImmune(stack)) continue;
      // A single-element array lets the lambda report a change, because captured locals must be
      // effectively final.
      boolean[] slotChanged = new boolean[] {false};
      stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).ifPresent(data -> {
        // Salted/smoked items are already preserved — ice leaves them alone.
        PreservationType cur = data.getPreservation();
        if (cur == PreservationType.SALTED || cur == PreservationType.SMOKED) return;
        // Iced storage applies only when the chest qualifies for a tier and the item can be
        // refrigerated.
        boolean cold = tier != null && FoodSpoilageTable.canBeRefrigerated(stack);
        if (!cold) {
          // Not iced (or not refrigerable): drop any ice tier and freezing progress.
          if (isIceTier(cur)) data.setPreservation(PreservationType.NONE);
          if (data.getFreezingProgress() != 0) data.setFreezingProgress(0);
          data.setLastPreservationTick(-1L);
          markDirty(stack, data);
          slotChanged[0] = true;
          return;
        }

        // Freeze first: progress climbs by one scan interval up to FREEZE_TIME.
        int progress = data.getFreezingProgress();
        if (progress < FREEZE_TIME) {
          // Progress goes 20, 40, and so on up to 100, so an item freezes after five scans. It is
          // clamped so it never exceeds FREEZE_TIME.
          data.setFreezingProgress(Math.min(FREEZE_TIME, progress + SCAN_INTERVAL));
          data.setLastPreservationTick(now);
          markDirty(stack, data);
          slotChanged[0] = true;
          return;
        }

        // Frozen: label the item with the current tier, then slow spoilage by
        // advancing its stamps by (multiplier - 1) / multiplier of elapsed time.
        if (cur != tier) {
          data.setPreservation(tier);
          data.setLastPreservationTick(now);
          markDirty(stack, data);
          slotChanged[0] = true;
          return;
        }
        long last = data.getLastPreservationTick();
        // Without a recorded tick, the elapsed time is taken as one scan interval.
        if (last < 0L) last = now - SCAN_INTERVAL;
        long delta = now - last;
        // If no time has passed, for example from a second call in the same tick, nothing is
        // advanced.
        if (delta <= 0L) return;
        int multiplier = iceMultiplier(tier);
        // Moving stamps forward by (m - 1)/m of the elapsed time leaves the food aging at 1/m
        // speed. For delta 20 and the fridge multiplier 3, integer division gives 20 * 2 / 3 = 13,
        // so the food ages 7 ticks. For the freezer multiplier 8 it gives 17. A multiplier of 1
        // gives 0, so nothing moves.
        long advancement = delta * (multiplier - 1) / multiplier;
        if (advancement > 0L) {
          data.advanceAllStamps(advancement);
          data.setLastPreservationTick(now);
          markDirty(stack, data);
          slotChanged[0] = true;
        }
      });
      if (slotChanged[0]) anyChanged = true;
    }
    if (anyChanged) chest.m_6596_();
  }

  /**
   * The strongest icebox tier {@code chestPos} qualifies for, or null when
   * fewer than two ice-type blocks touch it. The block above the chest is not
   * counted.
   */
  private static PreservationType classifyIceTier(ServerLevel level, BlockPos chestPos) {
    int fridge = 0;
    int packed = 0;
    int freezer = 0;
    for (Direction dir : Direction.values()) {
      if (dir == Direction.UP) continue;
      BlockState neighbor = level.m_8055_(chestPos.m_121945_(dir));
      if (neighbor.m_60713_(Blocks.f_50568_)) freezer++;
      else if (neighbor.m_60713_(Blocks.f_50354_)) packed++;
      else if (neighbor.m_60713_(Blocks.f_50126_)) fridge++;
    }
    // Only the five sides other than UP are checked, so at least two of those must be ice-type
    // blocks.
    if (freezer + packed + fridge < 2) return null;
    // Any freezer-type neighbor wins, then packed, otherwise fridge.
    return freezer > 0 ? PreservationType.ICE_FREEZER
        : packed > 0 ? PreservationType.ICE_PACKED : PreservationType.ICE_FRIDGE;
  }

  private static boolean isIceTier(PreservationType p) {
    return p == PreservationType.ICE_FRIDGE
        || p == PreservationType.ICE_PACKED
        || p == PreservationType.ICE_FREEZER;
  }

  private static int iceMultiplier(PreservationType tier) {
    return switch (tier) {
      // Ice multipliers are fridge 3, packed 5 and freezer 8. Any other tier gets 1, which means
      // no slowing.
      case ICE_FRIDGE  -> 3;
      case ICE_PACKED  -> 5;
      case ICE_FREEZER -> 8;
      default -> 1;
    };
  }

  // ── Salt-barrels ─────────────────────────────────────────────────────────

  /**
   * Barrels with salt: each salt-curable item is marked BARREL_PROCESSING and
   * advances by {@value #SCAN_INTERVAL} per scan while its stamps are held in
   * place. It needs 1 salt per {@value #SALT_COVERS} items (rounded up), not
   * claimed by other curing stacks; without it the item falls back to NONE and
   * loses its progress. Salt is consumed when the cure completes.
   */
  private static void processSaltBarrel(ServerLevel level, long now, BarrelBlockEntity barrel) {
    countSalt(barrel); // result unused; availability is recomputed per item below
    boolean[] anyChanged = new boolean[] {false};
    int size = barrel.m_6643_();
    for (int slot = 0; slot < size; slot++) {
      ItemStack stack = barrel.m_8020_(slot);
      if (stack.m_41619_() || !stack.m_41614_() || FoodSpoilageTable.isImmune(stack)) continue;
      if (stack.m_150930_(ModItems.SALT.get())) continue; // salt itself never cures
      final int stackIndex = slot;
      stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).ifPresent(data -> {
        PreservationType cur = data.getPreservation();
        // Already cured (or smoked) — nothing to do.
        if (cur == PreservationType.SALTED || cur == PreservationType.SMOKED) return;
        if (!FoodSpoilageTable.canBeSaltCured(stack)) {
          // An item that can no longer be salt-cured loses its in-progress cure.
          if (cur == PreservationType.BARREL_PROCESSING) {
            data.setPreservation(PreservationType.NONE);
            data.setCuringProgress(0);
            data.setLastPreservationTick(-1L);
            markDirty(stack, data);
            anyChanged[0] = true;
          }
          return;
        }
        // Not enough unclaimed salt: an interrupted cure falls back to NONE.
        int needed = (stack.m_41613_() + SALT_COVERS - 1) / SALT_COVERS;
        // Salt needed by other BARREL_PROCESSING stacks is subtracted first, so slots compete for
        // the same salt. An earlier slot that switches to processing during this scan already
        // claims salt against later slots in the same pass.
        if (saltAvailableRemaining(barrel, stackIndex) < needed) {
          if (cur == PreservationType.BARREL_PROCESSING) {
            data.setPreservation(PreservationType.NONE);
            data.setCuringProgress(0);
            data.setLastPreservationTick(-1L);
            markDirty(stack, data);
            anyChanged[0] = true;
          }
          return;
        }
        // Advance the cure; stamps move with elapsed time so the food doesn't spoil meanwhile.
        if (cur != PreservationType.BARREL_PROCESSING) {
          data.setPreservation(PreservationType.BARREL_PROCESSING);
          data.setLastPreservationTick(now);
        }
        int progress = data.getCuringProgress() + SCAN_INTERVAL;
        data.setCuringProgress(Math.min(CURE_TIME, progress));
        long last = data.getLastPreservationTick();
        if (last < 0L) last = now - SCAN_INTERVAL;
        long delta = now - last;
        if (delta > 0L) {
          // Stamps advance by the full elapsed time, so food does not age at all while it cures.
          data.advanceAllStamps(delta);
          data.setLastPreservationTick(now);
        }
        markDirty(stack, data);
        anyChanged[0] = true;
        // Uses the unclamped sum, so the cure completes on the scan that reaches CURE_TIME: 72000
        // / 20 = 3600 scans.
        if (progress >= CURE_TIME) {
          int actuallyConsumed = consumeSalt(barrel, needed);
          // A short count means the barrel held less salt than was claimed when the cure finished.
          // The item drops back to NONE with zero progress instead of becoming SALTED.
          if (actuallyConsumed >= needed) {
            data.setPreservation(PreservationType.SALTED);
            data.setCuringProgress(CURE_TIME);
            data.setLastPreservationTick(-1L);
          } else {
            // Salt vanished mid-cure — the cure fails rather than completing free.
            data.setPreservation(PreservationType.NONE);
            data.setCuringProgress(0);
            data.setLastPreservationTick(-1L);
          }
          markDirty(stack, data);
          anyChanged[0] = true;
        }
      });
    }
    if (anyChanged[0]) barrel.m_6596_();
  }

  private static int countSalt(Container container) {
    int total = 0;
    for (int i = 0; i < container.m_6643_(); i++) {
      ItemStack s = container.m_8020_(i);
      if (s.m_150930_(ModItems.SALT.get())) total += s.m_41613_();
    }
    return total;
  }

  /**
   * Salt left for an item at {@code excludeSlot}: the container's total minus
   * what every OTHER curing stack needs.
   */
  private static int saltAvailableRemaining(Container container, int excludeSlot) {
    int total = countSalt(container);
    int claimed = 0;
    for (int i = 0; i < container.m_6643_(); i++) {
      if (i == excludeSlot) continue;
      ItemStack s = container.m_8020_(i);
      if (s.m_41619_() || !s.m_41614_()) continue;
      Optional<IFoodCorruptionData> opt = s.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).resolve();
      if (opt.isEmpty()) continue;
      if (opt.get().getPreservation() == PreservationType.BARREL_PROCESSING) {
        claimed += (s.m_41613_() + SALT_COVERS - 1) / SALT_COVERS;
      }
    }
    // The result can be negative when the claims exceed the salt present.
    return total - claimed;
  }

  /** Consumes up to {@code count} salt from the container; returns the amount
   * actually consumed and marks the container dirty. */
  private static int consumeSalt(Container container, int count) {
    int remaining = count;
    for (int i = 0; i < container.m_6643_() && remaining > 0; i++) {
      ItemStack s = container.m_8020_(i);
      if (!s.m_150930_(ModItems.SALT.get())) continue;
      int take = Math.min(remaining, s.m_41613_());
      s.m_41774_(take);
      // Replaces the emptied stack so the slot holds the empty stack constant.
      if (s.m_41619_()) container.m_6836_(i, ItemStack.f_41583_);
      remaining -= take;
    }
    container.m_6596_();
    return count - remaining;
  }

  // ── Smokers ──────────────────────────────────────────────────────────────

  /** Smokers: sets the recipe time for smokeable input — slow smoking for
   * salted input over smoking heat, the normal time otherwise. */
  private static void processSmoker(ServerLevel level, SmokerBlockEntity smoker) {
    // Without the reflected field the smoker's timing is never changed.
    if (COOKING_TOTAL_TIME_FIELD == null) return;
    ItemStack input = smoker.m_8020_(0);
    boolean hasLava = FurnaceBurnHook.hasSmokingHeat(level, smoker.m_58899_());
    boolean smokeableInput = !input.m_41619_() && input.m_41614_()
        && !FoodSpoilageTable.isImmune(input)
        && FoodSpoilageTable.canBeSmoked(input);
    // Only SALTED inputs earn the slow-smoke path.
    boolean saltedInput = smokeableInput
        && input.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA)
            .map(cap -> cap.getPreservation() == PreservationType.SALTED).orElse(false);
    // Slow smoking needs both smoking heat and a SALTED input. Any other smokeable input gets the
    // normal time.
    boolean smoking = hasLava && saltedInput;
    // Smokers without smokeable input are left untouched.
    if (!smokeableInput) return;
    int desired = smoking ? SMOKER_SMOKE_TIME : SMOKER_NORMAL_TIME;
    try {
      int current = COOKING_TOTAL_TIME_FIELD.getInt(smoker);
      if (current != desired) {
        // Rescale elapsed progress so the fraction already cooked carries over.
        int progress = COOKING_PROGRESS_FIELD.getInt(smoker);
        // With a zero total or no progress there is nothing to carry over, and this check also
        // avoids dividing by zero.
        if (current > 0 && progress > 0) {
          // Keeps the cooked fraction when the total changes. Progress 50 of 100 becomes 1000 of
          // 2000. The long product cannot overflow int arithmetic, and the result is clamped back
          // into int range.
          long rescaled = (long) progress * desired / current;
          COOKING_PROGRESS_FIELD.setInt(smoker, (int) Math.min(Integer.MAX_VALUE, rescaled));
        }
        COOKING_TOTAL_TIME_FIELD.setInt(smoker, desired);
        smoker.m_6596_();
      }
    } catch (IllegalAccessException ignored) { /* leave the smoker's timing unchanged */ }
  }

  // ── Patch helpers ────────────────────────────────────────────────────────

  /**
   * Give tracking data to edible stacks in the container whose tracked count
   * differs from the stack count or that have unstamped items, writing the
   * result back onto the stack.
   *
   * @return {@code true} if any item in the container was updated
   */
  private static boolean stampNewFood(Container container, long now) {
    boolean changed = false;
    int size = container.m_6643_();
    for (int slot = 0; slot < size; slot++) {
      ItemStack stack = container.m_8020_(slot);
      if (stack.m_41619_() || !stack.m_41614_() || FoodSpoilageTable.isImmune(stack)) continue;

      Optional<IFoodCorruptionData> opt = stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).resolve();
      if (opt.isEmpty()) continue;
      IFoodCorruptionData data = opt.get();
      // A stack needs stamping when its tracked count no longer matches the stack size or when any
      // tracked item has a negative stamp.
      boolean needsStamp = data.getItemCount() != stack.m_41613_();
      if (!needsStamp) {
        for (int i = 0; i < data.getItemCount(); i++) {
          if (data.getItemStamp(i) < 0) { needsStamp = true; break; }
        }
      }
      if (!needsStamp) continue;
      // The count is synced before stamping so that any entries added by the sync receive the
      // current time.
      data.syncItemCount(stack.m_41613_(), now);
      data.stampUnstamped(now);
      markDirty(stack, data);
      changed = true;
    }
    return changed;
  }

  /** Write the capability's current state onto the stack's {@code sa_food} tag. */
  private static void markDirty(ItemStack stack, IFoodCorruptionData data) {
    CompoundTag tag = stack.m_41784_();
    // The cast requires the capability to be a FoodCorruptionData instance.
    tag.m_128365_("sa_food", ((FoodCorruptionData) data).serializeNBT());
  }

  // ── Seasonal ambient (containers) ──────────────────────────────────────────

  /** Game ticks the stamps of each stored item are shifted per scan by the seasonal ambient. */
  private static final long AMBIENT_WARM_TICKS = 10L;

  /**
   * Seasonal ambient for chests and barrels, applied only to food without any
   * preservation:
   *
   * <ul>
   *   <li><b>Winter</b>, with no active heat nearby: stamps move forward,
   *       slowing spoilage.</li>
   *   <li><b>Summer</b>, with open sky above the container: stamps move back,
   *       speeding spoilage.</li>
   * </ul>
   *
   * Other seasons have no effect.
   */
  private static void applySeasonalAmbient(ServerLevel level,
                                           RandomizableContainerBlockEntity container) {
    if (!SeasonClock.enabled()) return;
    Season season = SeasonClock.season(level);
    BlockPos pos = container.m_58899_();

    boolean slow;
    if (season == Season.WINTER) {
      if (ThermalMass.activeHeatNearby(level, pos)) return;
      slow = true;
    } else if (season == Season.SUMMER) {
      if (!level.m_45527_(pos.m_7494_())) return;
      slow = false;
    } else {
      return; // spring/autumn: neutral
    }

    boolean anyChanged = false;
    int size = container.m_6643_();
    for (int slot = 0; slot < size; slot++) {
      ItemStack stack = container.m_8020_(slot);
      if (stack.m_41619_() || !stack.m_41614_() || FoodSpoilageTable.isImmune(stack)) continue;

      boolean[] slotChanged = new boolean[] {false};
      stack.getCapability(ModCapabilities.FOOD_CORRUPTION_DATA).ifPresent(data -> {
        // Preserved items are not affected by the ambient.
        if (data.getPreservation() != PreservationType.NONE) return;
        // At 10 ticks per 20-tick scan, winter food ages about 10 ticks per scan, which is half
        // speed. Summer food ages about 30, which is 1.5 times the normal speed.
        if (slow) data.advanceAllStamps(AMBIENT_WARM_TICKS);
        else data.rewindAllStamps(AMBIENT_WARM_TICKS);
        markDirty(stack, data);
        slotChanged[0] = true;
      });
      if (slotChanged[0]) anyChanged = true;
    }
    if (anyChanged) container.m_6596_();
  }
}
