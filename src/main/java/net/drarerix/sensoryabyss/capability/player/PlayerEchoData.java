/*
 * Keeps a player's ordered list of Echo Nodes, bounded by a per-player maximum, along with whether
 * an Abyss Walk is running and the tick it began. Nodes are addressed by list index, and rename
 * and recolour replace the node at that index with a new one that copies every other field. Walk
 * state is never carried over: copyFrom and deserializeNBT both reset it, and serializeNBT writes
 * only the maximum and the nodes.
 */
package net.drarerix.sensoryabyss.capability.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Default implementation of IPlayerEchoData.
 *
 * Manages the player's Echo Node list and tracks whether they are currently
 * in an Abyss Walk session. Serializes its state to/from NBT for disk persistence.
 */
public class PlayerEchoData implements IPlayerEchoData {

    /**
     * Used for new data and for saves that have no maxNodes key.
     */
    private static final int DEFAULT_MAX_NODES = 5;
    private static final int ABSOLUTE_MAX_NODES = 20;

    private final List<EchoNode> nodes = new ArrayList<>();
    /**
     * Limit checked by addNode; nodes already in the list are not removed when it drops below the
     * current count.
     */
    private int maxNodes = DEFAULT_MAX_NODES;
    private boolean inAbyssWalk = false;
    /**
     * -1 means no walk start is recorded.
     */
    private long walkStartTick = -1L;

    // ── IPlayerEchoData ───────────────────────────────────────────────────────

    @Override public List<EchoNode> getNodes()    { return Collections.unmodifiableList(nodes); }
    @Override public int getMaxNodes()            { return maxNodes; }
    /**
     * Only the upper bound is applied, so 50 is stored as 20 while smaller values pass through
     * unchanged.
     */
    @Override public void setMaxNodes(int max)    { this.maxNodes = Math.min(max, ABSOLUTE_MAX_NODES); }

    @Override
    public boolean addNode(EchoNode node) {
        // When the list is full the node is rejected and false is returned, so callers must check
        // the result.
        if (nodes.size() >= maxNodes) return false;
        nodes.add(node);
        return true;
    }

    @Override
    public EchoNode removeNode(int index) {
        // Out-of-range indices return null instead of throwing.
        if (index < 0 || index >= nodes.size()) return null;
        return nodes.remove(index);
    }

    @Override
    public boolean renameNode(int index, String newName) {
        if (index < 0 || index >= nodes.size()) return false;
        EchoNode old = nodes.get(index);
        // Builds a new node with the new name and every other field of the old one, keeping its
        // list position.
        nodes.set(index, new EchoNode(newName, old.dimension(), old.x(), old.y(), old.z(), old.createdTick(), old.customColor()));
        return true;
    }

    @Override
    public boolean setNodeColor(int index, int color) {
        if (index < 0 || index >= nodes.size()) return false;
        EchoNode old = nodes.get(index);
        nodes.set(index, new EchoNode(old.name(), old.dimension(), old.x(), old.y(), old.z(), old.createdTick(), color));
        return true;
    }

    @Override public boolean isInAbyssWalk()                { return inAbyssWalk; }
    @Override public void setInAbyssWalk(boolean walking)   { this.inAbyssWalk = walking; }
    @Override public long getWalkStartTick()                { return walkStartTick; }
    @Override public void setWalkStartTick(long tick)       { this.walkStartTick = tick; }

    @Override
    public void copyFrom(IPlayerEchoData other) {
        nodes.clear();
        nodes.addAll(other.getNodes());
        // maxNodes is taken as is, without the cap applied by setMaxNodes.
        maxNodes     = other.getMaxNodes();
        inAbyssWalk  = false;   // don't carry active walk state through death
        walkStartTick = -1L;
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("maxNodes", maxNodes);
        ListTag nodeList = new ListTag();
        for (EchoNode node : nodes) {
            nodeList.add(node.toNBT());
        }
        nbt.m_128365_("nodes", nodeList);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // An absent key falls back to the default of 5; a stored value is used as read.
        this.maxNodes = nbt.m_128441_("maxNodes") ? nbt.m_128451_("maxNodes") : DEFAULT_MAX_NODES;
        this.nodes.clear();
        // Reads the nodes as compound entries (type 10); if the key is missing the list is empty
        // and no nodes are loaded.
        ListTag nodeList = nbt.m_128437_("nodes", 10);
        for (int i = 0; i < nodeList.size(); i++) {
            nodes.add(EchoNode.fromNBT(nodeList.m_128728_(i)));
        }
        // Always load in non-walk state.
        this.inAbyssWalk   = false;
        this.walkStartTick = -1L;
    }
}
