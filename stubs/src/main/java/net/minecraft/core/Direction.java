// Stand-in for Minecraft 1.20.1's net.minecraft.core.Direction: only what the mod calls.
package net.minecraft.core;

public enum Direction implements net.minecraft.util.StringRepresentable {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public static enum Axis implements net.minecraft.util.StringRepresentable, java.util.function.Predicate<net.minecraft.core.Direction> {
        X, Y, Z;

        public boolean test(net.minecraft.core.Direction direction) {
            return direction != null && direction.ordinal() / 2 == (this == Y ? 0 : this == Z ? 1 : 2);
        }
    }

    public static enum Plane implements Iterable<net.minecraft.core.Direction>, java.util.function.Predicate<net.minecraft.core.Direction> {
        HORIZONTAL, VERTICAL;

        public java.util.Iterator<net.minecraft.core.Direction> iterator() {
            return java.util.Arrays.stream(net.minecraft.core.Direction.values()).filter(this).iterator();
        }

        public boolean test(net.minecraft.core.Direction direction) {
            return (direction.ordinal() < 2) == (this == VERTICAL);
        }
    }
}
