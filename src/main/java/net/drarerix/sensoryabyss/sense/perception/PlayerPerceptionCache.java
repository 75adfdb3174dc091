/*
 * Holds one player's per-tick look data and a per-creature map of gaze states, exposed to Forge as
 * a capability. Provider owns exactly one cache and returns it only when CAPABILITY is requested;
 * clear() puts every field back to its initial value.
 */
package net.drarerix.sensoryabyss.sense.perception;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerPerceptionCache {

    public static final Capability<PlayerPerceptionCache> CAPABILITY =
            CapabilityManager.get(new CapabilityToken<PlayerPerceptionCache>() {});

    public Vec3 lookVector = Vec3.f_82478_;
    public Vec3 eyePosition = Vec3.f_82478_;
    /**
     * -1 marks that no tick has been stamped yet; clear() restores it.
     */
    public long lastTickStamp = -1L;

    /**
     * One GazeState per creature UUID; clear() empties it.
     */
    public final Map<UUID, GazeState> states = new HashMap<>();

    /** The single creature the player is focused on, or null. */
    @Nullable public UUID attentionTargetUuid;

    /** Block the player is looking at this tick. */
    @Nullable public BlockPos lookingAtBlock;
    /**
     * Face and distance go with lookingAtBlock; clear() resets distance to 0.
     */
    @Nullable public Direction lookingAtFace;
    public double lookingAtDistance;

    public void clear() {
        states.clear();
        attentionTargetUuid = null;
        lookingAtBlock = null;
        lookingAtFace = null;
        lookingAtDistance = 0;
        lookVector = Vec3.f_82478_;
        eyePosition = Vec3.f_82478_;
        lastTickStamp = -1L;
    }

    /** Capability provider holding one cache. */
    public static final class Provider implements ICapabilityProvider {
        private final PlayerPerceptionCache cache = new PlayerPerceptionCache();
        private final LazyOptional<PlayerPerceptionCache> optional = LazyOptional.of(() -> cache);

        @Override
        public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Compared by identity; any other capability gets an empty optional.
            if (cap == CAPABILITY) return optional.cast();
            return LazyOptional.empty();
        }

        public PlayerPerceptionCache get() { return cache; }

        /**
         * Only invalidates the optional; the cache itself and get() are unaffected.
         */
        public void invalidate() { optional.invalidate(); }
    }
}
