package net.drarerix.sensoryabyss.client.animation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-player animation state: maps controller name → the active animation record.
 * Not thread-safe.
 */
public class PlayerAnimationCapability {

    /** Forge capability token. */
    public static final Capability<PlayerAnimationCapability> CAPABILITY =
        CapabilityManager.get(new CapabilityToken<>() {});

    /** Active animation per controller name. */
    private final Map<String, ActiveAnim> active = new HashMap<>();

    /**
     * Set an active animation on a controller, replacing any previous state for that controller.
     *
     * @param controllerName controller name, e.g. "main_hand", "off_hand" or "body"
     * @param trigger        animation slug, e.g. {@code sensoryabyss:player.swing}
     * @param durationTicks  duration stored with the animation
     * @param startTick      game-tick the animation began
     */
    public void setActive(String controllerName, ResourceLocation trigger, int durationTicks, long startTick) {
        // Each controller holds one animation. Setting a new one discards the old record,
        // including its start tick.
        active.put(controllerName, new ActiveAnim(trigger, durationTicks, startTick));
    }

    /** Look up the active animation for a controller. {@code null} = nothing playing. */
    @Nullable
    public ActiveAnim getActive(String controllerName) {
        // Entries never expire here. A record stays until replaced, cleared or clearAll is called,
        // whatever its duration.
        return active.get(controllerName);
    }

    /** Clear a controller. */
    public void clear(String controllerName) {
        active.remove(controllerName);
    }

    /** Clear all controllers. */
    public void clearAll() {
        active.clear();
    }

    /**
     * startTick is a game-tick count, and durationTicks is stored unchanged with no range check.
     */
    public record ActiveAnim(ResourceLocation trigger, int durationTicks, long startTick) {}

    /** Capability provider holding one {@link PlayerAnimationCapability} instance. */
    public static final class Provider implements ICapabilityProvider {
        /**
         * One state object per provider, so each player that has a provider attached keeps its own
         * state.
         */
        private final PlayerAnimationCapability data = new PlayerAnimationCapability();
        /**
         * The same LazyOptional is handed to every caller, so invalidating it empties all of them
         * at once.
         */
        private final LazyOptional<PlayerAnimationCapability> optional = LazyOptional.of(() -> data);

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Identity comparison works because CAPABILITY is a single shared instance.
            if (cap == PlayerAnimationCapability.CAPABILITY) {
                // Safe to cast: reaching this line means T is PlayerAnimationCapability.
                return optional.cast();
            }
            return LazyOptional.empty();
        }

        /**
         * Returns the state directly and still works after invalidate().
         */
        public PlayerAnimationCapability get() {
            return data;
        }

        public void invalidate() {
            // After this call, getCapability callers see an empty optional, and
            // fireAnimationTrigger drops triggers for this player.
            optional.invalidate();
        }
    }
}
