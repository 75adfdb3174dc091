/*
 * Drives a stalker that paths toward its pursued player at 0.7 speed and stops whenever a player
 * starts looking at it. A gaze sets pursuit if none is set and puts a freeze counter at 60, which
 * each onHunterTick call lowers by 4. Once unfrozen and within 3 blocks, it offers an attack. A
 * hit damages the player, applies two effects, shuffles the hotbar and teleports the Ravelborn 8
 * to 12 blocks away to a dark standing spot.
 */
package net.drarerix.sensoryabyss.entity.horror.hunter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.drarerix.sensoryabyss.horror.HorrorPrivateAudio;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.InventoryShufflePacket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Wanderer that freezes when looked at; after striking it shuffles the hotbar and blinks away into the dark. */
public class RavelbornEntity extends HunterEntityBase {

    /**
     * Positive while frozen; a new gaze resets it to 60 even mid-freeze, so repeated looks keep it
     * still.
     */
    private int freezeTicksLeft = 0;

    public RavelbornEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        f_21364_ = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new StitchedAttackGoal(this));
        f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.5));
        f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 16f));
        f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    @Override
    protected void onPlayerGazeBegan(ServerPlayer player) {
        if (!isInPursuit()) setPursuit(player);
        freezeTicksLeft = 60;
        HorrorPrivateAudio.playFor(player, ModSoundEvents.HORROR_HUMMING.get(), 0.6f, 0.7f);
    }

    @Override
    protected void onHunterTick(@Nullable ServerPlayer pursuit) {
        if (freezeTicksLeft > 0) {
            // Goes from 60 to exactly 0 in 15 calls, since 60 is a multiple of 4.
            freezeTicksLeft -= 4;
            m_21573_().m_26573_();
            // Only horizontal velocity is zeroed, so a frozen Ravelborn still falls.
            m_20334_(0, m_20184_().f_82480_, 0);
            return;
        }
        if (pursuit != null) {
            m_21573_().m_5624_(pursuit, 0.7D);
        }
    }

    @Override
    @Nullable
    protected HunterEntityBase.HunterAttack pickAttackTelegraph(ServerPlayer target) {
        if (target == null) return null;
        // No attack is chosen while frozen, so a watched Ravelborn cannot start a strike.
        if (freezeTicksLeft > 0) return null;
        if (m_20280_(target) > 9.0) return null; // 3-block arrival range
        return new HunterEntityBase.HunterAttack(
                10, 4, 18,
                DamageTypes.f_268566_.m_135782_(),
                5.0f,
                true,
                null,
                ModSoundEvents.HORROR_WALL_SCRATCHES.get(),
                (h, t) -> {
                    // Deals 4 to just under 6 damage, then applies two 100-tick effects, the
                    // second at amplifier 1.
                    t.m_6469_(t.m_269291_().m_269333_(h), 4.0f + h.m_217043_().m_188501_() * 2f);
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
                    t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
                    shuffleHotbar(t);
                    // The lambda receives the attacker as h; the pattern check binds it as a
                    // Ravelborn before calling the private teleport.
                    if (h instanceof RavelbornEntity r) r.teleportAwayFrom(t);
                });
    }

    private void teleportAwayFrom(ServerPlayer target) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        RandomSource rng = sl.f_46441_;
        // Unit vector from the player toward the Ravelborn, so the jump carries it farther from
        // the player by 8 to 12 blocks.
        Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82541_();
        double dist = 8 + rng.m_188500_() * 4;
        Vec3 candidate = m_20182_().m_82549_(away.m_82490_(dist));
        BlockPos approx = BlockPos.m_274446_(candidate);
        // Checks 13 heights from 6 below to 6 above the candidate, lowest first, for a loaded spot
        // with solid ground, two air blocks and block light under 4. If none passes, the Ravelborn
        // stays where it is.
        for (int dy = -6; dy <= 6; dy++) {
            BlockPos p = approx.m_7918_(0, dy, 0);
            if (!sl.m_46749_(p)) continue;
            if (sl.m_8055_(p.m_7495_()).m_280296_()
                    && sl.m_8055_(p).m_60795_()
                    && sl.m_8055_(p.m_7494_()).m_60795_()
                    && sl.m_45517_(LightLayer.BLOCK, p) < 4) {
                m_6021_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
                return;
            }
        }
    }

    private static void shuffleHotbar(ServerPlayer target) {
        Inventory inv = target.m_150109_();
        List<ItemStack> hotbar = new ArrayList<>();
        // All nine stacks are read before any slot is written, so each stack ends up in exactly
        // one new slot and none is duplicated or lost.
        for (int i = 0; i < 9; i++) hotbar.add(inv.m_8020_(i));
        // A new java.util.Random seeded from the player's own random source decides the order.
        Collections.shuffle(hotbar, new Random(target.m_217043_().m_188505_()));
        for (int i = 0; i < 9; i++) inv.m_6836_(i, hotbar.get(i));
        // Syncs the rearranged slots to the client through the player's inventory menu before the
        // custom shuffle packet is sent.
        target.f_36096_.m_38946_();
        ModNetworking.sendToPlayer(new InventoryShufflePacket(), target);
    }
}
