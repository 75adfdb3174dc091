package net.drarerix.sensoryabyss.classes.numb;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The bending source - which material a cast draws from.
 *
 * <ul>
 *   <li><b>Worn</b> - the absorbed material, while the shell is up.</li>
 *   <li><b>Worn II</b> - the Monolith's secondary material, while the shell is up.</li>
 *   <li><b>Ground</b> - the block underfoot, when it is mastered. Costs nothing.</li>
 *   <li><b>Mastered I / II</b> - the two loadout materials, when mastered.</li>
 * </ul>
 */
public enum BendMaterial {

    /**
     * A cost multiplier of 0 makes a source unpaid (see paid()). GROUND is the only source set
     * that way.
     */
    WORN("Worn", 1f, 1f, 1f),
    WORN_2("Worn II", 1f, 1f, 1f),
    GROUND("Ground", 0f, 0.7f, 0.72f),
    LOADOUT_1("Mastered I", 1.35f, 0.85f, 0.9f),
    LOADOUT_2("Mastered II", 1.35f, 0.85f, 0.9f);

    private final String label;
    private final float costMult;
    private final float lifetimeMult;
    private final float powerMult;

    BendMaterial(String label, float costMult, float lifetimeMult, float powerMult) {
        this.label = label;
        this.costMult = costMult;
        this.lifetimeMult = lifetimeMult;
        this.powerMult = powerMult;
    }

    public String label() { return label; }
    public float costMult() { return costMult; }
    public float lifetimeMult() { return lifetimeMult; }
    public float powerMult() { return powerMult; }

    /** True when casting from this source has a cost. */
    public boolean paid() { return costMult > 0f; }

    /** LOADOUT_1 / LOADOUT_2 to 0 / 1; -1 for every other source. */
    public int loadoutSlot() {
        // The slot index is what getNumbLoadoutMaterial is queried with.
        return this == LOADOUT_1 ? 0 : this == LOADOUT_2 ? 1 : -1;
    }

    public static BendMaterial byOrdinal(int ordinal) {
        BendMaterial[] all = values();
        return (ordinal < 0 || ordinal >= all.length) ? null : all[ordinal];
    }

    /** The cycle order, with the ground last. */
    public static final BendMaterial[] CYCLE_ORDER = {WORN, WORN_2, LOADOUT_1, LOADOUT_2, GROUND};

    /** The sources currently available, in cycle order. */
    public static List<BendMaterial> availableFor(IPlayerClassData data, Player who) {
        List<BendMaterial> out = new ArrayList<>();
        for (BendMaterial m : CYCLE_ORDER) {
            if (available(data, m, who)) out.add(m);
        }
        return out;
    }

    /**
     * The source for the next cast: the stored pick when it is still available, else the first available source,
     * else GROUND. Never null.
     */
    public static BendMaterial active(IPlayerClassData data, Player who) {
        // Without data no source is available, so the GROUND returned here still fails available()
        // and resolve().
        if (data == null) return GROUND;
        BendMaterial stored = byOrdinal(data.getNumbActiveMaterial());
        // A stored pick that is still valid wins, so the choice holds between casts.
        if (stored != null && available(data, stored, who)) return stored;
        List<BendMaterial> live = availableFor(data, who);
        return live.isEmpty() ? GROUND : live.get(0);
    }

    /** The available source after the active one, wrapping around. */
    public static BendMaterial next(IPlayerClassData data, Player who) {
        List<BendMaterial> live = availableFor(data, who);
        if (live.isEmpty()) return GROUND;
        BendMaterial now = active(data, who);
        // If the active source is missing from the list, indexOf gives -1 and this wraps to the
        // first entry.
        int i = live.indexOf(now);
        return live.get((i + 1) % live.size());
    }

    public static boolean available(IPlayerClassData data, BendMaterial source, Player who) {
        // Without a player there is no level or ground position. GROUND is then unavailable and
        // loadout sources skip the mastery check.
        return available(data, source, who == null ? null : who.m_9236_(),
                who == null ? null : who.m_20183_().m_7495_());
    }

    public static boolean available(IPlayerClassData data, BendMaterial source, Level level,
                                    BlockPos groundAt) {
        if (data == null || source == null) return false;
        return switch (source) {
            case WORN -> NumbShell.isUp(data);
            case WORN_2 -> data.getSubclass() == IPlayerClassData.Subclass.MONOLITH
                    && data.hasSecondaryMaterial() && NumbShell.isUp(data);
            case GROUND -> groundMastered(data, level, groundAt);
            case LOADOUT_1, LOADOUT_2 -> {
                String id = data.getNumbLoadoutMaterial(source.loadoutSlot());
                // Without a level, any stored loadout id counts as available.
                yield id != null && !id.isEmpty()
                        && (level == null || NumbTypeProgression.isMastered(data, id, level));
            }
        };
    }

    /**
     * Whether the ground at {@code at} is a mastered material. On the server the ground is sampled; elsewhere the
     * block at {@code at} is read directly.
     */
    public static boolean groundMastered(IPlayerClassData data, Level level, BlockPos at) {
        if (data == null || at == null) return false;
        // The server samples the ground, which may find nothing. Elsewhere the block at the
        // position is read directly, air is rejected, and it is checked in its buildable form.
        if (level instanceof ServerLevel server) {
            BlockState ground = NumbBending.sampleGround(server, at);
            if (ground == null) return false;
            ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(ground.m_60734_());
            return key != null && NumbTypeProgression.isMastered(data, key.toString(), server);
        }
        if (level == null) return false;
        BlockState here = level.m_8055_(at);
        if (here.m_60795_()) return false;
        ResourceLocation k = BuiltInRegistries.f_256975_.m_7981_(NumbBending.buildable(here).m_60734_());
        return k != null && NumbTypeProgression.isMastered(data, k.toString(), level);
    }

    /** The block id stored for {@code source}; empty for GROUND or when nothing is stored. */
    public static String blockId(IPlayerClassData data, BendMaterial source) {
        // Never returns null, so callers can test isEmpty().
        if (data == null || source == null) return "";
        return switch (source) {
            case WORN -> orEmpty(data.getAbsorbedMaterial());
            case WORN_2 -> orEmpty(data.getSecondaryMaterial());
            case GROUND -> "";
            case LOADOUT_1, LOADOUT_2 -> orEmpty(data.getNumbLoadoutMaterial(source.loadoutSlot()));
        };
    }

    /** The wheel's name for a source: the block's name when one is stored, else the source label. */
    public static String wheelLabel(IPlayerClassData data, BendMaterial source) {
        if (source == GROUND) return "Ground";
        String id = blockId(data, source);
        return id.isEmpty() ? source.label() : BlockProfile.of(id).prettyName();
    }

    /** The block id a cast right now would draw from - empty when there is none. */
    public static String activeBlockId(ServerPlayer player, IPlayerClassData data) {
        if (player == null || data == null) return "";
        BendMaterial m = active(data, player);
        // Non-ground sources report their stored id. The ground is sampled below the player.
        if (m != GROUND) return blockId(data, m);
        if (!available(data, GROUND, player)) return "";
        BlockState ground = NumbBending.sampleGround(player.m_284548_(), player.m_20183_().m_7495_());
        if (ground == null) return "";
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(ground.m_60734_());
        return key == null ? "" : key.toString();
    }

    /**
     * The block state this source lends to a cast, or null when it is unavailable or has no usable material.
     * Returns the buildable form of the block.
     */
    public static BlockState resolve(ServerLevel level, IPlayerClassData data, BendMaterial source,
                                     BlockPos aim) {
        if (data == null || source == null) return null;
        if (source == GROUND) {
            // GROUND here is sampled at the aim point, not under the caster.
            return groundMastered(data, level, aim) ? NumbBending.sampleGround(level, aim) : null;
        }
        if (!available(data, source, level, aim)) return null;
        String id = blockId(data, source);
        if (id.isEmpty()) return null;
        BlockProfile p = BlockProfile.of(id);
        // A stored block that is no longer absorbable lends nothing.
        return p.absorbable() ? NumbBending.buildable(p.blockId()) : null;
    }

    private static String orEmpty(String s) { return s == null ? "" : s; }
}
