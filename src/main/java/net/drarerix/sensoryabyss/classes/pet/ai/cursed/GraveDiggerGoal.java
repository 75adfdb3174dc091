package net.drarerix.sensoryabyss.classes.pet.ai.cursed;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.classes.pet.ai.IPetClassGoal;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetBinding;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Stray Dog perk — "Grave Digger".
 *
 * <p>Every 2 minutes, while near its owner, the dog digs up a random item
 * that drops at the owner's feet.</p>
 */
public class GraveDiggerGoal extends Goal implements IPetClassGoal {

    /** Cooldown between digs: 2 minutes. */
    private static final int COOLDOWN_TICKS = 2400;
    /** Maximum squared distance from the owner at which the dog digs. */
    private static final int FOLLOW_RADIUS_SQR = 256;

    private final TamableAnimal pet;
    /**
     * Zero means the first dig is available as soon as the owner is close.
     */
    private long nextDig = 0L;

    public GraveDiggerGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || !CursedPetBinding.isPerkActive(pet)) return false;
        if (!(pet.m_269323_() instanceof Player owner)) return false;
        // Only dig when the dog is within a reasonable radius of its owner — we
        // don't actually move the dog, we just produce loot drops near the owner.
        if (pet.m_20280_(owner) > FOLLOW_RADIUS_SQR) return false;
        long now = pet.m_9236_().m_46467_();
        return now >= nextDig;
    }

    @Override
    public void m_8056_() {
        Player owner = (Player) pet.m_269323_();
        // The owner may be gone by the time the dig runs.
        if (owner == null) return;
        ServerLevel level = (ServerLevel) pet.m_9236_();
        ItemStack stack = rollLoot(level);
        ItemEntity drop = new ItemEntity(level,
                owner.m_20185_(), owner.m_20186_() + 0.2, owner.m_20189_(), stack);
        // Zero velocity keeps the drop at the owner's feet instead of scattering it.
        drop.m_20256_(Vec3.f_82478_);
        level.m_7967_(drop);

        // 5% chance: one other item entity lying next to the owner is removed
        if (level.m_213780_().m_188501_() < 0.05f) {
            // Scans 2 blocks around the owner's box. The fresh drop is skipped so the dug item
            // itself survives, and only the first other item found is removed.
            for (ItemEntity nearby : level.m_45976_(ItemEntity.class, owner.m_20191_().m_82400_(2.0))) {
                if (nearby != drop) {
                    nearby.m_146870_();
                    break;
                }
            }
        }

        level.m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                SoundEvents.f_11951_, SoundSource.NEUTRAL, 0.4f, 1.2f);
        // Cooldown restarts only after a dig. While the owner is out of range no dig happens and
        // the deadline just passes.
        nextDig = level.m_46467_() + COOLDOWN_TICKS;
    }

    @Override
    public boolean m_8045_() { return false; }

    /** Picks the dug-up item: rare, uncommon or common. */
    private ItemStack rollLoot(ServerLevel level) {
        // Split: below 0.05 is 5%, 0.05 up to 0.4 is 35%, the remaining 60% gets the last item.
        float r = level.m_213780_().m_188501_();
        if (r < 0.05f) return new ItemStack(Items.f_42616_);
        if (r < 0.4f) return new ItemStack(Items.f_42401_);
        return new ItemStack(Items.f_42500_);
    }
}
