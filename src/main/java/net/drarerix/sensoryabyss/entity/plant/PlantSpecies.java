package net.drarerix.sensoryabyss.entity.plant;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A Sporeweaver spore-plant species.
 * <p>
 * Each species renders a vanilla block state. The look comes from the
 * {@link #renderScale} plus a per-species tint and motion style.
 * <p>
 * Every species has its own motion style (see {@link MotionStyle}), trigger
 * radius and behavior.
 */
public enum PlantSpecies {
    /** Roots hostiles in range when it springs (motion REACH_GRAB). */
    SNAREVINE("snarevine", "Snarevine", () -> Blocks.f_152548_.m_49966_(),
            1.7f, 0x8B5A2B, MotionStyle.REACH_GRAB, 2.0),
    /** Detonates in an area burst with venom (motion EXPAND_CONTRACT). */
    SPOREBURST("sporeburst", "Sporeburst", () -> Blocks.f_50073_.m_49966_(),
            1.9f, 0xC64B3A, MotionStyle.EXPAND_CONTRACT, 2.0),
    /** Lures hostiles in, then bursts (motion PULSE). */
    STINKHORN("stinkhorn", "Stinkhorn", () -> Blocks.f_50072_.m_49966_(),
            2.0f, 0x9C7F5B, MotionStyle.PULSE, 2.5);

    /**
     * HOW the plant moves — both its idle tell and how it strikes.
     */
    public enum MotionStyle {
        /** slow bob + gentle sway */
        BOB_ROTATE,
        /** trap-like strike: snap - grip - hold - slump */
        JERK,
        /** stillness, then a radial outward puff (sporeburst) */
        EXPAND_CONTRACT,
        /** coil and snap upward at the target (snarevine) */
        REACH_GRAB,
        /** tremble */
        SHUDDER,
        /** slow sway */
        SWAY,
        /** tremor then raise */
        SHIVER,
        /** pulsing inflate/deflate tell (stinkhorn) */
        PULSE,
        /** motionless, then rears up */
        WILT_PERK
    }

    /**
     * Key matched by fromId and stored in synced data and NBT; it must stay unique and stable, or
     * saved plants stop resolving.
     */
    public final String id;
    public final String displayName;
    /**
     * The block state is read only when renderBlockState is called, not while the enum constants
     * are built.
     */
    private final java.util.function.Supplier<BlockState> blockSupplier;
    /** Render scale factor. */
    public final float renderScale;
    /** Tint color (0xRRGGBB). */
    public final int tint;
    public final MotionStyle motionStyle;
    /**
     * Horizontal reach of the victim search; the vertical reach is a fixed 1.5 in the plant
     * entity.
     */
    public final double triggerRadius;

    PlantSpecies(String id, String displayName, java.util.function.Supplier<BlockState> blockSupplier,
                 float renderScale, int tint, MotionStyle motionStyle, double triggerRadius) {
        this.id = id;
        this.displayName = displayName;
        this.blockSupplier = blockSupplier;
        this.renderScale = renderScale;
        this.tint = tint;
        this.motionStyle = motionStyle;
        this.triggerRadius = triggerRadius;
    }

    public BlockState renderBlockState() {
        return blockSupplier.get();
    }

    @Nullable
    public static PlantSpecies fromId(String id) {
        // Null and unknown ids both give null, which callers treat as an unresolvable species.
        if (id == null) return null;
        // First match wins, so a duplicate id would hide the later constant.
        for (PlantSpecies s : values()) if (s.id.equals(id)) return s;
        return null;
    }

    /** Species by ordinal, wrapping around the species count. */
    public static PlantSpecies byOrdinal(int ordinal) {
        PlantSpecies[] all = values();
        // floorMod keeps negative input in range: with three species, -1 gives STINKHORN and 4
        // gives SPOREBURST.
        return all[Math.floorMod(ordinal, all.length)];
    }
}
