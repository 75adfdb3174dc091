/*
 * Records each server player's horror-discovery progress in their PLAYER_HORROR_DISCOVERY_DATA
 * capability, using Forge events. A main-hand right-click on a door or a chest goes to one of two
 * handlers. The door handler checks for a freestanding doorway and sets a flag that is set once.
 * The chest handler scans the chest for an SA_GhostName item tag and stores the first name found.
 * Every tenth player tick stamps the time when the player stands above a run of stairs. A fall of
 * enough height within STAIRCASE_FALL_WINDOW of that stamp raises the damage multiplier and clears
 * the stamp. Block placements near enough palette blocks count toward a foundation anchor, which
 * is set only once.
 */
package net.drarerix.sensoryabyss.horror.discovery;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerHorrorDiscoveryData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class HorrorDiscoveryEvents {

    // --- Epilogue constants ---
    private static final long STAIRCASE_FALL_WINDOW = 200L;  // ticks (~10 s) after leaving the staircase
    /**
     * With effective = distance - 3, this floor keeps effective at 0.5 or more, so bonus /
     * effective stays bounded: a bonus of 6 at distance 3.5 adds at most 12 to the multiplier.
     */
    private static final float STAIRCASE_MIN_FALL = 3.5F;

    // --- Section A constants ---
    private static final int FOUNDATION_ANCHOR_THRESHOLD = 10;
    /**
     * Compared against hits among the 243 positions of the 9x3x9 scan box.
     */
    private static final int FOUNDATION_PALETTE_MIN = 8;    // min "weathered foundation block" neighbors to treat as remnant

    // -------------------------------------------------------------------------
    // Right-click block: lone doorway + campsite-ghost table read
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = player.m_9236_();
        // Handlers stop when level.m_5776_() is true; the ServerPlayer pattern binds sp for the
        // capability calls.
        if (level.m_5776_() || !(player instanceof ServerPlayer sp)) return;
        // Forge fires RightClickBlock once per hand, so this check stops one click from being
        // handled twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        // ---- Lone doorway first-open check ----
        if (state.m_60734_() instanceof DoorBlock) {
            handleDoorInteraction(level, sp, pos, state);
            // Returning here keeps a door click from also reaching the chest check.
            return;
        }

        // ---- Campsite ghost reveal via chest loot note ----
        if (state.m_60734_() instanceof ChestBlock) {
            handleChestInteraction(level, sp, pos);
        }
    }

    private static void handleDoorInteraction(Level level, ServerPlayer sp,
                                              BlockPos pos, BlockState state) {
        // Blocks whose state lacks property f_61446_ are skipped before that property is read.
        if (!state.m_61138_(BlockStateProperties.f_61446_)) return;
        // Only fire on OPENING (false -> true), not closing.
        if (state.m_61143_(BlockStateProperties.f_61446_)) return;

        // Resolve the lower half of the door, then check for pillar blocks on each side.
        BlockPos lowerPos = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER
                ? pos.m_7495_() : pos;
        // The clicked half may be the upper one, so the lower half's state is read again; its
        // facing drives the pillar and side checks.
        BlockState lowerState = level.m_8055_(lowerPos);
        // Guards against a lone upper half with no door below it.
        if (!(lowerState.m_60734_() instanceof DoorBlock)) return;
        if (!isFreestandingDoorway(level, lowerPos, lowerState)) return;

        // First open in lifetime
        sp.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(data -> {
            // Checking and setting the flag in the same lambda means only the first qualifying
            // open per player ever sets the cooldown.
            if (data.isLoneDoorwayOpened()) return;
            data.setLoneDoorwayOpened(true);
            data.setHauntedDoorCooldown(6000 + level.f_46441_.m_188503_(12000));
        });
    }

    private static void handleChestInteraction(Level level, ServerPlayer sp, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof ChestBlockEntity chest)) return;
        String ghost = findGhostName(chest);
        if (ghost == null) return;
        // Skips names for which the chain sp.m_20194_().m_6846_().m_11255_(ghost) returns
        // non-null.
        if (sp.m_20194_() != null && sp.m_20194_().m_6846_().m_11255_(ghost) != null) return;

        sp.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(data -> {
            // An empty stored name means none has been recorded yet, so later chests never replace
            // the first ghost name.
            if (!data.getCampsiteGhostName().isEmpty()) return;  // already noted
            data.setCampsiteGhostName(ghost);
            // Stamps the key "campsite_ghost_chat" with level.m_46467_() at the moment the name is
            // stored.
            data.setLastEventTick("campsite_ghost_chat", level.m_46467_());
        });
    }

    /**
     * Scans slots in index order and returns the first non-empty SA_GhostName; empty names are
     * passed over so later slots still count, and null means no slot qualified.
     */
    private static String findGhostName(ChestBlockEntity chest) {
        for (int i = 0; i < chest.m_6643_(); i++) {
            ItemStack stack = chest.m_8020_(i);
            if (stack.m_41619_() || !stack.m_41782_()) continue;
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_("SA_GhostName")) {
                String name = tag.m_128461_("SA_GhostName");
                if (!name.isEmpty()) return name;
            }
        }
        return null;
    }

    private static boolean isFreestandingDoorway(Level level, BlockPos lowerDoorPos,
                                                 BlockState lowerState) {
        // Both neighbours perpendicular to the facing must be pillar blocks two high, the lower
        // block and the one above it.
        Direction facing = lowerState.m_61143_(DoorBlock.f_52726_);
        Direction left = facing.m_122427_();
        Direction right = facing.m_122428_();

        BlockPos leftPillar = lowerDoorPos.m_121945_(left);
        BlockPos rightPillar = lowerDoorPos.m_121945_(right);
        boolean leftOk = isPillarBlock(level.m_8055_(leftPillar))
                && isPillarBlock(level.m_8055_(leftPillar.m_7494_()));
        boolean rightOk = isPillarBlock(level.m_8055_(rightPillar))
                && isPillarBlock(level.m_8055_(rightPillar.m_7494_()));
        // Both pillars are required; a door with a pillar on only one side fails here.
        if (!leftOk || !rightOk) return false;

        // Open sides: both "front" and "behind" directions must be non-solid
        return isOpenSide(level, lowerDoorPos.m_121945_(facing))
                && isOpenSide(level, lowerDoorPos.m_121945_(facing.m_122424_()));
    }

    /**
     * These four blocks are also the first four entries of isFoundationPaletteBlock, so doorway
     * pillars also count toward a foundation remnant.
     */
    private static boolean isPillarBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50652_)
                || state.m_60713_(Blocks.f_50222_)
                || state.m_60713_(Blocks.f_50079_)
                || state.m_60713_(Blocks.f_50224_);
    }

    /**
     * A side is open only when neither the position nor the block above it passes m_60804_, which
     * covers the full door height.
     */
    private static boolean isOpenSide(Level level, BlockPos pos) {
        BlockState at = level.m_8055_(pos);
        BlockState above = level.m_8055_(pos.m_7494_());
        return !at.m_60804_(level, pos) && !above.m_60804_(level, pos.m_7494_());
    }

    // -------------------------------------------------------------------------
    // Player tick: staircase-to-nowhere detection
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both START and END phases; filtering on END runs the check once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // Runs only when sp.f_19797_ is a multiple of 10, so a stamp can lag the actual step by up
        // to nine ticks.
        if (sp.f_19797_ % 10 != 0) return;  // amortize

        if (!sp.m_20096_()) return;

        Level level = sp.m_9236_();
        BlockPos feet = sp.m_20183_();

        // The stamp is refreshed on each qualifying check, so the fall window counts from the last
        // check that saw the player on the stairs.
        if (isOnStaircaseToNowhere(level, feet)) {
            sp.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(data -> {
                data.setLastStaircaseTopTick(level.m_46467_());
            });
        }
    }

    private static boolean isOnStaircaseToNowhere(Level level, BlockPos playerPos) {
        BlockPos below = playerPos.m_7495_();
        BlockState belowState = level.m_8055_(below);
        if (!(belowState.m_60734_() instanceof StairBlock)) return false;
        if (!belowState.m_61138_(StairBlock.f_56841_)) return false;

        // Walks away from the stair's f_56841_ value; at step n the check is offset by n in that
        // direction through m_5484_ and then m_6625_(n).
        Direction descent = belowState.m_61143_(StairBlock.f_56841_).m_122424_();
        // Starts at 1 for the stair under the player, and the loop stops at the first position
        // that isn't a stair. For example, stairs at steps 1 and 2 then a gap give 3, enough to
        // qualify. At most 6 steps are checked, so count never exceeds 7.
        int count = 1;
        for (int step = 1; step <= 6; step++) {
            BlockPos check = below.m_5484_(descent, step).m_6625_(step);
            if (level.m_8055_(check).m_60734_() instanceof StairBlock) {
                count++;
            } else {
                break;
            }
        }
        return count >= 3;
    }

    // -------------------------------------------------------------------------
    // Living fall: staircase fall bonus damage
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (event.getDistance() < STAIRCASE_MIN_FALL) return;

        Level level = sp.m_9236_();
        long now = level.m_46467_();

        sp.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(data -> {
            long last = data.getLastStaircaseTopTick();
            // A zero stamp means no staircase was seen or the window was already used. For
            // example, now 1150 and last 1000 gives 150, within the 200-tick window.
            if (last == 0L || now - last > STAIRCASE_FALL_WINDOW) return;

            // The fall originated from the "staircase to nowhere" window.
            // Add roughly 4-6 extra damage on top of the base calculation.
            float effective = event.getDistance() - 3f; // damage = distance - 3 for normal falls
            // Dividing the bonus by effective turns a flat bonus into a multiplier change. At
            // distance 8 with multiplier 1.0 and bonus 5, the multiplier becomes 2.0; if damage is
            // effective times multiplier, that is 10, which is 5 base plus 5 bonus.
            if (effective <= 0) return;
            float bonus = 4f + level.f_46441_.m_188501_() * 2f;
            event.setDamageMultiplier(event.getDamageMultiplier() + bonus / effective);
            // Clearing the stamp limits the bonus to one fall per stamp.
            data.setLastStaircaseTopTick(0L); // consume window
        });
    }

    // -------------------------------------------------------------------------
    // Section A: Foundation remnant building -> haunting anchor accumulation
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // The event's level is checked as a Level so the block and time calls are available.
        if (!(event.getLevel() instanceof Level level)) return;
        if (level.m_5776_()) return;

        BlockPos pos = event.getPos();
        if (!isInsideFoundationRemnant(level, pos)) return;

        sp.getCapability(ModCapabilities.PLAYER_HORROR_DISCOVERY_DATA).ifPresent(data -> {
            // Once an anchor exists, the count freezes and the anchor position is never replaced.
            if (data.getFoundationHauntAnchor() != null) return; // already anchored; no further accumulation
            // The tenth counted placement sets the anchor to pos.m_7949_() of that placement, for
            // example count 9 becomes 10 and anchors.
            int count = data.getFoundationBuildCount() + 1;
            data.setFoundationBuildCount(count);
            if (count >= FOUNDATION_ANCHOR_THRESHOLD) {
                data.setFoundationHauntAnchor(pos.m_7949_());
            }
        });
    }

    /**
     * Heuristic: a block is "inside a foundation remnant" if there are
     * FOUNDATION_PALETTE_MIN or more van-palette blocks within a 9x3x9 region
     * centered on the placed position.  This catches an interior without
     * requiring the full enclosure geometry check.
     */
    private static boolean isInsideFoundationRemnant(Level level, BlockPos pos) {
        int count = 0;
        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -4; dz <= 4; dz++) {
                    BlockPos check = pos.m_7918_(dx, dy, dz);
                    if (isFoundationPaletteBlock(level.m_8055_(check))) {
                        // Returns as soon as the threshold is reached, so dense remnants stop well
                        // short of the full 243 lookups.
                        if (++count >= FOUNDATION_PALETTE_MIN) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Extends the pillar set with two more blocks; placing a palette block itself also adds to the
     * count.
     */
    private static boolean isFoundationPaletteBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50652_)
                || state.m_60713_(Blocks.f_50222_)
                || state.m_60713_(Blocks.f_50079_)
                || state.m_60713_(Blocks.f_50224_)
                || state.m_60713_(Blocks.f_50411_)
                || state.m_60713_(Blocks.f_50409_);
    }
}
