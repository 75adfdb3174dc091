package net.drarerix.sensoryabyss.event.dimension;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.dimension.labyrinth.LabyrinthDimensionType;
import net.drarerix.sensoryabyss.dimension.labyrinth.LabyrinthShuffleHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Labyrinth dimension: entry hook, player lifecycle events, and death
 * handling.
 *
 * <h3>LabyrinthEntryHandler</h3>
 * Provides a static API for teleporting players into the labyrinth dimension.
 * The trigger is left to the caller — this class only handles the teleport
 * mechanics and cooldown enforcement.
 *
 * <p>A player whose run ended in death cannot re-enter on the same in-game
 * day. The state is kept in
 * {@link net.minecraft.world.entity.player.Player#getPersistentData()} NBT.
 *
 * <h3>DeathEvent</h3>
 * Intercepts {@link PlayerEvent.Clone} (fired on respawn after death) when
 * the previous life ended inside the labyrinth. Records the death and copies
 * the old inventory onto the respawned player.
 *
 * <h3>Login re-entry</h3>
 * {@link PlayerEvent.PlayerLoggedInEvent} handles the case where the player
 * disconnected while in the labyrinth and logs back in. They are immediately
 * teleported to Entry Alcove regardless of their saved position.
 *
 * <h3>Session lifecycle</h3>
 * {@link LevelEvent.Unload} fired on the labyrinth level triggers
 * {@link LabyrinthShuffleHandler#resetSession()}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class LabyrinthEntryHandler {

    private LabyrinthEntryHandler() {}

    // -----------------------------------------------------------------------
    // Persistent NBT keys stored on each player's persistentData
    // -----------------------------------------------------------------------

    /** {@code long}: in-game day number of last labyrinth entry. */
    private static final String PD_LAST_ENTRY_DAY    = "SA_LabyrinthLastEntryDay";

    /** {@code boolean}: true if the player died inside the labyrinth this session. */
    private static final String PD_DIED_THIS_RUN     = "SA_LabyrinthDiedThisRun";

    /** Saved pre-entry X, Y, Z (int each) and dimension id. */
    private static final String PD_PRE_ENTRY_X       = "SA_LabyrinthPreX";
    private static final String PD_PRE_ENTRY_Y       = "SA_LabyrinthPreY";
    private static final String PD_PRE_ENTRY_Z       = "SA_LabyrinthPreZ";
    private static final String PD_PRE_ENTRY_DIM     = "SA_LabyrinthPreDim";

    /** Inventory contents taken at death in the labyrinth; what of them dropped is restored on respawn. */
    private static final Map<UUID, Inventory> SAVED_INVENTORIES = new HashMap<>();

    // -----------------------------------------------------------------------
    // Entry API
    // -----------------------------------------------------------------------

    /**
     * Teleports {@code serverPlayer} into the labyrinth dimension and places
     * them at Entry Alcove.
     *
     * <p>Respects the entry cooldown.
     *
     * @return {@code true} if the teleport succeeded, {@code false} if blocked
     */
    public static boolean teleportToLabyrinth(ServerPlayer serverPlayer) {
        // The cooldown is checked before anything is written, so a refused attempt leaves the
        // previously saved pre-entry position untouched.
        if (isOnEntryCooldown(serverPlayer)) {
            serverPlayer.m_5661_(
                    Component.m_237113_("§8§oThe gate does not open for you. Not yet.")
                            .m_130940_(ChatFormatting.DARK_GRAY),
                    false);
            return false;
        }

        // Save current position
        BlockPos pre = serverPlayer.m_20183_();
        // The position is captured before teleporting, because afterwards blockPosition would
        // report the alcove instead of where the player came from.
        serverPlayer.getPersistentData().m_128405_(PD_PRE_ENTRY_X,    pre.m_123341_());
        serverPlayer.getPersistentData().m_128405_(PD_PRE_ENTRY_Y,    pre.m_123342_());
        serverPlayer.getPersistentData().m_128405_(PD_PRE_ENTRY_Z,    pre.m_123343_());
        // The dimension is stored as its location string; recallToPreEntry and getPreEntryPosition
        // treat the presence of this key as "a pre-entry position exists".
        serverPlayer.getPersistentData().m_128359_(PD_PRE_ENTRY_DIM,
                serverPlayer.m_9236_().m_46472_().m_135782_().toString());

        MinecraftServer server = serverPlayer.f_8924_;
        // getLevel returns null when no level is registered under this key.
        ServerLevel target = server.m_129880_(LabyrinthDimensionType.LEVEL_KEY);
        if (target == null) {
            SensoryAbyss.LOGGER.error("[Labyrinth] dimension key missing — datapack not loaded?");
            return false;
        }

        BlockPos entry = LabyrinthDimensionType.ENTRY_POS;
        // Adding 0.5 to X and Z centres the player on the block, and Y + 1 places their feet on
        // top of ENTRY_POS rather than inside it.
        serverPlayer.m_8999_(target,
                entry.m_123341_() + 0.5, entry.m_123342_() + 1, entry.m_123343_() + 0.5,
                serverPlayer.m_146908_(), serverPlayer.m_146909_());

        // Record entry day
        serverPlayer.getPersistentData().m_128356_(PD_LAST_ENTRY_DAY,
                target.m_46468_() / 24000L);

        // The entry day is recorded from the labyrinth level's clock, at 24000 ticks per day.
        serverPlayer.m_5661_(
                Component.m_237113_("§5§oThe Centre waits.")
                        .m_130940_(ChatFormatting.DARK_PURPLE),
                false);

        return true;
    }

    /**
     * Restores {@code serverPlayer} to their saved pre-entry position and
     * dimension, falling back to the overworld if that dimension is missing.
     */
    public static void recallToPreEntry(ServerPlayer serverPlayer) {
        // With no saved dimension there is nothing to return to, so the call does nothing.
        if (!serverPlayer.getPersistentData().m_128441_(PD_PRE_ENTRY_DIM)) return;

        String dim = serverPlayer.getPersistentData().m_128461_(PD_PRE_ENTRY_DIM);
        // The string was written from a dimension location, so it parses back into the same key.
        ServerLevel target = serverPlayer.f_8924_.m_129880_(
                ResourceKey.m_135785_(
                        Registries.f_256858_,
                        new ResourceLocation(dim)));
        // If the saved dimension no longer exists, the saved coordinates are reused in the
        // overworld.
        if (target == null) target = serverPlayer.f_8924_.m_129783_();

        // Coordinates are whole block positions; X and Z are centred with 0.5, while Y is used as
        // saved with no +1 offset.
        int x = serverPlayer.getPersistentData().m_128451_(PD_PRE_ENTRY_X);
        int y = serverPlayer.getPersistentData().m_128451_(PD_PRE_ENTRY_Y);
        int z = serverPlayer.getPersistentData().m_128451_(PD_PRE_ENTRY_Z);
        serverPlayer.m_8999_(target, x + 0.5, y, z + 0.5,
                serverPlayer.m_146908_(), serverPlayer.m_146909_());
    }

    // -----------------------------------------------------------------------
    // Cooldown
    // -----------------------------------------------------------------------

    private static boolean isOnEntryCooldown(ServerPlayer serverPlayer) {
        // Day time counts 24000 ticks per day, so a day time of 50000 gives day 2. A missing key
        // reads as 0, and a missing flag reads as false.
        long today = serverPlayer.m_284548_().m_46468_() / 24000L;
        long lastEntry = serverPlayer.getPersistentData().m_128454_(PD_LAST_ENTRY_DAY);
        // Blocked for the rest of the day once today's run ended in death
        return lastEntry == today
                && serverPlayer.getPersistentData().m_128471_(PD_DIED_THIS_RUN);
    }

    // -----------------------------------------------------------------------
    // Event: PlayerEvent.Clone — fired on respawn after death
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        if (!LabyrinthDimensionType.is(serverPlayer.m_9236_())) return;
        Inventory saved = new Inventory(serverPlayer);
        saved.m_36006_(serverPlayer.m_150109_());
        SAVED_INVENTORIES.put(serverPlayer.m_20148_(), saved);
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;
        Inventory taken = SAVED_INVENTORIES.remove(serverPlayer.m_20148_());
        if (taken == null || !LabyrinthDimensionType.is(serverPlayer.m_9236_())) return;
        // Only what really dropped is kept, each stack in the slot it was taken from: stacks the
        // death destroyed or other handlers took out of the drops are not given back twice, and
        // the rest of the drops event still runs.
        Inventory kept = new Inventory(serverPlayer);
        event.getDrops().removeIf(drop -> {
            ItemStack stack = drop.m_32055_();
            for (int i = 0; i < taken.m_6643_(); i++) {
                if (!taken.m_8020_(i).m_41619_() && ItemStack.m_41728_(taken.m_8020_(i), stack)) {
                    kept.m_6836_(i, stack);
                    taken.m_6836_(i, ItemStack.f_41583_);
                    return true;
                }
            }
            return false;
        });
        // Nothing dropped (keepInventory): the old inventory is still whole and is copied as is.
        if (!kept.m_7983_()) SAVED_INVENTORIES.put(serverPlayer.m_20148_(), kept);
    }

    @SubscribeEvent
    public static void onPlayerDeath(PlayerEvent.Clone event) {
        // Clone also fires when a player returns from the End without dying; only death respawns
        // are handled.
        if (!event.isWasDeath()) return;

        Player original = event.getOriginal();
        Player newPlayer = event.getEntity();

        // Only the server-side player is acted on.
        if (!(newPlayer instanceof ServerPlayer serverPlayer)) return;

        // The level checked is the one the original player died in, since the respawned player may
        // already be in a different level. Only deaths in the labyrinth set the flag and carry the
        // inventory over.
        if (!LabyrinthDimensionType.is(original.m_9236_())) return;

        // Mark this run as dead
        serverPlayer.getPersistentData().m_128379_(PD_DIED_THIS_RUN, true);

        // Copy the inventory taken at death onto the new player so respawn
        // preserves items.
        Inventory saved = SAVED_INVENTORIES.remove(original.m_20148_());
        serverPlayer.m_150109_().m_36006_(saved != null ? saved : original.m_150109_());
    }

    // -----------------------------------------------------------------------
    // Event: EntityTravelToDimension
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onEntityTravelToDimension(EntityTravelToDimensionEvent event) {
        // Entering the labyrinth clears the death flag. A death therefore blocks re-entry only
        // until the next in-game day, when lastEntry no longer equals today and entry is allowed
        // again.
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        // On entry: clear the death flag
        if (LabyrinthDimensionType.LEVEL_KEY.equals(event.getDimension())) {
            serverPlayer.getPersistentData().m_128379_(PD_DIED_THIS_RUN, false);
        }
    }

    // -----------------------------------------------------------------------
    // Event: PlayerLoggedInEvent — re-entry after disconnect in labyrinth
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        // This only acts if the player is still in the labyrinth on login. The teleport stays in
        // the same level, so only the position is reset.
        if (!LabyrinthDimensionType.is(serverPlayer.m_9236_())) return;

        // Player logged in inside the labyrinth — reset to Entry Alcove
        serverPlayer.m_8999_(
                serverPlayer.m_284548_(),
                LabyrinthDimensionType.ENTRY_POS.m_123341_() + 0.5,
                LabyrinthDimensionType.ENTRY_POS.m_123342_() + 1,
                LabyrinthDimensionType.ENTRY_POS.m_123343_() + 0.5,
                serverPlayer.m_146908_(), serverPlayer.m_146909_());
    }

    // -----------------------------------------------------------------------
    // Event: LevelEvent.Unload — reset session on labyrinth unload
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Client levels unload too; only the server labyrinth level ends the session.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (!LabyrinthDimensionType.is(serverLevel)) return;

        // This runs every time the labyrinth level unloads, for whatever reason.
        LabyrinthShuffleHandler.resetSession();
    }

    // -----------------------------------------------------------------------
    // Utility: get pre-entry position
    // -----------------------------------------------------------------------

    /** Returns the saved Vec3 pre-labyrinth position, or {@code null}. */
    @Nullable
    public static Vec3 getPreEntryPosition(ServerPlayer serverPlayer) {
        // Returns null when nothing has been saved. The vector holds the raw block coordinates
        // without the 0.5 centring used by recallToPreEntry, and the dimension is not included.
        if (!serverPlayer.getPersistentData().m_128441_(PD_PRE_ENTRY_DIM)) return null;
        return new Vec3(
                serverPlayer.getPersistentData().m_128451_(PD_PRE_ENTRY_X),
                serverPlayer.getPersistentData().m_128451_(PD_PRE_ENTRY_Y),
                serverPlayer.getPersistentData().m_128451_(PD_PRE_ENTRY_Z));
    }
}
