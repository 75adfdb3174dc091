// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootParams: only what the mod calls.
package net.minecraft.world.level.storage.loot;

public class LootParams {

    public static class Builder {
        private final net.minecraft.server.level.ServerLevel level;

        public Builder(net.minecraft.server.level.ServerLevel level) {
            this.level = level;
        }
    }
}
