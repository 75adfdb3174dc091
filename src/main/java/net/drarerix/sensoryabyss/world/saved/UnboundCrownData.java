/*
 * Keeps the Unbound Crown's saved state: its entity UUID, two remembered block positions, a
 * banished flag, a monument position and a damage-progress tick count. Callers get the shared
 * instance through get, change it through the setters, and the level storage writes it out with
 * m_7176_ and rebuilds it with load. Each field is kept on disk under its own key.
 */
package net.drarerix.sensoryabyss.world.saved;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Persists the state of the Unbound Crown. */
public class UnboundCrownData extends SavedData {

    /**
     * Storage key used by get; renaming it means earlier saves are no longer found under the new
     * key.
     */
    public static final String DATA_ID = "sensoryabyss_unbound_crown";

    private UUID crownEntityId = null;
    private BlockPos lastKnownPos = null;
    private BlockPos lastMarkedKnownPos = null;
    private boolean banished = false;
    private BlockPos monumentPos = null;
    private long damageProgressTicks = 0L;

    public UUID getCrownEntityId() { return crownEntityId; }
    public BlockPos getLastKnownPos() { return lastKnownPos; }
    public BlockPos getLastMarkedKnownPos() { return lastMarkedKnownPos; }
    public boolean isBanished() { return banished; }
    public BlockPos getMonumentPos() { return monumentPos; }
    public long getDamageProgressTicks() { return damageProgressTicks; }

    /**
     * Each setter marks the data dirty after assigning, so the change is written on the next save;
     * load assigns fields directly, so a freshly loaded instance starts clean.
     */
    public void setCrownEntityId(UUID id) { this.crownEntityId = id; m_77762_(); }
    public void setLastKnownPos(BlockPos p) { this.lastKnownPos = p; m_77762_(); }
    public void setLastMarkedKnownPos(BlockPos p) { this.lastMarkedKnownPos = p; m_77762_(); }
    public void setBanished(boolean v) { this.banished = v; m_77762_(); }
    public void setMonumentPos(BlockPos p) { this.monumentPos = p; m_77762_(); }
    public void setDamageProgressTicks(long v) { this.damageProgressTicks = v; m_77762_(); }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Null fields are left out entirely, so load finds no key and keeps them null; banished
        // and damageProgress are always written.
        if (crownEntityId != null) tag.m_128362_("crownId", crownEntityId);
        if (lastKnownPos != null) putPos(tag, "lastPos", lastKnownPos);
        if (lastMarkedKnownPos != null) putPos(tag, "lastMarkedPos", lastMarkedKnownPos);
        tag.m_128379_("banished", banished);
        if (monumentPos != null) putPos(tag, "monumentPos", monumentPos);
        tag.m_128356_("damageProgress", damageProgressTicks);
        return tag;
    }

    public static UnboundCrownData load(CompoundTag tag) {
        UnboundCrownData d = new UnboundCrownData();
        if (tag.m_128403_("crownId")) d.crownEntityId = tag.m_128342_("crownId");
        if (tag.m_128441_("lastPos")) d.lastKnownPos = readPos(tag, "lastPos");
        if (tag.m_128441_("lastMarkedPos")) d.lastMarkedKnownPos = readPos(tag, "lastMarkedPos");
        // A missing key reads back as false or 0, matching the defaults.
        d.banished = tag.m_128471_("banished");
        if (tag.m_128441_("monumentPos")) d.monumentPos = readPos(tag, "monumentPos");
        d.damageProgressTicks = tag.m_128454_("damageProgress");
        return d;
    }

    /**
     * Returns the stored instance for DATA_ID, loading it with load or creating an empty one with
     * the no-argument constructor.
     */
    public static UnboundCrownData get(ServerLevel level) {
        return level.m_7654_().m_129783_()
                .m_8895_()
                .m_164861_(UnboundCrownData::load, UnboundCrownData::new, DATA_ID);
    }

    /**
     * A position becomes a nested compound, e.g. (10, 64, -5) is stored as {x:10, y:64, z:-5};
     * readPos reverses this.
     */
    private static void putPos(CompoundTag tag, String key, BlockPos pos) {
        CompoundTag p = new CompoundTag();
        p.m_128405_("x", pos.m_123341_());
        p.m_128405_("y", pos.m_123342_());
        p.m_128405_("z", pos.m_123343_());
        tag.m_128365_(key, p);
    }

    private static BlockPos readPos(CompoundTag tag, String key) {
        CompoundTag p = tag.m_128469_(key);
        return new BlockPos(p.m_128451_("x"), p.m_128451_("y"), p.m_128451_("z"));
    }
}
