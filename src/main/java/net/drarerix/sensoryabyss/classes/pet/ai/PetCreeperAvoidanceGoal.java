/*
 * Moves a tamed, standing pet away from a creeper that is about to explode. The start check finds
 * the nearest priming creeper within 6 blocks and stores it in danger, which flee and the continue
 * check share; stop clears it. The pet keeps fleeing while that creeper stays alive, priming and
 * closer than 9 blocks. It repaths every 7 ticks or when its path ends, and drops any creeper
 * target each tick.
 */
package net.drarerix.sensoryabyss.classes.pet.ai;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.Vec3;

public class PetCreeperAvoidanceGoal
        extends Goal
        implements IPetClassGoal {

    private static final double DANGER_RADIUS = 6.0;
    private static final double SAFE_RADIUS   = 9.0;
    private static final double FLEE_SPEED    = 1.35;

    private final TamableAnimal pet;
    private Creeper danger;
    private int repathTicker;

    public PetCreeperAvoidanceGoal(TamableAnimal pet) {
        this.pet = pet;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || pet.m_21827_()) return false;

        danger = nearestPrimingCreeper(DANGER_RADIUS);
        return danger != null;
    }

    @Override
    public boolean m_8045_() {
        if (danger == null || !danger.m_6084_()) return false;
        if (!isPriming(danger)) return false;

        // Fleeing begins inside 6 blocks but lasts until 9 blocks (81 squared), so the pet does
        // not flicker between fleeing and idling at the edge.
        double distSq = pet.m_20280_(danger);
        return distSq < SAFE_RADIUS * SAFE_RADIUS;
    }

    @Override
    public void m_8056_() {
        repathTicker = 0;

        if (pet.m_5448_() instanceof Creeper) {
            pet.m_6710_(null);
        }

        flee();
    }

    @Override
    public void m_8041_() {
        danger = null;
        pet.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (pet.m_5448_() instanceof Creeper) {
            pet.m_6710_(null);
        }

        if (repathTicker++ % 7 == 0 || pet.m_21573_().m_26571_()) {
            flee();
        }
    }

    private void flee() {
        if (danger == null) return;

        // A null result leaves the current path unchanged.
        Vec3 away = DefaultRandomPos.m_148407_(pet, 10, 5, danger.m_20182_());
        if (away != null) {
            pet.m_21573_().m_26519_(
                    away.f_82479_,
                    away.f_82480_,
                    away.f_82481_,
                    FLEE_SPEED
            );
        }
    }

    private Creeper nearestPrimingCreeper(double radius) {
        // The box is the pet's bounds grown by the radius, so a creeper near a corner can be
        // slightly farther than 6 blocks away; an empty list yields null.
        List<Creeper> creepers = pet.m_9236_().m_6443_(
                Creeper.class,
                pet.m_20191_().m_82400_(radius),
                c -> c.m_6084_() && isPriming(c)
        );

        Creeper nearest = null;
        double best = Double.MAX_VALUE;

        for (Creeper c : creepers) {
            double d = pet.m_20280_(c);
            if (d < best) {
                best = d;
                nearest = c;
            }
        }

        return nearest;
    }

    private boolean isPriming(Creeper c) {
        // The last case counts a creeper whose target is this pet within 4.5 blocks (20.25 = 4.5
        // squared) as priming.
        return c.m_32310_() > 0
                || c.m_32311_()
                || (c.m_5448_() == pet && c.m_20280_(pet) < 20.25);
    }
}
