// Stand-in for Forge 47's net.minecraftforge.fml.LogicalSide: which side of the game runs the code.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isServer() {
        return this == SERVER;
    }
}
