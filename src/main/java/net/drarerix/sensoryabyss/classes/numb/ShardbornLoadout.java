/*
 * Keeps a Shardborn player's four weapon shapes as two pairs, slot C at layout indices 0–1 and
 * slot V at 2–3, plus which slot is active and whether the weapons are drawn. Every reader picks
 * its source by the m_5776_ check on the player's level: ClientCache when it holds, the player's
 * persistent NBT otherwise, with bad values falling back to defaults. The server-side mutators
 * (toggleStance, leaveStance, selectSlot, setLayout), whenever they change something, write NBT
 * first and then call sync. sync sends the three values in a SyncShardShapePacket and refreshes
 * ShardbornHeldState, so every later read sees the new state.
 */
package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal.Shape;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncShardShapePacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public final class ShardbornLoadout {

    /**
     * Keys in the player's persistent NBT holding the layout array, the active slot and the stance
     * flag; reads on the ClientCache branch skip them entirely.
     */
    private static final String NBT_LAYOUT = "Shard_Layout";
    private static final String NBT_ACTIVE = "Shard_ActiveSlot";
    private static final String NBT_STANCE = "Shard_Stance";

    /**
     * Slot numbers double as pair indices: slot * 2 is the pair's first layout index, so C covers
     * indices 0 and 1 and V covers 2 and 3.
     */
    public static final int SLOT_C = 0;
    public static final int SLOT_V = 1;

    private ShardbornLoadout() {}

    /** The default grouping. */
    private static final int[] DEFAULT_LAYOUT = {
            Shape.TWIN_SHARDS.ordinal(),
            Shape.FANG_DAGGERS.ordinal(),
            Shape.GREATMAUL.ordinal(),
            Shape.SPLINTER_THROWER.ordinal()
    };

    /**
     * The three ways to split the shapes into two pairs:
     * the grouping above, Greatmaul-pairing, then cross-pairing.
     */
    public static final int[][] GROUPINGS = {
            { Shape.TWIN_SHARDS.ordinal(),  Shape.FANG_DAGGERS.ordinal(),    Shape.GREATMAUL.ordinal(),      Shape.SPLINTER_THROWER.ordinal() },
            { Shape.TWIN_SHARDS.ordinal(),  Shape.GREATMAUL.ordinal(),       Shape.FANG_DAGGERS.ordinal(),   Shape.SPLINTER_THROWER.ordinal() },
            { Shape.TWIN_SHARDS.ordinal(),  Shape.SPLINTER_THROWER.ordinal(),Shape.FANG_DAGGERS.ordinal(),   Shape.GREATMAUL.ordinal()       }
    };

    // ---- The slots ----

    /** The slot layout as four shape ordinals: {@code [C1, C2, V1, V2]}. */
    public static int[] layout(Player player) {
        // A null player yields the default layout, so callers can index the result without a null
        // check.
        if (player == null) return DEFAULT_LAYOUT.clone();
        int[] got = player.m_9236_().m_5776_()
                ? ClientCache.shardLayout
                : player.getPersistentData().m_128465_(NBT_LAYOUT);
        // A stored array that is null, not four long, or holds repeats or out-of-range ordinals
        // falls back to the default; returning a clone lets callers such as selectSlot swap
        // entries without altering DEFAULT_LAYOUT or ClientCache.shardLayout.
        return isPermutation(got) ? got.clone() : DEFAULT_LAYOUT.clone();
    }

    /** True when the array holds four distinct, valid shape ordinals. */
    public static boolean isPermutation(int[] order) {
        if (order == null || order.length != 4) return false;
        // Sized by the shape count so any ordinal at or past it is rejected; a repeat is caught on
        // its second visit, e.g. {0, 1, 1, 3} fails at the second 1.
        boolean[] seen = new boolean[Shape.values().length];
        for (int v : order) {
            if (v < 0 || v >= seen.length || seen[v]) return false;
            seen[v] = true;
        }
        return true;
    }

    public static int activeSlot(Player player) {
        if (player == null) return SLOT_C;
        int stored = player.m_9236_().m_5776_()
                ? ClientCache.shardActiveSlot
                : player.getPersistentData().m_128451_(NBT_ACTIVE);
        // Any stored value other than SLOT_V, including out-of-range ones, is read as SLOT_C.
        return stored == SLOT_V ? SLOT_V : SLOT_C;
    }

    public static Shape primary(Player player) {
        // The active slot picks the pair and its first entry; with the default layout and slot V
        // active this is index 2, GREATMAUL, while secondary reads index 3, SPLINTER_THROWER.
        return Shape.values()[layout(player)[activeSlot(player) * 2]];
    }

    public static Shape secondary(Player player) {
        return Shape.values()[layout(player)[activeSlot(player) * 2 + 1]];
    }

    public static Shape primaryOf(Player player, int slot) {
        // Same as primary but for a given slot, clamped like activeSlot, so an invalid slot number
        // reads pair C.
        return Shape.values()[layout(player)[(slot == SLOT_V ? SLOT_V : SLOT_C) * 2]];
    }

    public static Shape secondaryOf(Player player, int slot) {
        return Shape.values()[layout(player)[(slot == SLOT_V ? SLOT_V : SLOT_C) * 2 + 1]];
    }

    // ---- Stance ----

    public static boolean inStance(Player player) {
        if (player == null) return false;
        return player.m_9236_().m_5776_()
                ? ClientCache.shardInStance
                : player.getPersistentData().m_128471_(NBT_STANCE);
    }

    public static void toggleStance(ServerPlayer player, IPlayerClassData data) {
        boolean now = !inStance(player);
        // Only entering is gated by NumbShell.isUp(data); leaving is not checked, and a refused
        // entry writes nothing and sends no sync.
        if (now && !NumbShell.isUp(data)) {
            player.m_5661_(Component.m_237113_("§7Nothing to draw — you are wearing nothing."), true);
            return;
        }
        // The flag is written before sync because sync builds its packet by reading the stored
        // values back.
        player.getPersistentData().m_128379_(NBT_STANCE, now);
        sync(player);
        player.m_9236_().m_5594_(null, player.m_20183_(),
                now ? net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.anvil.use")) : net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "entity.item_frame.remove_item")),
                SoundSource.PLAYERS, 0.5f, now ? 1.4f : 1.1f);
        if (now) announce(player); else player.m_5661_(
                Component.m_237113_("§8✦ weapons away"), true);
    }

    /** Drop stance without a message. */
    public static void leaveStance(ServerPlayer player) {
        if (player == null) return;
        // Reads the stored flag directly and returns when already out of stance, so a no-op sends
        // no packet and no held-item refresh.
        if (!player.getPersistentData().m_128471_(NBT_STANCE)) return;
        player.getPersistentData().m_128379_(NBT_STANCE, false);
        sync(player);
    }

    // ---- Selection ----

    /**
     * Select a slot. Selecting the slot already active SWAPS it — left hand becomes
     * right hand.
     */
    public static void selectSlot(ServerPlayer player, IPlayerClassData data, int slot) {
        int want = slot == SLOT_V ? SLOT_V : SLOT_C;
        CompoundTag pd = player.getPersistentData();

        // Choosing the active slot swaps its two shapes; choosing the other slot only switches,
        // leaving the layout as it is. With the default layout and C active, tapping C turns
        // [TWIN_SHARDS, FANG_DAGGERS, …] into [FANG_DAGGERS, TWIN_SHARDS, …], making FANG_DAGGERS
        // primary.
        if (activeSlot(player) == want) {
            // Second tap on the same slot: swap the pair. Touches no other slot.
            int[] copy = layout(player);
            int first = want * 2;
            int tmp = copy[first];
            copy[first] = copy[first + 1];
            copy[first + 1] = tmp;
            // A swap inside one pair can't create repeats, so the written array stays a valid
            // permutation.
            pd.m_128385_(NBT_LAYOUT, copy);
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.anvil.use")), SoundSource.PLAYERS, 0.4f, 1.7f);
        } else {
            pd.m_128405_(NBT_ACTIVE, want);
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.anvil.use")), SoundSource.PLAYERS, 0.5f, 1.3f);
        }
        // Both branches end here so the client and held item follow the change, and announce reads
        // the newly stored values.
        sync(player);
        announce(player);
    }

    /** Re-split the shapes. Any permutation of the shapes is accepted; anything else is refused. */
    public static void setLayout(ServerPlayer player, IPlayerClassData data, int[] wanted) {
        // An invalid layout is dropped with no message, sound or sync.
        if (!isPermutation(wanted)) return;
        // Stores a clone so later changes to the caller's array don't alter the saved layout.
        player.getPersistentData().m_128385_(NBT_LAYOUT, wanted.clone());
        sync(player);
        announce(player);
        player.m_9236_().m_5594_(null, player.m_20183_(),
                net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.anvil.land")), SoundSource.PLAYERS, 0.5f, 1.4f);
    }

    /**
     * Tells the player the active pair as primary ← secondary followed by the slot letter, e.g.
     * "[V]" when slot V is active.
     */
    private static void announce(ServerPlayer player) {
        player.m_5661_(Component.m_237113_(
                "§6✦ §f" + primary(player).displayName()
                        + " §8← §7" + secondary(player).displayName()
                        + " §8[" + (activeSlot(player) == SLOT_V ? "V" : "C") + "]"), true);
    }

    // ---- Sync ----

    public static void sync(ServerPlayer player) {
        // Sends all three values together, read back from storage, so the client gets a full
        // snapshot rather than only the field that changed.
        ModNetworking.sendToPlayer(
                new SyncShardShapePacket(
                        layout(player), activeSlot(player), inStance(player)), player);
        // Keep the real item in the player's hands in step with the stance.
        ShardbornHeldState.refresh(player);
    }
}
