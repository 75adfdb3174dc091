package net.drarerix.sensoryabyss.entity.horror.boss;

import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.event.dimension.LabyrinthEntryHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.FracturedWorldEffectsPacket;
import net.drarerix.sensoryabyss.world.saved.UnboundCrownData;
import net.drarerix.sensoryabyss.world.saved.WorldFracturedData;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side handler for the fractured world effects.
 * <p>
 * <ol>
 *   <li>Trigger the fracture from the {@link CrownlessOneEntity} seal
 *       branch: the Crownless One is removed, the Crown is spawned in
 *       the overworld and the ritualist is recalled.</li>
 *   <li>Run the slow surface decay around the Crown while the world
 *       is fractured and the Crown isn't banished, plus sync of
 *       {@link FracturedWorldEffectsPacket} to joining players.</li>
 * </ol>
 *
 * <h3>Wiring</h3>
 * <ul>
 *   <li>{@link #onServerTick} runs the decay loop.</li>
 *   <li>{@link #onPlayerLogin} tags joiners with the current state.</li>
 *   <li>{@link #triggerEndingTwoFromSeal} does the fracture activation
 *       work.</li>
 *   <li>{@link #attemptFractureBanish} ends the fracture by banishing
 *       the Crown.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class UnboundCrownWorldEffectsHandler {

    /** Constructor — static-only utility class. */
    private UnboundCrownWorldEffectsHandler() { }

    /** Tick the decay loop once per second. */
    public static final int DECAY_TICK_INTERVAL = 20;

    /**
     * Radius of Soulwax protection against the decay. Not yet checked
     * by {@link #isProtectedBySoulwax}.
     */
    public static final double SOULWAX_PROTECTION_RADIUS = 16.0D;

    /** Decay radius around the Crown, in blocks. */
    public static final double DECAY_RADIUS = 6.0D;

    /**
     * Entry for Ending Two when the seal holds. Removes the Crownless One,
     * spawns the Crown in the overworld, marks the world fractured, recalls
     * the ritualist to their pre-entry position and tells every player.
     *
     * @param sp the player who held the ritual's seal
     * @param crownless the entity that triggered the event
     */
    public static void triggerEndingTwoFromSeal(ServerPlayer sp, CrownlessOneEntity crownless) {
        ServerLevel labyrinth = (ServerLevel) crownless.m_9236_();
        // All fracture state is read and written on the overworld, the same level that
        // onServerTick and onPlayerLogin read, so all three see one copy of the saved data.
        ServerLevel overworld = sp.f_8924_.m_129783_();

        // ── 1) Crownless despawns ───────────────────────────────────────
        crownless.m_146870_();

        // ── 2) Spawn the Crown in the overworld ─────────────────────────
        // Spawn at the player's pre-entry position when known, falling
        // back to the overworld spawn point.
        BlockPos spawnPos = overworld.m_220360_();
        Vec3 pre = LabyrinthEntryHandler.getPreEntryPosition(sp);
        // Flooring maps -3.7 to -4, the block that contains the position. Only X and Z matter,
        // because the next step replaces Y.
        if (pre != null) spawnPos = new BlockPos((int) Math.floor(pre.f_82479_), (int) Math.floor(pre.f_82480_), (int) Math.floor(pre.f_82481_));
        // The pre-entry Y is discarded. The Crown always lands on top of the column's
        // motion-blocking, non-leaf surface.
        spawnPos = overworld.m_5452_(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos);

        // If this fails, the Crownless One is already gone, but no fracture flag is set and the
        // ritualist is not recalled.
        UnboundCrownEntity crown = ModEntities.UNBOUND_CROWN.get().m_20615_(overworld);
        if (crown == null) {
            SensoryAbyss.LOGGER.error("[UnboundCrown] failed to construct Crown entity — registration missing?");
            return;
        }
        // Adding 0.5 centres the Crown on the block in X and Z.
        crown.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0f, 0f);
        overworld.m_7967_(crown);

        // ── 3) Mark the world fractured + record the Crown ────────────
        WorldFracturedData fr = WorldFracturedData.get(overworld);
        fr.setFractured(true, overworld.m_46467_());
        fr.setMarkedPlayer(sp.m_20148_());
        // Storing the Crown's UUID lets the decay tick and banish find it later. Clearing banished
        // keeps onServerTick from skipping decay.
        UnboundCrownData uc = UnboundCrownData.get(overworld);
        uc.setCrownEntityId(crown.m_20148_());
        uc.setLastKnownPos(spawnPos);
        uc.setLastMarkedKnownPos(spawnPos);
        uc.setBanished(false);

        // ── 4) Recall the ritualist, broadcast the flip ─────────────────
        LabyrinthEntryHandler.recallToPreEntry(sp);
        // Only players online now get this packet. Anyone joining later is synced by onPlayerLogin
        // from the saved marked-player ID.
        for (ServerPlayer q : sp.f_8924_.m_6846_().m_11314_()) {
            // Only the ritualist gets isMarked = true. Everyone else gets the fractured, unmarked
            // view.
            boolean isMarked = q.m_20148_().equals(sp.m_20148_());
            ModNetworking.sendToPlayer(new FracturedWorldEffectsPacket(true, isMarked), q);
        }

        sp.m_5661_(
            Component.m_237113_("§4§oThe seal holds. The world fractures.")
                .m_130940_(ChatFormatting.DARK_RED), false
        );
    }

    /**
     * Attempt to banish the Crown. Only recorded fight participants may
     * banish, and only while the Crown is at or below 10% of its max
     * health; above that the ritual fails and the Crown is set to a
     * quarter of its max health. On success the Crown is killed, the
     * world is no longer fractured and every player is told.
     *
     * @param level server level
     * @param ritualist the player who tried to ritual
     * @return true if the banish ritual was valid + accepted
     */
    public static boolean attemptFractureBanish(ServerLevel level, ServerPlayer ritualist) {
        // This reads the overworld regardless of the level passed in, matching where
        // triggerEndingTwoFromSeal stored the data.
        WorldFracturedData fr = WorldFracturedData.get(level.m_7654_().m_129783_());
        if (!fr.isFractured()) return false;
        // Participant check — only players who were present at the
        // fracture may banish.
        if (!fr.getFightParticipants().contains(ritualist.m_20148_())) {
            ritualist.m_5661_(
                Component.m_237113_("§5§oYou were not there. The Crown does not know you.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), false
            );
            return false;
        }
        // Target: the tracked Crown entity. If it's missing, bail.
        UnboundCrownData uc = UnboundCrownData.get(level.m_7654_().m_129783_());
        UUID crownId = uc.getCrownEntityId();
        // The Crown is looked up in the overworld only. If it is unloaded there, the attempt
        // returns false with no message to the player.
        UnboundCrownEntity crown = crownId != null ? findCrown(level.m_7654_().m_129783_(), crownId) : null;
        if (crown == null) {
            return false;
        }
        // HP threshold: 10% of max HP. Above it the ritual fails.
        if (crown.m_21223_() / crown.m_21233_() > 0.10f) {
            float maxHp = crown.m_21233_();
            // Health is set outright, not reduced. A Crown above 25% drops to it, and one between
            // 10% and 25% is healed up to it. Either way the next attempt starts above the
            // threshold.
            crown.m_21153_(maxHp * 0.25f);
            ritualist.m_5661_(
                Component.m_237113_("§5§oThe ritual breaks. The Crown remembers.")
                    .m_130940_(ChatFormatting.DARK_PURPLE), false
            );
            return false;
        }
        // Banish success: damage her to death.
        crown.m_6469_(crown.m_269291_().m_269425_(), crown.m_21233_() + 1f);

        // Unlock the world: flip the data flag and broadcast.
        fr.setFractured(false, level.m_46467_());
        for (ServerPlayer q : level.m_7654_().m_6846_().m_11314_()) {
            ModNetworking.sendToPlayer(new FracturedWorldEffectsPacket(false, false), q);
        }
        return true;
    }

    /** Look up a Crown by its persisted ID in the given level. */
    @Nullable
    private static UnboundCrownEntity findCrown(ServerLevel level, UUID id) {
        // A UUID that resolves to anything other than an UnboundCrownEntity yields null.
        Entity e = level.m_8791_(id);
        return e instanceof UnboundCrownEntity uc ? uc : null;
    }

    // ─────────────────── Server Tick: decay ───────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both START and END phases. Filtering to END runs decay once per
        // tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        ServerLevel overworld = server.m_129783_();
        // This follows the overworld clock: with interval 20, decay runs at game times 0, 20, 40
        // and so on, which is once per second at 20 ticks per second.
        if (overworld.m_46467_() % DECAY_TICK_INTERVAL != 0L) return;

        WorldFracturedData fr = WorldFracturedData.get(overworld);
        if (!fr.isFractured()) return;
        UnboundCrownData uc = UnboundCrownData.get(overworld);
        if (uc.isBanished()) return;

        UUID crownId = uc.getCrownEntityId();
        UnboundCrownEntity crown = crownId != null ? findCrown(overworld, crownId) : null;
        // Saved state is left untouched here, so the fracture persists and decay resumes once the
        // Crown is loaded again.
        if (crown == null) {
            // Crown not loaded — leave state alone.
            return;
        }
        // Soulwax suppression (currently a no-op gate).
        if (isProtectedBySoulwax(overworld, crown.m_20183_())) return;

        // This uses the Crown's current position, so the decay area moves with the Crown.
        decayAroundCrown(overworld, crown.m_20183_());
    }

    /** Always false for now — see {@link #SOULWAX_PROTECTION_RADIUS}. */
    private static boolean isProtectedBySoulwax(ServerLevel level, BlockPos crownPos) {
        return false;
    }

    /** Decay surface blocks at random columns in a square area centred on the Crown. */
    private static void decayAroundCrown(ServerLevel level, BlockPos crownPos) {
        // ceil(6.0) = 6, so offsets run from -6 to 6. That is a 13 × 13 square of columns, corners
        // included, not a circle.
        int r = (int) Math.ceil(DECAY_RADIUS);
        RandomSource rng = level.m_213780_();
        // Sample a handful of random columns; replace at the surface
        // block of each. Avoiding a full per-column ground scan keeps
        // the tick cheap.
        for (int i = 0; i < 4; i++) {
            // nextInt(13) - 6 gives -6..6 inclusive on each axis.
            int dx = rng.m_188503_(r * 2 + 1) - r;
            int dz = rng.m_188503_(r * 2 + 1) - r;
            BlockPos target = crownPos.m_7918_(dx, 0, dz);
            // The Crown's own Y is irrelevant. Each sampled column is resolved against the
            // heightmap, which ignores leaves.
            target = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, target
            ).m_7495_();
            BlockState state = level.m_8055_(target);
            // Decay cascade: each block steps one stage further.
            if (state.m_60713_(Blocks.f_50440_)) {
                level.m_46597_(target, Blocks.f_50599_.m_49966_());
            } else if (state.m_60713_(Blocks.f_50599_)) {
                level.m_46597_(target, Blocks.f_50546_.m_49966_());
            } else if (state.m_60713_(Blocks.f_50050_) || state.m_60713_(Blocks.f_50052_) || state.m_60713_(Blocks.f_50051_)) {
                level.m_46597_(target, Blocks.f_50016_.m_49966_());
            }
        }
    }

    // ─────────────────── Player join: sync fracture state ─────────────────

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        WorldFracturedData fr = WorldFracturedData.get(sp.f_8924_.m_129783_());
        // UUID.equals(null) is false, so with no marked player recorded, nobody is marked. A
        // relogging ritualist still gets the marked view.
        boolean marked = sp.m_20148_().equals(fr.getMarkedPlayer());
        ModNetworking.sendToPlayer(new FracturedWorldEffectsPacket(fr.isFractured(), marked), sp);
    }

}
