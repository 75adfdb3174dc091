package net.drarerix.sensoryabyss.event;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ClassMilestones;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Watches every server player periodically and announces any newly-crossed {@link ClassMilestones milestone} to the player (action-bar) + plays a soft chime. The announced count is
 *  stored on persistent data so reconnect doesn't re-announce. If fewer milestones are reached than were announced, the count is lowered without announcing. */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ClassMilestoneHandler {
    private ClassMilestoneHandler() {}

    private static final String NBT_ANNOUNCED = "SA_MilestonesAnnounced";
    /** Poll cadence — no need to check every tick. */
    private static final int CHECK_INTERVAL_TICKS = 40;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // This runs on every 40th tick of the player, so about once every two seconds.
        if (sp.f_19797_ % CHECK_INTERVAL_TICKS != 0) return;

        PlayerClassData data = (PlayerClassData) sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (data == null || !data.hasClass()) return;

        List<ClassMilestones.Milestone> reached = ClassMilestones.reached(data, sp.m_9236_());
        // A missing key reads as 0, so a player with no record gets an announcement for the newest
        // milestone they have already reached.
        int shown = sp.getPersistentData().m_128451_(NBT_ANNOUNCED);
        if (reached.size() < shown) {
            // Fewer reached than announced — just re-base, don't re-announce.
            sp.getPersistentData().m_128405_(NBT_ANNOUNCED, reached.size());
            return;
        }
        if (reached.size() == shown) return; // nothing new

        // If several milestones were crossed between polls, only the last one in the list is
        // shown. The stored count still jumps past all of them.
        ClassMilestones.Milestone m = reached.get(reached.size() - 1); // announce the newest only
        // The count is stored before the message, so the same count is never announced twice.
        sp.getPersistentData().m_128405_(NBT_ANNOUNCED, reached.size());

        ChatFormatting accent = m.kind() == ClassMilestones.Kind.VFX ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GOLD;
        // Passing true shows the text on the action bar rather than in chat.
        sp.m_5661_(
                Component.m_237113_("✦ ").m_130940_(accent)
                        .m_7220_(Component.m_237113_(m.title()).m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_(" — " + m.detail()).m_130940_(ChatFormatting.GRAY)),
                true);
        // A null player here means the wearer hears the chime as well as those nearby. VFX
        // milestones get the lower pitch.
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.amethyst_block.resonate")),
                SoundSource.PLAYERS, 0.5f,
                m.kind() == ClassMilestones.Kind.VFX ? 0.8f : 1.2f);
    }
}
