package net.drarerix.sensoryabyss.capability.player;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Capability storing a player's Abyss Walk echo nodes — persisted reference points
 * the player has marked and can travel back to at a corruption cost.
 *
 * Nodes are stored per player (not per-dimension) and may be travelled to from
 * any dimension.
 */
public interface IPlayerEchoData extends INBTSerializable<CompoundTag> {

    /** A single saved echo node — captured at the moment the player marked it. */
    record EchoNode(String name, String dimension, int x, int y, int z, long createdTick, int customColor) {
        /** Convenience constructor — customColor defaults to 0 (use dimension default). */
        public EchoNode(String name, String dimension, int x, int y, int z, long createdTick) {
            // customColor 0 is the marker for "use the dimension default", so nodes built here
            // always take the dimension color.
            this(name, dimension, x, y, z, createdTick, 0);
        }

        /**
         * The keys written here must match the ones fromNBT reads, or saved nodes will not load
         * back correctly.
         */
        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("name", name);
            tag.m_128359_("dim", dimension);
            tag.m_128405_("x", x);
            tag.m_128405_("y", y);
            tag.m_128405_("z", z);
            tag.m_128356_("tick", createdTick);
            tag.m_128405_("color", customColor);
            return tag;
        }

        /**
         * Arguments follow the record component order. x, y, z and color are read as ints, and
         * tick as a long, as toNBT wrote them.
         */
        public static EchoNode fromNBT(CompoundTag tag) {
            return new EchoNode(
                    tag.m_128461_("name"),
                    tag.m_128461_("dim"),
                    tag.m_128451_("x"),
                    tag.m_128451_("y"),
                    tag.m_128451_("z"),
                    tag.m_128454_("tick"),
                    tag.m_128451_("color")
            );
        }

        /** Get the effective color — custom if set, otherwise the dimension default. */
        public int getEffectiveColor() {
            // 0 is reserved for "no custom color", so any non-zero value wins over the dimension
            // default.
            if (customColor != 0) return customColor;
            return dimensionDefaultColor(dimension);
        }

        /** Default dot color based on dimension. */
        public static int dimensionDefaultColor(String dim) {
            // Matched on the exact dimension id string. A null dim throws NullPointerException
            // from the switch.
            return switch (dim) {
                case "minecraft:overworld" -> 0x55FF55;  // green
                case "minecraft:the_nether" -> 0xFF5555;  // red
                case "minecraft:the_end" -> 0x5555FF;     // blue
                default -> 0xFFAA00;                      // gold for other dimensions
            };
        }

        /** Distance² to another point. */
        public double distanceSqTo(double px, double py, double pz) {
            // Node coordinates are block ints and the player position is doubles, so the result
            // can be fractional. It stays squared so callers that only compare distances can skip
            // the square root.
            double dx = x - px;
            double dy = y - py;
            double dz = z - pz;
            return dx * dx + dy * dy + dz * dz;
        }

        /** Color presets for the color picker UI. Index 0 = default (dimension-based). */
        public static final int[] COLOR_PRESETS = {
                0,         // default (dimension)
                0xFF5555,  // red
                0xFF8844,  // orange
                0xFFFF55,  // yellow
                0x55FF55,  // green
                0x55FFFF,  // cyan
                0x5555FF,  // blue
                0xAA55FF,  // purple
                0xFF55FF,  // pink
                0xFFFFFF,  // white
        };

        /**
         * Parallel to COLOR_PRESETS: index i names preset i, so both arrays must keep the same
         * length and order.
         */
        public static final String[] COLOR_NAMES = {
                "Default", "Red", "Orange", "Yellow", "Green",
                "Cyan", "Blue", "Purple", "Pink", "White"
        };
    }

    // --- Node Management ---

    List<EchoNode> getNodes();

    /** Max nodes the player can hold. */
    int getMaxNodes();
    void setMaxNodes(int max);

    /**
     * Strictly below the cap. With max 5, holding 5 nodes gives false, and a max of 0 blocks every
     * add.
     */
    default boolean canAddNode() {
        return getNodes().size() < getMaxNodes();
    }

    /** Adds a node. Returns true if added. */
    boolean addNode(EchoNode node);

    /** Removes a node by index. Returns the removed node. */
    EchoNode removeNode(int index);

    /** Rename a node by index. Returns true if successful. */
    boolean renameNode(int index, String newName);

    /** Set a custom color on a node. 0 = use dimension default. Returns true if successful. */
    boolean setNodeColor(int index, int color);

    // --- State ---

    /** Whether the player is currently in an Abyss Walk. */
    boolean isInAbyssWalk();
    void setInAbyssWalk(boolean inWalk);

    /** Tick when the Abyss Walk was entered. */
    long getWalkStartTick();
    void setWalkStartTick(long tick);

    // --- Corruption cost ---

    /**
     * Calculate the corruption cost to travel to a target node from the player's current position.
     * @param playerDim the player's current dimension string
     * @param px, py, pz player's current position
     * @param target the echo node being traveled to
     * @return corruption amount
     */
    static float calculateCorruptionCost(String playerDim, double px, double py, double pz, EchoNode target) {
        // Example: same dimension, 600 blocks away: 5 + (600 / 200) × 1 = 8. Any cross-dimension
        // trip: 5 + 15 = 20.
        float cost = BASE_CORRUPTION_COST;

        // Dimensions are compared as exact strings. A cross-dimension trip costs the same at any
        // distance.
        boolean crossDim = !playerDim.equals(target.dimension());
        if (crossDim) {
            cost += CROSS_DIMENSION_CORRUPTION;
        } else {
            // Same dimension — cost scales with distance
            double dist = Math.sqrt(target.distanceSqTo(px, py, pz));
            // Scales linearly and is not rounded to whole 200-block steps, so 100 blocks adds 0.5.
            cost += (float) (dist / 200.0) * CORRUPTION_PER_200_BLOCKS;
        }

        return cost;
    }

    /**
     * Interface fields are implicitly public static final, so these constants can be declared
     * after the method that uses them.
     */
    float BASE_CORRUPTION_COST = 5.0f;
    float CORRUPTION_PER_200_BLOCKS = 1.0f;
    float CROSS_DIMENSION_CORRUPTION = 15.0f;

    // --- Utilities ---

    void copyFrom(IPlayerEchoData other);
}
