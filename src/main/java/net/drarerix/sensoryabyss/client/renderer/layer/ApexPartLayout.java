package net.drarerix.sensoryabyss.client.renderer.layer;

import java.util.EnumMap;
import java.util.Map;

import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The anchor and growth description for each mutation that adds a body
 * part. The layer draws whatever this table says.
 */
@OnlyIn(Dist.CLIENT)
public final class ApexPartLayout {

    /**
     * Holds only static data.
     */
    private ApexPartLayout() {
    }

    /** Where and how one mutation's body parts sit on their anchor box. */
    public record Growth(
            // ---- placement, in the anchor part's 16-px model space ----
            ShellPlateLayout.Anchor anchor,  // the body region they emerge from
            boolean mirrored,                // also draw a second set on the opposite side
            // ---- attachment box: a band wrapping the part (baseBand), or a box
            //   seated outward along its normal (bnx, bny, bnz) ----
            boolean baseBand, float bx, float by, float bz, float bw, float bh,
            float bd, float bnx, float bny, float bnz,
            int count, float gdx, float gdy, float gdz, // number of structures and their average direction
            float len, float width, float curveDeg, float arcDeg, float fan, // arcDeg > 0 spreads them in a ring, otherwise in a fan
            boolean boneGrown, boolean alternate, int glowColor
    ) {
    }

    /** Mutation → placement. */
    private static final Map<ApexMutation, Growth> TABLE = new EnumMap<>(ApexMutation.class);

    static {
        // ---- right arm (mirrored onto the left) ----------------------------
        put(ApexMutation.POUNCE, new Growth(
                ShellPlateLayout.Anchor.RIGHT_ARM, true, true,
                -1, 9, 0, 4, 2, 4, 0, 0, 0, // a band that hugs the arm
                3, 0, 1, -0.75F,
                4.4F, 1.0F, 62, 0, 0.16F, true, false, 0x000000));
        // Every entry leaves arcDeg at 0, so all structures spread as a fan. For this band, the
        // fully grown half-extents are (4/2 + 0.22, 2/2, 4/2 + 0.22) = (2.22, 1, 2.22) px; bands
        // ignore the normal.
        put(ApexMutation.HOOKED_CLAWS, new Growth(
                ShellPlateLayout.Anchor.RIGHT_ARM, true, true,
                -1, 9, 0, 4, 2, 4, 0, 0, 0,
                3, 0, 0.85F, -1,
                6.4F, 1.05F, 66, 0, 0.18F, true, false, 0x000000));
        put(ApexMutation.REND, new Growth(
                ShellPlateLayout.Anchor.RIGHT_ARM, true, true,
                -1, 9, 0, 4, 2.1F, 4, 0, 0, 0,
                4, 0, 1, -0.6F,
                5.0F, 1.1F, 48, 0, 0.2F, true, false, 0x000000));

        // ---- head ----------------------------------------------------------
        put(ApexMutation.FEAST, new Growth(
                ShellPlateLayout.Anchor.HEAD, false, false,
                0, -2, -4, 6.4F, 2.6F, 1.6F, 0, 0, -1,
                5, 0, 0.45F, -1,
                2.8F, 0.85F, 34, 0, 0.3F, true, false, 0x000000));
        // alternate flips odd-indexed structures vertically, so of these 7, indices 1, 3 and 5
        // point with the opposite y.
        put(ApexMutation.LATCH, new Growth(
                ShellPlateLayout.Anchor.HEAD, false, false,
                0, -2.2F, -4, 6.6F, 3.0F, 1.5F, 0, 0, -1,
                7, 0, 0.3F, -1,
                2.0F, 0.62F, 30, 0, 0.26F, true, true, 0x000000));
        put(ApexMutation.IRON_STOMACH, new Growth(
                ShellPlateLayout.Anchor.HEAD, false, false,
                0, -1.4F, -4, 5.4F, 3.4F, 2.4F, 0, 0, -1,
                3, 0, 0.85F, -0.6F,
                1.4F, 0.8F, 12, 0, 0.24F, true, false, 0x000000));

        // ---- body ----------------------------------------------------------
        put(ApexMutation.HUSK, new Growth(
                ShellPlateLayout.Anchor.BODY, false, false,
                0, 4.2F, 2.0F, 6.2F, 5.0F, 1.1F, 0, 0, 1, // a plate on the back
                4, 0, 0.85F, 0.55F,
                3.8F, 1.45F, 28, 0, 0.36F, false, false, 0x000000));
        // A curveDeg of 0 keeps these straight, and the direction (0, 0, -1) points them straight
        // forward off the front plate.
        put(ApexMutation.BRACE, new Growth(
                ShellPlateLayout.Anchor.BODY, false, false,
                0, 3.4F, -2.0F, 6.0F, 4.4F, 1.3F, 0, 0, -1,
                3, 0, 0, -1,
                1.8F, 1.7F, 0, 0, 0.3F, true, false, 0x000000));
        put(ApexMutation.UNSHAKEABLE, new Growth(
                ShellPlateLayout.Anchor.BODY, false, false,
                0, 2.2F, 2.0F, 7.0F, 3.6F, 1.6F, 0, 0, 1,
                5, 0, -0.3F, 1,
                1.7F, 1.15F, 0, 0, 0.4F, true, false, 0x000000));

        // ---- legs (mirrored onto the left) ---------------------------------
        put(ApexMutation.LUNGE, new Growth(
                ShellPlateLayout.Anchor.RIGHT_LEG, true, true,
                0, 8.2F, 0, 4, 2, 4, 0, 0, 0,
                2, 0, -0.2F, 1,
                4.6F, 1.05F, 32, 0, 0.22F, true, false, 0x000000));
        put(ApexMutation.SCRAMBLE, new Growth(
                ShellPlateLayout.Anchor.RIGHT_LEG, true, true,
                0, 9, 0, 4, 1.8F, 4, 0, 0, 0,
                3, 0, 0.7F, -0.9F,
                3.2F, 0.9F, 72, 0, 0.24F, true, false, 0x000000));
        // With count 1 the single structure sits at the fan centre at full length grade, so its
        // fan value has no effect.
        put(ApexMutation.RUN_DOWN, new Growth(
                ShellPlateLayout.Anchor.RIGHT_LEG, true, true,
                0, 5.4F, 0, 4, 2.4F, 4, 0, 0, 0,
                1, 0, 0.3F, 1,
                4.2F, 1.35F, 22, 0, 0, true, false, 0x000000));

        // ---- front of the torso --------------------------------------------
        put(ApexMutation.ACRID_BILE, new Growth(
                ShellPlateLayout.Anchor.BODY, false, false,
                0, 8.6F, -2, 5.6F, 3.6F, 2.2F, 0, 0, -1,
                1, 0, 0.35F, -1,
                2.4F, 1.15F, 18, 0, 0, true, false, 0xFF9BD84A));
        // gdx is nonzero here, but the entry is not mirrored, so x is never flipped and the curve
        // is never reversed.
        put(ApexMutation.SECOND_STOMACH, new Growth(
                ShellPlateLayout.Anchor.BODY, false, false,
                0, 8.8F, -2, 6.2F, 5.2F, 4.6F, 0, 0, -1,
                2, -0.55F, 0.7F, -1,
                1.6F, 0.95F, 0, 0, 0.55F, true, false, 0x000000));
        put(ApexMutation.FRENZY, new Growth(
                ShellPlateLayout.Anchor.BODY, false, false,
                0, 8.4F, -2, 5.2F, 3.4F, 1.6F, 0, 0, -1,
                4, 0, 0.15F, -1,
                2.6F, 0.9F, 6, 0, 0.55F, true, false, 0x000000));

        // ---- sides of the head (mirrored across x) -------------------------
        put(ApexMutation.LURE, new Growth(
                ShellPlateLayout.Anchor.HEAD, true, false,
                4, -5.4F, 0, 1.3F, 2.8F, 3.6F, 1, 0, 0,
                2, 1, 0.55F, -0.25F,
                2.2F, 0.8F, 34, 0, 0.4F, true, false, 0x000000));
        put(ApexMutation.BELLOW, new Growth(
                ShellPlateLayout.Anchor.HEAD, true, false,
                4, -2.2F, 0.6F, 1.4F, 3, 4.2F, 1, 0, 0,
                3, 1, -0.1F, 0.65F,
                2.9F, 1.2F, 0, 0, 0.55F, true, false, 0x000000));
        // A nonzero glowColor adds an emissive overlay. Only the low 24 bits are read as RGB, so
        // the leading FF alpha byte has no effect, and 0 means no glow.
        put(ApexMutation.BLOOD_SCENT, new Growth(
                ShellPlateLayout.Anchor.HEAD, true, false,
                4, -6.6F, -1.4F, 1.2F, 2.2F, 3, 1, 0, 0,
                3, 0.85F, -0.45F, -0.5F,
                2.2F, 0.72F, 12, 0, 0.45F, true, false, 0xFFD8402A));
    }

    private static void put(ApexMutation mutation, Growth growth) {
        // A second put for the same mutation replaces the earlier entry.
        TABLE.put(mutation, growth);
    }

    /** @return the growth description for a mutation, or null if it has no visual */
    public static Growth of(ApexMutation mutation) {
        // Both a null mutation and one with no entry give null, and the layer skips it.
        return mutation == null ? null : TABLE.get(mutation);
    }

    /** The opposite side's anchor for a mirrored body part */
    public static ShellPlateLayout.Anchor mirrorOf(ShellPlateLayout.Anchor anchor) {
        return switch (anchor) {
            case RIGHT_ARM -> ShellPlateLayout.Anchor.LEFT_ARM;
            case LEFT_ARM -> ShellPlateLayout.Anchor.RIGHT_ARM;
            case RIGHT_LEG -> ShellPlateLayout.Anchor.LEFT_LEG;
            case LEFT_LEG -> ShellPlateLayout.Anchor.RIGHT_LEG;
            // HEAD and BODY have no opposite and map to themselves, so a mirrored head entry draws
            // its second set on the same head, placed only by negating bx and gdx.
            default -> anchor;
        };
    }

    /**
     * Bone is used for boneGrown structures. Flesh is used for every attachment box and for
     * structures with boneGrown false.
     */
    public static final BlockState BONE_STATE =
            ForgeRegistries.BLOCKS.getValue(new ResourceLocation("bone_block")).m_49966_();
    public static final BlockState FLESH_STATE =
            ForgeRegistries.BLOCKS.getValue(new ResourceLocation("crimson_hyphae")).m_49966_();
}
