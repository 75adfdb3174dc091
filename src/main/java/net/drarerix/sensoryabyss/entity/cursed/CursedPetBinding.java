package net.drarerix.sensoryabyss.entity.cursed;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Static utility for reading and writing Bound Curse data on any {@link Entity}.
 *
 * All data is stored under a single named NBT child:
 *
 *   "senabyss_cursed_binding" → {
 *       CursedVariant   : String  (CursedPetVariant.getId())
 *       BoundOwnerUUID  : UUID    (present only when actively bound)
 *       PerkActive      : boolean
 *       ConActive       : boolean
 *       BoundGameTime   : long    (game-time when the binding occurred)
 *   }
 *
 * Using a named NBT child keeps our data separate from other persistent data
 * stored on the entity.
 */
public final class CursedPetBinding {
    private CursedPetBinding() {}

    // ── Key constants ─────────────────────────────────────────────────────────

    private static final String ROOT           = "senabyss_cursed_binding";
    private static final String K_VARIANT      = "CursedVariant";
    private static final String K_OWNER        = "BoundOwnerUUID";
    private static final String K_PERK_ACTIVE  = "PerkActive";
    private static final String K_CON_ACTIVE   = "ConActive";
    private static final String K_BOUND_AT     = "BoundGameTime";

    // ── Root access ───────────────────────────────────────────────────────────

    /** Returns (creating if absent) the persistent root child for this entity. */
    public static CompoundTag root(Entity e) {
        // This creates the child as a side effect, so even read-only queries such as isBound or
        // getVariant add an empty binding tag to any entity they touch.
        CompoundTag d = e.getPersistentData();
        if (!d.m_128441_(ROOT)) d.m_128365_(ROOT, new CompoundTag());
        return d.m_128469_(ROOT);
    }

    // ── Variant ───────────────────────────────────────────────────────────────

    /** Stamp the entity with its cursed pet variant identity. */
    public static void setVariant(Entity e, CursedPetVariant v) {
        // This overwrites any earlier variant id.
        root(e).m_128359_(K_VARIANT, v.getId());
    }

    /** Returns the entity's variant, or {@code null} if this is not a cursed pet. */
    @Nullable
    public static CursedPetVariant getVariant(Entity e) {
        CompoundTag r = root(e);
        // A missing key means not a cursed pet. A present but unrecognised id is passed to fromId
        // as-is.
        if (!r.m_128441_(K_VARIANT)) return null;
        return CursedPetVariant.fromId(r.m_128461_(K_VARIANT));
    }

    // ── Binding ───────────────────────────────────────────────────────────────

    /** True while the entity is bound to a player. */
    public static boolean isBound(Entity e) {
        CompoundTag r = root(e);
        // Bound depends only on the owner key. The perk and con flags play no part.
        return r.m_128403_(K_OWNER);
    }

    /** Returns the bound owner's UUID, or {@code null} if not bound. */
    @Nullable
    public static UUID getOwnerUUID(Entity e) {
        CompoundTag r = root(e);
        return r.m_128403_(K_OWNER) ? r.m_128342_(K_OWNER) : null;
    }

    /**
     * Bind this entity to a player.
     * Both the combat perk and combat con are enabled on bind.
     */
    public static void bind(Entity e, UUID owner) {
        CompoundTag r = root(e);
        // Rebinding overwrites the previous owner and timestamp and re-enables both flags.
        r.m_128362_(K_OWNER, owner);
        r.m_128379_(K_PERK_ACTIVE, true);
        r.m_128379_(K_CON_ACTIVE, true);
        // The timestamp comes from the entity's own level at the moment of binding.
        r.m_128356_(K_BOUND_AT, e.m_9236_().m_46467_());
    }

    /**
     * Disconnect the binding.
     * Toggle flags are also cleared.
     */
    public static void unbind(Entity e) {
        CompoundTag r = root(e);
        // Only the owner is removed. K_BOUND_AT stays, so getBoundGameTime still reports the last
        // bind after unbinding.
        r.m_128473_(K_OWNER);
        r.m_128379_(K_PERK_ACTIVE, false);
        r.m_128379_(K_CON_ACTIVE, false);
    }

    // ── Perk / Con toggle ─────────────────────────────────────────────────────

    /** True if the combat perk benefit is currently enabled by the owner. */
    public static boolean isPerkActive(Entity e) {
        return root(e).m_128471_(K_PERK_ACTIVE);
    }

    /** True if the combat con penalty is currently being inflicted on the owner. */
    public static boolean isConActive(Entity e) {
        return root(e).m_128471_(K_CON_ACTIVE);
    }

    /**
     * Manually toggle the perk status.
     * The con always follows the perk state — they cannot be separated.
     *
     * @param active {@code true} to enable, {@code false} to disable
     */
    public static void setActive(Entity e, boolean active) {
        // This does not check isBound, so flags can be set on an unbound entity. The next bind
        // forces both back to true.
        CompoundTag r = root(e);
        r.m_128379_(K_PERK_ACTIVE, active);
        r.m_128379_(K_CON_ACTIVE, active);
    }

    // ── Meta ──────────────────────────────────────────────────────────────────

    /** Returns the game-time tick of the most recent bind, or 0 if never bound. */
    public static long getBoundGameTime(Entity e) {
        return root(e).m_128454_(K_BOUND_AT);
    }
}
