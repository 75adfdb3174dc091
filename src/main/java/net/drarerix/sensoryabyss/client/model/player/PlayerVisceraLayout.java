package net.drarerix.sensoryabyss.client.model.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The interior of the player body: skull, organs and limb bones as plain boxes,
 * each tagged with the {@link BodyOrgan} it belongs to and the {@link Material}
 * block of the texture sheet it is skinned from.
 *
 * Limbs are one solid box per bone. The arm bones sit closer to the centre line
 * for the slim model.
 */
@OnlyIn(Dist.CLIENT)
public final class PlayerVisceraLayout {

    private PlayerVisceraLayout() {}

    /** Size of the texture sheet the boxes are mapped onto. */
    public static final int TEX_SIZE = 128;
    /** Size of one material block on the sheet. */
    public static final int FIELD = 64;

    /** Which 64x64 block of the texture sheet a box is skinned from. */
    public enum Material {
        BONE(0, 0),
        MUSCLE(64, 0),
        ORGAN(0, 64),
        GUT(64, 64);

        /** the top-left corner of the 64x64 block */
        public final int u, v;

        Material(int u, int v) {
            this.u = u;
            this.v = v;
        }
    }

    /**
     * One box of one organ, given as origin and size in model units.
     */
    public record VisceraBox(BodyOrgan organ,
                             Material material,
                             float ox, float oy, float oz,
                             float w, float h, float d) {

        /**
         * The texture-sheet slot for this box: an offset inside its material block
         * derived from the organ's ordinal, so different organs spread across the
         * block instead of all starting at its corner.
         */
        public int texU() {
            // The standard box unwrap is 2w+2d wide, so span is the room left in the 64-wide
            // block. The offset stays below span, so the unwrap never crosses into the next block.
            // E.g. w 2.6 and d 2.2 give 9.6, rounded to 10, span 54, and ordinal 3 gives a u
            // offset of 21. A box too wide for the block starts at the block corner.
            int span = FIELD - (int) Math.ceil(2.0F * w + 2.0F * d);
            return material.u + (span <= 0 ? 0 : (organ.ordinal() * 7) % span);
        }

        public int texV() {
            // Same rule down the sheet, with an unwrap h+d tall. E.g. the skull top slab, h 1 and
            // d 6.8, gives 7.8, rounded to 8, span 56.
            int span = FIELD - (int) Math.ceil(h + d);
            return material.v + (span <= 0 ? 0 : (organ.ordinal() * 11) % span);
        }
    }

    /**
     * All interior boxes for the given arm width.
     */
    public static List<VisceraBox> boxes(boolean slim) {
        // 32 boxes are added; 40 is only a starting capacity.
        List<VisceraBox> out = new ArrayList<>(40);

        // --- head ---------------------------------------------------------
        float sk = 3.4F; // half-width of the skull
        // The skull is a 6.8-wide shell: a top slab, two side walls and a back wall, open at -Z
        // where the jaw and eyes sit.
        add(out, BodyOrgan.SKULL, Material.BONE, -sk, -7.6F, -sk, 2 * sk, 1, 2 * sk);
        add(out, BodyOrgan.SKULL, Material.BONE, -sk, -6.6F, -sk, 1, 4, 2 * sk);
        add(out, BodyOrgan.SKULL, Material.BONE, sk - 1, -6.6F, -sk, 1, 4, 2 * sk);
        // The back wall runs between the side walls, 1 in from each edge, so it does not overlap
        // them.
        add(out, BodyOrgan.SKULL, Material.BONE, -sk + 1, -6.6F, sk - 1, 2 * sk - 2, 4, 1);
        add(out, BodyOrgan.BRAIN, Material.ORGAN, -2.4F, -6.4F, -2.4F, 4.8F, 3.4F, 4.8F);
        add(out, BodyOrgan.JAW, Material.BONE, -2.6F, -2.6F, -3.4F, 5.2F, 1.6F, 4.4F);
        add(out, BodyOrgan.LEFT_EYE, Material.ORGAN, 1.2F, -4.8F, -3.9F, 1.6F, 1.6F, 1);
        add(out, BodyOrgan.RIGHT_EYE, Material.ORGAN, -2.8F, -4.8F, -3.9F, 1.6F, 1.6F, 1);

        // --- torso --------------------------------------------------------
        add(out, BodyOrgan.RIBCAGE, Material.BONE, -3.6F, 1.0F, -1.9F, 7.2F, 4.6F, 0.9F);
        add(out, BodyOrgan.RIBCAGE, Material.BONE, -3.6F, 1.0F, -1.9F, 0.9F, 4.6F, 3.8F);
        add(out, BodyOrgan.RIBCAGE, Material.BONE, 2.7F, 1.0F, -1.9F, 0.9F, 4.6F, 3.8F);
        for (int i = 0; i < 3; i++)
            add(out, BodyOrgan.SPINE, Material.BONE, -0.8F, 0.4F + i * 1.9F, 0.9F, 1.6F, 1.4F, 1.0F);
        add(out, BodyOrgan.HEART, Material.MUSCLE, -2.1F, 2.2F, -1.3F, 2.6F, 2.6F, 2.2F);
        add(out, BodyOrgan.HEART, Material.MUSCLE, -1.6F, 1.4F, -0.9F, 1.6F, 0.9F, 1.4F);
        add(out, BodyOrgan.LEFT_LUNG, Material.ORGAN, 0.9F, 1.6F, -1.4F, 2.5F, 3.8F, 2.8F);
        add(out, BodyOrgan.RIGHT_LUNG, Material.ORGAN, -3.4F, 1.6F, -1.4F, 2.5F, 3.8F, 2.8F);
        add(out, BodyOrgan.LIVER, Material.ORGAN, -3.3F, 0.1F, -1.8F, 3.4F, 2.6F, 3.4F);
        add(out, BodyOrgan.STOMACH, Material.ORGAN, 0.1F, 0.1F, -1.7F, 2.9F, 2.4F, 3.0F);
        // Three 0.7-tall layers stacked edge to edge from 2.8 to 4.9, the middle one shifted 0.6
        // in x; the pelvis starts at 4.95, just past the last layer.
        for (int i = 0; i < 3; i++)
            add(out, BodyOrgan.INTESTINES, Material.GUT,
                -3.0F + (i % 2) * 0.6F, 2.8F + i * 0.7F, -1.7F, 5.4F, 0.7F, 3.4F);
        add(out, BodyOrgan.PELVIS, Material.BONE, -3.4F, 4.95F, -1.8F, 6.8F, 0.95F, 3.4F);

        // --- limbs --------------------------------------------------------
        float rArm = slim ? -0.5F : -1.0F; // arm bone centre in the arm's own space
        float lArm = slim ? 0.5F : 1.0F;
        // VisceraSelfCheck measures each box against its organ's own bone, so changing these
        // values can trigger its warnings.
        limb(out, BodyOrgan.RIGHT_HUMERUS, rArm, -1.0F, 1.3F, 4.6F);
        limb(out, BodyOrgan.LEFT_HUMERUS, lArm, -1.0F, 1.3F, 4.6F);
        limb(out, BodyOrgan.RIGHT_ULNA, rArm, 1.0F, 1.1F, 4.4F);
        limb(out, BodyOrgan.LEFT_ULNA, lArm, 1.0F, 1.1F, 4.4F);
        limb(out, BodyOrgan.RIGHT_FEMUR, 0.0F, 0.6F, 1.5F, 4.8F);
        limb(out, BodyOrgan.LEFT_FEMUR, 0.0F, 0.6F, 1.5F, 4.8F);
        limb(out, BodyOrgan.RIGHT_TIBIA, 0.0F, 0.6F, 1.3F, 4.8F);
        limb(out, BodyOrgan.LEFT_TIBIA, 0.0F, 0.6F, 1.3F, 4.8F);

        return out;
    }

    /** One limb bone as a single square-section box centred on {@code cx}. */
    private static void limb(List<VisceraBox> out, BodyOrgan organ, float cx, float top, float thick, float length) {
        float h = thick * 0.5F;
        add(out, organ, Material.BONE, cx - h, top, -h, thick, length, thick);
    }

    private static void add(List<VisceraBox> out, BodyOrgan organ, Material m,
                            float ox, float oy, float oz, float w, float h, float d) {
        out.add(new VisceraBox(organ, m, ox, oy, oz, w, h, d));
    }
}
