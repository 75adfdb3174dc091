// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.model.ModelResourceLocation: only what the mod calls.
package net.minecraft.client.resources.model;

public class ModelResourceLocation {
    private final Object state;

    public ModelResourceLocation(Object state) { this.state = state; }
}
