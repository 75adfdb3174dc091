package net.drarerix.sensoryabyss.client.animation;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Maps Sensory Abyss entity / block-entity / item types and player-overlay ids to their
 * GeckoLib model and animation file paths, and fires animation triggers.
 */
public final class AnimationRegistry {

    /**
     * Plain HashMaps with no locking; each key holds one entry, and a second put for the same key
     * replaces the first.
     */
    private static final Map<EntityType<?>, EntityHooks>          ENTITY         = new HashMap<>();
    private static final Map<BlockEntityType<?>, BlockHooks>      BLOCK          = new HashMap<>();
    private static final Map<Item, ItemHooks>                     ITEM           = new HashMap<>();
    private static final Map<ResourceLocation, PlayerOverlayHooks> PLAYER_OVERLAY = new HashMap<>();

    private AnimationRegistry() {}

    /**
     * Logs the current size of every hook table.
     * When {@code Config.COMMON.enablePhase7Animations} is false only a notice is logged.
     */
    public static void init() {
        // Only logging depends on this flag. The register methods never check it, so the tables
        // fill the same way whether it is on or off.
        if (!Config.COMMON.enablePhase7Animations.get()) {
            SensoryAbyss.LOGGER.info("Phase 7 animations disabled — animation registry will remain empty.");
            return;
        }
        // The counts reflect only registrations made before this call.
        SensoryAbyss.LOGGER.debug("Sensory Abyss animation registry init — {} entities, {} blocks, {} items, {} player overlays",
            ENTITY.size(), BLOCK.size(), ITEM.size(), PLAYER_OVERLAY.size());
    }

    /* ─────────────────────────────────────────────────────────────────────────────────
       REGISTER
       ───────────────────────────────────────────────────────────────────────────────── */

    /** Register an entity's GeckoLib model + animation file pair. Idempotent (last write wins). */
    public static void registerEntity(EntityType<?> type, ResourceLocation geoModel, ResourceLocation animations) {
        ENTITY.put(type, new EntityHooks(geoModel, animations));
    }

    /** Register a block-entity's GeckoLib model + animation file pair. */
    public static void registerBlock(BlockEntityType<?> type, ResourceLocation geoModel, ResourceLocation animations) {
        // Last write wins, as with entities.
        BLOCK.put(type, new BlockHooks(geoModel, animations));
    }

    /** Register an item's GeckoLib model + animation file pair. */
    public static void registerItem(Item item, ResourceLocation geoModel, ResourceLocation animations) {
        // Keyed by the Item instance, so one entry covers every stack of that item.
        ITEM.put(item, new ItemHooks(geoModel, animations));
    }

    /** Register a player overlay's animation file under the given id. */
    public static void registerPlayerOverlay(ResourceLocation id, ResourceLocation animations) {
        // The id is only a lookup key here. Nothing checks that it matches the animation file's
        // location.
        PLAYER_OVERLAY.put(id, new PlayerOverlayHooks(animations));
    }

    /* ─────────────────────────────────────────────────────────────────────────────────
       LOOKUP
       ───────────────────────────────────────────────────────────────────────────────── */

    @Nullable public static EntityHooks         getEntityHooks(EntityType<?> type)          { return ENTITY.get(type); }
    /**
     * Null means the type was never registered. Callers must handle that.
     */
    @Nullable public static BlockHooks           getBlockHooks(BlockEntityType<?> type)      { return BLOCK.get(type); }
    @Nullable public static ItemHooks            getItemHooks(Item item)                     { return ITEM.get(item); }
    @Nullable public static PlayerOverlayHooks   getPlayerOverlayHooks(ResourceLocation id)  { return PLAYER_OVERLAY.get(id); }

    /* ─────────────────────────────────────────────────────────────────────────────────
       FIRE
       ───────────────────────────────────────────────────────────────────────────────── */

    /**
     * Fire a trigger on an entity. Currently only logs when the entity's type has no hooks.
     */
    public static void fireAnimationTrigger(Entity entity, ResourceLocation triggerName) {
        // Uses the same key expression as the log line below, so the logged value is exactly the
        // key that missed.
        EntityHooks hooks = ENTITY.get(entity.m_6095_());
        // An unregistered type drops the trigger with a debug log rather than throwing.
        if (hooks == null) {
            SensoryAbyss.LOGGER.debug("[anim] entity trigger dropped — no hooks for {} (trigger {})",
                entity.m_6095_(), triggerName);
            return;
        }
    }

    /**
     * Fire a trigger on a player's controller with a duration of 0 ticks.
     */
    public static void fireAnimationTrigger(Player player, String controllerName, ResourceLocation triggerName) {
        // A duration of 0 is stored as given. Nothing in this class treats it as "until cleared".
        fireAnimationTrigger(player, controllerName, triggerName, 0);
    }

    /**
     * Set the active trigger on a player's animation capability, stamped with the level's game time.
     * Logs and drops the trigger when the player has no such capability.
     *
     * @param controllerName controller to set, e.g. "main_hand", "off_hand" or "body".
     * @param triggerName    animation slug, e.g. {@code sensoryabyss:player.idle_bob}.
     * @param durationTicks  duration stored with the active animation.
     */
    public static void fireAnimationTrigger(Player player, String controllerName, ResourceLocation triggerName, int durationTicks) {
        // The capability exists only where a PlayerAnimationCapability.Provider has been attached,
        // and only until it is invalidated.
        LazyOptional<PlayerAnimationCapability> cap = player.getCapability(PlayerAnimationCapability.CAPABILITY);
        // The isPresent check exists so the absent case can be logged, which ifPresent alone
        // cannot do.
        if (cap.isPresent()) {
            // The start tick is read when the trigger fires, so later reads can compare it with
            // the current game time.
            cap.ifPresent(c -> c.setActive(controllerName, triggerName, durationTicks, player.m_9236_().m_46467_()));
        } else {
            SensoryAbyss.LOGGER.debug("[anim] player trigger dropped — no capability on {} ({}/{})",
                player.m_7755_().getString(), controllerName, triggerName);
        }
    }

    /* ─────────────────────────────────────────────────────────────────────────────────
       HOOK RECORDS
       ───────────────────────────────────────────────────────────────────────────────── */

    public record EntityHooks(ResourceLocation geoModel, ResourceLocation animations) {}

    /**
     * Same shape as EntityHooks, but a separate type, so block and entity hooks cannot be passed
     * in place of each other.
     */
    public record BlockHooks(ResourceLocation geoModel, ResourceLocation animations) {}

    public record ItemHooks(ResourceLocation geoModel, ResourceLocation animations) {}

    /**
     * Holds no model. Overlays supply only an animation file.
     */
    public record PlayerOverlayHooks(ResourceLocation animations) {}
}
