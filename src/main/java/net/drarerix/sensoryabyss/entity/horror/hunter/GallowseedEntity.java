/*
 * Defines a hunter that, on each base-class update, walks toward its pursued player at speed 0.55
 * and drops the pursuit once that player is more than 32 blocks away. Its goals float, attack,
 * stroll and look around. Its single attack is a short-range parryable swipe, and the attack's
 * applier deals 8 to 10 damage and flings the victim away.
 */
package net.drarerix.sensoryabyss.entity.horror.hunter;

import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Gallowseed hunter. Walks toward its pursuit target and drops the pursuit
 * once the target is more than 32 blocks away.
 */
public class GallowseedEntity extends HunterEntityBase {

	public GallowseedEntity(EntityType<? extends Monster> type, Level level) {
		super(type, level);
		this.f_21364_ = 16;
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Monster.m_33035_()
				.m_22268_(Attributes.f_22276_, 60.0D)
				.m_22268_(Attributes.f_22279_, 0.18D)
				.m_22268_(Attributes.f_22281_, 9.0D)
				.m_22268_(Attributes.f_22282_, 1.5D)
				.m_22268_(Attributes.f_22277_, 32.0D)
				.m_22268_(Attributes.f_22278_, 0.95D);
	}

	@Override
	protected void m_8099_() {
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		// Lower numbers take precedence, so attacking outranks strolling and looking around.
		this.f_21345_.m_25352_(1, new StitchedAttackGoal(this));
		this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.4D));
		this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 16.0F));
		this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
	}

	@Override
	protected void onHunterTick(@Nullable ServerPlayer pursuit) {
		if (pursuit == null) return;
		// Comparing squared distance against 32² = 1024 avoids a square root; a player 33 blocks
		// away gives 1089 and ends the pursuit.
		if (m_20280_(pursuit) > 32.0 * 32.0) {
			onPursuitBroken();
			// Returning here keeps the hunter from navigating toward a target it has just dropped.
			return;
		}
		m_21573_().m_5624_(pursuit, 0.55);
	}

	/**
	 * Sole attack: a parryable swipe within 10 blocks that deals 8-10 damage
	 * and knocks the target away.
	 */
	@Override
	@Nullable
	protected HunterAttack pickAttackTelegraph(ServerPlayer target) {
		if (target == null) return null;
		// Beyond 10 blocks (a squared distance of 100) no attack is offered, and null tells the
		// caller there is none.
		if (m_20280_(target) > 10.0 * 10.0) return null;
		return new HunterAttack(
				20,
				5,
				30,
				DamageTypes.f_268566_.m_135782_(),
				9.0F,
				true,
				null,
				ModSoundEvents.HORROR_CREAK.get(),
				(hunter, victim) -> {
					// The damage is 8 plus a random fraction scaled by 2, so it falls between 8
					// and 10, around the listed base of 9.
					victim.m_6469_(victim.m_269291_().m_269333_(hunter), 8.0F + hunter.m_217043_().m_188501_() * 2.0F);
					// This is the unit direction from the hunter to the victim, scaled to length
					// 1.2; the next line keeps only its horizontal parts and sets a fixed upward
					// 0.4.
					Vec3 kb = victim.m_20182_().m_82546_(hunter.m_20182_()).m_82541_().m_82490_(1.2);
					victim.m_20334_(kb.f_82479_, 0.4, kb.f_82481_);
					victim.f_19864_ = true;
				});
	}
}
