package net.drarerix.sensoryabyss.death;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.entity.StatueEntity;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * The remnant system. When a player dies, {@link #spawnStatue} places a
 * {@link StatueEntity} at a safe position near the death spot holding the
 * given items, experience and cosmetics. {@link #claim} returns the contents
 * and removes the statue; a recall token teleports the owner to the statue and
 * claims it.
 */
public final class DeathRemnants {

    private DeathRemnants() {}

    /** Region ticket used to keep the remnant's chunk loaded during a recall. */
    private static final TicketType<ChunkPos> RECALL_TICKET = TicketType.m_9465_("sa_recall",
            Comparator.comparingLong(ChunkPos::m_45588_), 200);

    /**
     * A stack paired with its original inventory slot index. {@code slot < 0}
     * means the stack is stored without a {@code Slot} tag.
     */
    public record SlottedStack(int slot, ItemStack stack) {}

    /**
     * Spawns a statue at a safe position near the player and returns it.
     *
     * @param items    stacks to store, each paired with its slot index; stored
     *                 with a per-stack {@code Slot} tag when the index is set
     * @param xp       experience stored on the statue
     * @param cosmetic cosmetic stacks passed on to the statue
     */
    public static StatueEntity spawnStatue(ServerPlayer player,
                                           List<SlottedStack> items,
                                           int xp,
                                           ItemStack[] cosmetic) {
        // Statues are only spawned server-side, so the cast assumes a ServerPlayer is always in a
        // ServerLevel.
        ServerLevel level = (ServerLevel) player.m_9236_();

        CompoundTag inv = new CompoundTag();
        ListTag itemList = new ListTag();
        // Each non-empty stack keeps the slot index it was taken from as an
        // int "Slot" entry, so it can be restored to the same slot.
        for (SlottedStack s : items) {
            // Null entries, null stacks and empty stacks are dropped rather than stored.
            if (s == null || s.stack() == null || s.stack().m_41619_()) continue;
            CompoundTag st = s.stack().m_41739_(new CompoundTag());
            // A negative slot stores the stack with no Slot entry.
            if (s.slot() >= 0) st.m_128405_("Slot", s.slot());
            itemList.add(st);
        }
        inv.m_128365_("Items", itemList);

        // The search starts from the player's current block position.
        Vec3 pos = findSafePlacement(level, player.m_20183_());
        StatueEntity statue = StatueEntity.create(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, player, inv, xp, cosmetic);

        level.m_7967_(statue);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_215738_, SoundSource.PLAYERS, 0.8f, 0.6f);
        level.m_8767_(ParticleTypes.f_235898_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 14, 0.3, 0.6, 0.3, 0.01);
        return statue;
    }

    /**
     * Finds a safe place to stand a remnant on, as close to the death spot as
     * possible, scanning in this order:
     *
     * <ol>
     *   <li>From the death Y, walking DOWN up to 6 blocks.</li>
     *   <li>Above it, walking UP up to 24 blocks.</li>
     *   <li>If neither finds a spot, fall back to the surface heightmap of the
     *       column.</li>
     * </ol>
     */
    private static Vec3 findSafePlacement(ServerLevel level, BlockPos death) {
        // Keeping one block above the minimum leaves the floor block inside the world.
        int minY = level.m_141937_() + 1;   // leave room for the floor block below
        // With a build range of -64 to 320, maxY is 318, so the head lands at 319, the last valid
        // block.
        int maxY = level.m_151558_() - 2;   // top-2 doesn't fit feet+head

        int x = death.m_123341_();
        int z = death.m_123343_();
        // The start height is clamped into range. For example, dying at y = -70 with minY -63
        // starts the search at -63.
        int startY = Math.max(minY, Math.min(maxY, death.m_123342_()));

        // walk DOWN first: up to 6 blocks under the death point
        for (int dy = 0; dy <= 6; dy++) {
            // The downward walk checks startY itself at dy = 0, so the upward walk starts at dy =
            // 1 to avoid checking it twice.
            int y = startY - dy;
            if (y < minY) break;
            if (isSafeStand(level, x, y, z)) return centered(x, y, z);
        }
        // then walk UP: up to 24 blocks above
        for (int dy = 1; dy <= 24; dy++) {
            int y = startY + dy;
            if (y > maxY) break;
            if (isSafeStand(level, x, y, z)) return centered(x, y, z);
        }
        // nothing found → settle on the surface for this column
        int surf = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // The heightmap result is clamped too, but it is not run through isSafeStand, so it may
        // sit in fluid or without clearance.
        surf = Math.max(minY, Math.min(maxY, surf));
        return centered(x, surf, z);
    }

    /**
     * A position is safe for a remnant's feet when there's a solid block
     * directly beneath, and the feet and head cells have no collision and no
     * fluid.
     */
    private static boolean isSafeStand(ServerLevel level, int x, int y, int z) {
        BlockPos feet = new BlockPos(x, y, z);
        BlockPos below = feet.m_7495_();
        FluidState feetFluid = level.m_6425_(feet);
        FluidState headFluid = level.m_6425_(feet.m_7494_());
        // All four conditions must hold: a solid floor, no collision at feet or head, and no fluid
        // in either cell.
        return level.m_8055_(below).m_60804_(level, below)                 // solid floor beneath
                && level.m_8055_(feet).m_60812_(level, feet).m_83281_()    // feet: no collision
                && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_() // head: clear
                && feetFluid.m_76178_() && headFluid.m_76178_();            // no fluid at feet or head
    }

    private static Vec3 centered(int x, int y, int z) {
        // Centres on x and z, while y stays at the bottom of the block.
        return new Vec3(x + 0.5, y, z + 0.5);
    }

    /**
     * Gives the player everything the statue holds, plays the claim effects and
     * removes the statue. When {@code applyCost} is set, a random sense is
     * corrupted and sanity loss is applied.
     */
    public static void claim(ServerPlayer player, StatueEntity statue, boolean applyCost) {
        // Contents are handed over before the statue is discarded at the end of this method.
        statue.returnContentsTo(player);
        StaleUseGuard.arm(player);

        Level lvl = statue.m_9236_();
        // Particles are only sent on a server level; the sound below plays on any level.
        if (lvl instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123746_,
                    statue.m_20185_(), statue.m_20186_() + 1.0, statue.m_20189_(), 12, 0.3, 0.6, 0.3, 0.02);
            sl.m_8767_(ParticleTypes.f_123759_,
                    statue.m_20185_(), statue.m_20186_() + 0.5, statue.m_20189_(), 16, 0.3, 0.5, 0.3, 0.03);
        }
        lvl.m_6263_(null, statue.m_20185_(), statue.m_20186_(), statue.m_20189_(),
                    SoundEvents.f_215735_, SoundSource.PLAYERS, 0.9f, 0.7f);

        if (applyCost) {
            // The same 12 points feed both the corruption and the sanity call.
            final float AMOUNT = 12f;
            SenseCorruption.add(player, randomSense(player), AMOUNT);
            SanityLoss.remove(player, SanityLossSource.DESOLATION, AMOUNT);
        }

        statue.m_146870_(); // remove the statue
    }

    /** Marks a token as bound to a remnant. */
    public static final String NBT_STATUE = "SA_RemnantId";
    /** Dimension ResourceKey location of the remnant. */
    public static final String NBT_DIM = "SA_RemnantDim";
    /** Remnant block coordinates. */
    public static final String NBT_X = "SA_RemnantX";
    public static final String NBT_Y = "SA_RemnantY";
    public static final String NBT_Z = "SA_RemnantZ";
    /** Owning player UUID, so a token can't claim someone else's remnant. */
    public static final String NBT_OWNER = "SA_RemnantOwner";

    /** Reclaim cost on recall. */
    private static final float RECALL_CORRUPTION = 12.0f;
    private static final int RECALL_SANITY_LOSS = 12;

    /** Validated recall destination: statue id, dimension and block coordinates. */
    public record RecallTarget(UUID statueId, ResourceKey<Level> dim, int x, int y, int z) {}

    /**
     * Validates a recall token and, if sound, force-loads the destination chunk
     * without moving the player. On failure an actionbar message is shown and
     * {@code null} returned.
     */
    public static RecallTarget validateRecall(ServerPlayer player, ItemStack token) {
        CompoundTag tag = token.m_41783_();
        // A token with no tag or no remnant id is refused before any lookup.
        if (tag == null || !tag.m_128441_(NBT_STATUE)) {
            player.m_5661_(Component.m_237113_("§8This token is bound to nothing."), true);
            return null;
        }

        UUID statueId = tag.m_128342_(NBT_STATUE);
        ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(tag.m_128461_(NBT_DIM)));

        MinecraftServer server = player.m_20194_();
        ServerLevel target = server == null ? null : server.m_129880_(dimKey);
        if (target == null) {
            player.m_5661_(Component.m_237113_("§8The Abyss can't find that place."), true);
            return null;
        }

        // Ownership is checked only when the token stores an owner. Tokens without one are
        // accepted for any player.
        if (tag.m_128403_(NBT_OWNER) && !tag.m_128342_(NBT_OWNER).equals(player.m_20148_())) {
            player.m_5661_(Component.m_237113_("§8This remnant is not yours to take."), true);
            return null;
        }

        int x = tag.m_128451_(NBT_X), y = tag.m_128451_(NBT_Y), z = tag.m_128451_(NBT_Z);
        // Loading happens during validation so the statue entity can be resolved when the recall
        // executes.
        forceLoadRemnant(target, x, z);
        return new RecallTarget(statueId, dimKey, x, y, z);
    }

    /** Loads the chunk containing {@code (x,z)} and holds it with a recall ticket. */
    private static void forceLoadRemnant(ServerLevel level, int x, int z) {
        // An arithmetic shift floors toward negative infinity, so x = -1 maps to chunk -1 and x =
        // 37 maps to chunk 2.
        ChunkPos cp = new ChunkPos(x >> 4, z >> 4);
        level.m_6325_(cp.f_45578_, cp.f_45579_);
        // The ticket type carries a 200-tick lifespan, so this hold lapses on its own.
        level.m_7726_().m_8387_(RECALL_TICKET, cp, 2, cp);
    }

    /** The bound statue if it can be found in {@code target}, else {@code null}. */
    private static StatueEntity resolveStatue(ServerLevel target, UUID statueId) {
        // Returns null both when no entity has that id and when the entity is not a statue.
        return target.m_8791_(statueId) instanceof StatueEntity s ? s : null;
    }

    /**
     * Executes a validated recall: moves the player to the statue and claims it
     * with the reclaim cost. Returns {@code false} if the target dimension or
     * the statue can't be found.
     */
    public static boolean executeRecall(ServerPlayer player, RecallTarget t) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return false;
        ServerLevel target = server.m_129880_(t.dim());
        if (target == null) return false;
        // Loading again covers any delay between validateRecall and this call.
        forceLoadRemnant(target, t.x(), t.z());

        StatueEntity statue = resolveStatue(target, t.statueId());
        if (statue == null) return false;
        // The coordinates are read before claim, because claim removes the statue.
        double sx = statue.m_20185_();
        double sy = statue.m_20186_();
        double sz = statue.m_20189_();

        // A same-level move keeps the current level. The cross-dimension path carries over the
        // player's yaw and pitch.
        if (target == player.m_9236_()) {
            player.m_6021_(sx, sy, sz);
        } else {
            player.m_8999_(target, sx, sy, sz, player.m_146908_(), player.m_146909_());
        }
        player.f_19789_ = 0.0f; // reset fall distance after the teleport

        DeathRemnants.claim(player, statue, true);
        // This sound uses the coordinates captured before the statue was removed.
        target.m_6263_(null, sx, sy, sz, SoundEvents.f_215771_, SoundSource.PLAYERS, 0.4f, 1.6f);
        return true;
    }

    /**
     * Teleports the player to the stored remnant coordinates and tells them
     * nothing remained there.
     */
    public static void abandonRecall(ServerPlayer player, RecallTarget t) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        ServerLevel target = server.m_129880_(t.dim());
        if (target == null) return;
        // Centred the same way as centered(), on the stored block.
        double sx = t.x() + 0.5, sy = t.y(), sz = t.z() + 0.5;
        if (target == player.m_9236_()) {
            player.m_6021_(sx, sy, sz);
        } else {
            player.m_8999_(target, sx, sy, sz, player.m_146908_(), player.m_146909_());
        }
        player.f_19789_ = 0.0f;
        player.m_5661_(Component.m_237113_("§8Nothing remained there to return to."), true);
    }

    /**
     * Validates the token, then immediately executes the recall.
     *
     * @return {@code true} if the recall completed; {@code false} if refused or
     *         the statue could not be found
     */
    public static boolean recall(ServerPlayer player, ItemStack token) {
        RecallTarget t = validateRecall(player, token);
        if (t == null) return false;
        return executeRecall(player, t);
    }

    private static SenseType randomSense(Player player) {
        SenseType[] all = SenseType.values();
        // A uniform pick over all values; SenseType must declare at least one constant.
        return all[player.m_217043_().m_188503_(all.length)];
    }

    /** Total XP points for the player's level plus progress toward the next. */
    public static int totalExperience(Player player) {
        int lvl = player.f_36078_;
        int base;
        // Level 16 gives 256 + 96 = 352 points, and level 17 gives 722.5 - 688.5 + 360 = 394.
        if (lvl <= 16) base = lvl * lvl + 6 * lvl;
        else if (lvl <= 31) base = (int) (2.5 * lvl * lvl - 40.5 * lvl + 360);
        else base = (int) (4.5 * lvl * lvl - 162.5 * lvl + 2220);
        // The progress term is rounded to the nearest whole point and added to the base.
        return base + Math.round(player.f_36080_ * player.m_36323_());
    }
}
