// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel: only what the mod calls.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);

    public ClientLevel(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) { super(dimension, true); }

    public ClientChunkCache m_7726_() { return chunkSource; }
    public Iterable<net.minecraft.world.entity.Entity> m_104735_() { return entities; }
    @Override
    public java.util.List<net.minecraft.client.player.AbstractClientPlayer> m_6907_() {
        return m_45976_(net.minecraft.client.player.AbstractClientPlayer.class, null);
    }
    public net.minecraft.world.phys.Vec3 m_171660_(net.minecraft.world.phys.Vec3 cameraPos, float partialTick) { return net.minecraft.world.phys.Vec3.f_82478_; }
    public float m_104811_(float partialTick) { return 0.0F; }
    public void m_104810_() {}

    /** The server's time packet: the level's game time and time of day follow the server's. */
    public void setTime(long gameTime, long dayTime) {
        levelData.gameTime = gameTime;
        levelData.dayTime = dayTime;
    }

    /** The server's remove-entities packet: the entity of that id leaves the client's level. */
    public void removeEntity(int id) {
        net.minecraft.world.entity.Entity entity = m_6815_(id);
        if (entity == null) return;
        entities.remove(entity);
        entity.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
    }

    public void m_7785_(double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
                        float volume, float pitch, boolean distanceDelay) {}
}
