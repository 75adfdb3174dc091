/*
 * Chases its target and records where the target has been, then sends the target back to an older
 * spot on contact. Each horror tick adds a position sample every fifth call to a bounded deque,
 * then either halts in bright block light or paths toward the target. Once within 1.5 blocks it
 * teleports the target to the oldest sample and despawns. The history is written to and read from
 * the entity's saved tag, so a reload keeps the same return point.
 */
package net.drarerix.sensoryabyss.entity.horror.disruptor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;

import net.drarerix.sensoryabyss.dimension.labyrinth.LabyrinthDimensionType;
import net.drarerix.sensoryabyss.entity.horror.HorrorEntityBase;
import net.drarerix.sensoryabyss.horror.DespawnReasons;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Returner — Disruptor.
 *
 * <p>Slow walker (movement speed 0.18) that records its target's recent
 * positions. On touch it sends the player back to the oldest recorded
 * position and despawns. It stops while standing in block light above 7.
 */
public class ReturnerEntity extends HorrorEntityBase {

    /** Rolling history of the target's positions, at most 30 samples. */
    private final Deque<Vec3> targetHistory = new ArrayDeque<>(32);
    /**
     * Counts horror ticks since the last sample; it runs from 0 to 4 and is reset on the fifth
     * call.
     */
    private int historySampleCounter = 0;

    public ReturnerEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return HorrorEntityBase.createBaseAttributes()
            .m_22268_(Attributes.f_22279_, 0.18);
    }

    @Override
    public Set<String> getPsychologicalTags() {
        return Set.of("disruptor", "kinetic");
    }

    @Override
    protected void onHorrorTick(ServerPlayer target) {
        // Sample the player's position every 5 horror ticks; cap history at 30 entries.
        historySampleCounter++;
        // With 30 samples taken five horror ticks apart, the oldest entry is about 150 horror
        // ticks behind the player's current position.
        if (historySampleCounter >= 5) {
            historySampleCounter = 0;
            targetHistory.addLast(target.m_20182_());
            while (targetHistory.size() > 30) targetHistory.removeFirst();
        }
        // Light-floor gate — in bright block light, it stops.
        BlockPos myPos = this.m_20183_();
        // Sampling has already run at this point, so the history keeps growing while the Returner
        // stands still in light of 8 or more.
        if (this.m_9236_().m_45517_(LightLayer.BLOCK, myPos) > 7) {
            this.m_21573_().m_26573_();
            return;
        }
        // Returning here also skips the touch check, so the player cannot be sent back while the
        // Returner stands in bright light.
        this.m_21573_().m_5624_(target, 0.8);
        // The squared distance is compared with 2.25, which is 1.5 × 1.5, so this avoids a square
        // root.
        if (this.m_20280_(target) < 2.25) {
            triggerReturn(target);
        }
    }

    private void triggerReturn(ServerPlayer target) {
        // Touching before any sample exists has no return point, so it only despawns.
        if (targetHistory.isEmpty()) {
            cleanDespawn(DespawnReasons.CONDITION_LOST);
            return;
        }
        // The head of the deque is the oldest sample because new samples go on the tail and the
        // trim removes from the head.
        Vec3 oldest = targetHistory.peekFirst();
        if (oldest == null) {
            cleanDespawn(DespawnReasons.CONDITION_LOST);
            return;
        }
        if (LabyrinthDimensionType.is(this.m_9236_())) {
            target.m_6021_(oldest.f_82479_, oldest.f_82480_, oldest.f_82481_);
        } else {
            target.m_6021_(oldest.f_82479_, oldest.f_82480_, oldest.f_82481_);
        }
        target.m_5661_(
            Component.m_237113_("§5§oYou were here, and the moment took you back.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true
        );
        cleanDespawn(DespawnReasons.CONDITION_LOST);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag list = new ListTag();
        for (Vec3 v : targetHistory) {
            CompoundTag e = new CompoundTag();
            e.m_128347_("x", v.f_82479_); e.m_128347_("y", v.f_82480_); e.m_128347_("z", v.f_82481_);
            list.add(e);
        }
        tag.m_128365_("targetHistory", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Clearing first stops loaded samples from being added after any already held.
        targetHistory.clear();
        // Type 9 is the list tag and 10 the compound tag, matching how the entries are written.
        if (tag.m_128425_("targetHistory", 9)) {
            ListTag list = tag.m_128437_("targetHistory", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                targetHistory.addLast(new Vec3(e.m_128459_("x"), e.m_128459_("y"), e.m_128459_("z")));
            }
        }
    }

    @Nullable
    @Override
    protected DespawnReasons evaluateDespawn(ServerPlayer target) {
        if (targetChangedDimension(target)) return DespawnReasons.PLAYER_LEFT;
        if (getAgeTicks() > 2400) return DespawnReasons.TIMED_OUT;
        return null;
    }
}
