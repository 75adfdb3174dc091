package net.drarerix.sensoryabyss.event;

import java.util.List;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ClassMilestones;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Watches every server player periodically and announces any newly-crossed {@link ClassMilestones milestone} to the player (action-bar) + plays a soft chime. The announced count is
 *  stored on persistent data so reconnect doesn't re-announce. If fewer milestones are reached than were announced, the count is lowered without announcing. */
@EventBusSubscriber(modid = "sensoryabyss")
public final class ClassMilestoneHandler {
    private ClassMilestoneHandler() {}

    private static final String NBT_ANNOUNCED = "SA_MilestonesAnnounced";
    /** Poll cadence — no need to check every tick. */
    private static final int CHECK_INTERVAL_TICKS = 40;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // This runs on every 40th tick of the player, so about once every two seconds.
        if (sp.tickCount % CHECK_INTERVAL_TICKS != 0) return;

        PlayerClassData data = (PlayerClassData) Caps.get(sp, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null || !data.hasClass()) return;

        List<ClassMilestones.Milestone> reached = ClassMilestones.reached(data, sp.level());
        // A missing key reads as 0, so a player with no record gets an announcement for the newest
        // milestone they have already reached.
        int shown = sp.getPersistentData().getInt(NBT_ANNOUNCED);
        if (reached.size() < shown) {
            // Fewer reached than announced — just re-base, don't re-announce.
            sp.getPersistentData().putInt(NBT_ANNOUNCED, reached.size());
            return;
        }
        if (reached.size() == shown) return; // nothing new

        // If several milestones were crossed between polls, only the last one in the list is
        // shown. The stored count still jumps past all of them.
        ClassMilestones.Milestone m = reached.get(reached.size() - 1); // announce the newest only
        // The count is stored before the message, so the same count is never announced twice.
        sp.getPersistentData().putInt(NBT_ANNOUNCED, reached.size());

        ChatFormatting accent = m.kind() == ClassMilestones.Kind.VFX ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GOLD;
        // Passing true shows the text on the action bar rather than in chat.
        sp.displayClientMessage(
                Component.literal("✦ ").withStyle(accent)
                        .append(Component.literal(m.title()).withStyle(ChatFormatting.WHITE))
                        .append(Component.literal(" — " + m.detail()).withStyle(ChatFormatting.GRAY)),
                true);
        // A null player here means the wearer hears the chime as well as those nearby. VFX
        // milestones get the lower pitch.
        sp.level().playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.5f,
                m.kind() == ClassMilestones.Kind.VFX ? 0.8f : 1.2f);
    }
}
