/*
 * Carries a Shattered player's level-up ability picks from client to server, where handle checks
 * class, level, pick count and pool membership before recording anything. The buffer constructor
 * reads what encode writes, in the same order: the level as an int, then a count and that many ID
 * strings. On the server thread, accepted IDs are added to the drafted set and active ones are
 * placed in loadout slots. The level is then marked chosen, draft and class state are synced back,
 * attributes and element forging are reapplied, and the lowest level still waiting on a choice
 * screen is opened.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.drarerix.sensoryabyss.progression.ProgressionAttributeHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * CLIENT → SERVER: the player has confirmed a level-up draft.
 * Server validates that the selected IDs are from the pool draftable at
 * {@code level} and that exactly {@link ShatteredAbility#picksForLevel(int)}
 * distinct IDs were sent (or the whole pool, if it is smaller), then records them.
 */
public class ShatteredDraftPacket {
    private final int level;
    private final List<String> abilityIds;

    public ShatteredDraftPacket(int level, List<String> abilityIds) {
        this.level      = level;
        this.abilityIds = abilityIds;
    }

    public ShatteredDraftPacket(FriendlyByteBuf buf) {
        this.level = buf.readInt();
        // The count is floored at zero, so a negative value yields an empty list. The initial
        // capacity is also capped by the bytes left to read, so the claimed count alone does not
        // size the list.
        int n = Math.max(0, buf.m_130242_());
        this.abilityIds = new ArrayList<>(Math.min(n, buf.readableBytes()));
        for (int i = 0; i < n; i++) abilityIds.add(buf.m_130277_());
    }

    public static void encode(ShatteredDraftPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.level);
        buf.m_130130_(pkt.abilityIds.size());
        for (String id : pkt.abilityIds) buf.m_130070_(id);
    }

    public static void handle(ShatteredDraftPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Validation and capability changes run on the main server thread through enqueueWork,
        // while setPacketHandled below is called straight away, outside the queued task.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
                if (data.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_SHATTERED) return;
                // A draft for a level above the player's current class level is refused. Levels at
                // or below it are accepted, which lets an earlier unresolved screen be answered
                // later.
                if (data.getClassLevel() < pkt.level) return;
                int needed = ShatteredAbility.picksForLevel(pkt.level);
                if (needed <= 0) return;
                if (data.hasChoiceForLevel(pkt.level)) return; // already drafted at this level
                List<ShatteredAbility> pool = ShatteredAbility.draftableAt(pkt.level, data);
                Set<String> valid = new HashSet<>();
                for (ShatteredAbility a : pool) valid.add(a.id);
                List<String> accepted = new ArrayList<>();
                // Keeps only IDs that are in the pool and drops repeats, in first-seen order:
                // sending [a, a, b] with both in the pool gives [a, b].
                for (String id : pkt.abilityIds) {
                    if (valid.contains(id) && !accepted.contains(id)) accepted.add(id);
                }
                // If the pool is smaller than the pick count, the whole pool must be taken. With
                // needed 3 and a pool of 2, exactly 2 accepted IDs are required, and any other
                // count leaves the data untouched.
                int want = Math.min(needed, pool.size());
                if (accepted.size() != want) return;     // malformed / cheating packet
                for (String id : accepted) {
                    data.addDraftedAbility(id);
                    // Put each active ability into the first empty loadout slot.
                    ShatteredAbility ab = ShatteredAbility.fromId(id);
                    if (ab != null && ab.isActive()) {
                        // Six loadout slots are scanned. If none is empty, the active ability is
                        // still drafted but does not enter the loadout.
                        for (int s = 0; s < 6; s++) {
                            String cur = data.getLoadoutSlot(s);
                            if (cur == null || cur.isEmpty()) { data.setLoadoutSlot(s, id); break; }
                        }
                    }
                }
                // The level is marked only after every ability is recorded, so the
                // hasChoiceForLevel check above turns away a repeat packet for the same level.
                data.markChoiceMade(pkt.level);
                ModNetworking.sendToPlayer(new SyncShatteredDraftPacket(data), player);
                ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);
                ProgressionAttributeHandler.applyAll(player, data);
                ElementForgingManager.apply(player, data);
                player.m_5661_(Component.m_237113_(
                        "§d✦ Draft locked in (" + accepted.size() + " abilities)."), true);
                // Chain to the next level that still has an unresolved choice screen.
                int currentLevel = data.getClassLevel();
                // Levels are scanned upward from 2, and only the first one that lacks a choice and
                // has a screen is sent. Confirming that screen runs this scan again.
                for (int lvl = 2; lvl <= currentLevel; lvl++) {
                    if (!data.hasChoiceForLevel(lvl)
                            && ClassProgressionHandler.levelHasScreen(data, lvl)) {
                        ClassProgressionHandler.sendLevelScreen(player, data, lvl);
                        break;
                    }
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
