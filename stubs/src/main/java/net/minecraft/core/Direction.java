// Stand-in for Minecraft 1.20.1's net.minecraft.core.Direction: only what the mod calls.
package net.minecraft.core;

/**
 * Six faces, each with an opposite, a horizontal index, an axis and a unit normal; lookups pick a
 * face by horizontal index or nearest vector, and rotations turn horizontal faces a quarter turn.
 */
public enum Direction implements net.minecraft.util.StringRepresentable {
    DOWN(1, -1, "down", Axis.Y, 0, -1, 0),
    UP(0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(3, 2, "north", Axis.Z, 0, 0, -1),
    SOUTH(2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(5, 1, "west", Axis.X, -1, 0, 0),
    EAST(4, 3, "east", Axis.X, 1, 0, 0);

    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int oppositeIndex, int data2d, String name, Axis axis, int x, int y, int z) {
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public static Direction m_122407_(int data2d) {
        int i = Math.floorMod(data2d, 4);
        for (Direction d : values()) if (d.data2d == i) return d;
        return NORTH;
    }

    public static Direction m_122372_(float x, float y, float z) {
        Direction best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.normal.m_123341_() + y * d.normal.m_123342_() + z * d.normal.m_123343_();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction m_122366_(double x, double y, double z) {
        return m_122372_((float) x, (float) y, (float) z);
    }

    public Direction m_122424_() {
        return values()[oppositeIndex];
    }

    public Direction m_122427_() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    public Direction m_122428_() {
        switch (this) {
            case NORTH: return WEST;
            case WEST: return SOUTH;
            case SOUTH: return EAST;
            case EAST: return NORTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    public int m_122429_() {
        return normal.m_123341_();
    }

    public int m_122430_() {
        return normal.m_123342_();
    }

    public int m_122431_() {
        return normal.m_123343_();
    }

    public Axis m_122434_() {
        return axis;
    }

    public Vec3i m_122436_() {
        return normal;
    }

    public String m_7912_() {
        return name;
    }

    public static enum Axis implements net.minecraft.util.StringRepresentable, java.util.function.Predicate<net.minecraft.core.Direction> {
        X, Y, Z;

        public boolean test(net.minecraft.core.Direction direction) {
            return direction != null && direction.m_122434_() == this;
        }

        public String m_7912_() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        public boolean m_122478_() {
            return this != Y;
        }
    }

    public static enum Plane implements Iterable<net.minecraft.core.Direction>, java.util.function.Predicate<net.minecraft.core.Direction> {
        HORIZONTAL, VERTICAL;

        /**
         * Faces come in enum order, NORTH, SOUTH, WEST, EAST and DOWN, UP, unlike Minecraft's
         * NORTH, EAST, SOUTH, WEST and UP, DOWN. m_235690_ draws from this same order, so one
         * random draw can give another face.
         */
        public java.util.Iterator<net.minecraft.core.Direction> iterator() {
            return java.util.Arrays.stream(net.minecraft.core.Direction.values()).filter(this).iterator();
        }

        /**
         * A null direction throws here, unlike Minecraft, which returns false.
         */
        public boolean test(net.minecraft.core.Direction direction) {
            return (direction.ordinal() < 2) == (this == VERTICAL);
        }

        public Direction m_235690_(net.minecraft.util.RandomSource random) {
            Direction[] faces = java.util.Arrays.stream(net.minecraft.core.Direction.values()).filter(this).toArray(Direction[]::new);
            return faces[random.m_188503_(faces.length)];
        }
    }
}
