// Stand-in for Forge 47's net.minecraftforge.client.event.ComputeFovModifierEvent: only what the mod calls.
package net.minecraftforge.client.event;

public class ComputeFovModifierEvent extends net.minecraftforge.eventbus.api.Event {
    private final net.minecraft.world.entity.player.Player player;
    private final float fovModifier;
    private float newFovModifier;

    public ComputeFovModifierEvent(net.minecraft.world.entity.player.Player player, float fovModifier) {
        this.player = player;
        this.fovModifier = fovModifier;
        // Starts equal to the input, while Forge first blends it toward 1 by the FOV effects
        // setting.
        this.newFovModifier = fovModifier;
    }

    public net.minecraft.world.entity.player.Player getPlayer() { return player; }
    public float getFovModifier() { return fovModifier; }
    public float getNewFovModifier() { return newFovModifier; }
    public void setNewFovModifier(float newFovModifier) { this.newFovModifier = newFovModifier; }
}
