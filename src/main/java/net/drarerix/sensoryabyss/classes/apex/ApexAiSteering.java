/*
 * Keeps three static, server-wide lists of timed steering orders: lure points that pull nearby
 * hostile monsters toward a spot, pins that hold a mob still, and cowers that keep a mob without a
 * target. The add methods store an absolute end tick computed from the current m_46467_ count.
 * tick() must be called regularly to apply every order and to drop expired or dead entries.
 * isPinned scans the pin list, and clearAll empties all three lists.
 */
package net.drarerix.sensoryabyss.classes.apex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ApexAiSteering {
    private ApexAiSteering() {}

    private record LurePoint(ServerLevel level, Vec3 pos, double radius, long endTick) {}
    private record Pin(Mob mob, long endTick) {}
    private record Cower(Mob mob, long endTick) {}

    private static final List<LurePoint> LURES = new ArrayList<>();
    private static final List<Pin> PINS = new ArrayList<>();
    private static final List<Cower> COWERS = new ArrayList<>();

    public static void addLure(ServerLevel level, Vec3 pos, double radius, int holdTicks) {
        // Example: holdTicks 40 at count 1000 gives endTick 1040, and the lure is removed on the
        // first tick() where the count reaches 1040.
        LURES.add(new LurePoint(level, pos, radius, level.m_46467_() + holdTicks));
    }

    public static void pin(Mob mob, int ticks) {
        PINS.add(new Pin(mob, mob.m_9236_().m_46467_() + ticks));
    }

    public static void cower(Mob mob, int ticks) {
        // The target is cleared at once, before the first tick() runs.
        mob.m_6710_(null);
        COWERS.add(new Cower(mob, mob.m_9236_().m_46467_() + ticks));
    }

    public static void tick() {
        Iterator<LurePoint> li = LURES.iterator();
        while (li.hasNext()) {
            LurePoint l = li.next();
            long now = l.level.m_46467_();
            if (now >= l.endTick) {
                li.remove();
                continue;
            }
            // Pulls only every tenth tick, over a box that spans the radius horizontally but only
            // 4 blocks up and down.
            if (now % 10 == 0) {
                AABB box = new AABB(l.pos.f_82479_ - l.radius, l.pos.f_82480_ - 4, l.pos.f_82481_ - l.radius,
                        l.pos.f_82479_ + l.radius, l.pos.f_82480_ + 4, l.pos.f_82481_ + l.radius);
                // Only living Monster instances are affected, and allied creatures per
                // MinionZombie.isAlliedCreature are skipped.
                for (Mob mob : l.level.m_6443_(Mob.class, box, m ->
                        m.m_6084_() && m instanceof Monster
                                && !MinionZombie.isAlliedCreature(m))) {
                    // The target is dropped first so the mob walks to the lure at speed 1.15
                    // instead of chasing.
                    mob.m_6710_(null);
                    mob.m_21573_().m_26519_(l.pos.f_82479_, l.pos.f_82480_, l.pos.f_82481_, 1.15D);
                }
                l.level.m_8767_(ParticleTypes.f_123798_, l.pos.f_82479_, l.pos.f_82480_ + 0.3, l.pos.f_82481_,
                        3, 0.4, 0.2, 0.4, 0.01);
            }
        }

        Iterator<Pin> pi = PINS.iterator();
        while (pi.hasNext()) {
            Pin p = pi.next();
            Mob mob = p.mob;
            if (!mob.m_6084_() || mob.m_9236_().m_46467_() >= p.endTick) {
                pi.remove();
                continue;
            }
            // hold the mob in place and force a motion sync to clients
            mob.m_20334_(0, Math.min(0, mob.m_20184_().f_82480_), 0);
            mob.m_21573_().m_26573_();
            mob.f_19864_ = true;
        }

        Iterator<Cower> ci = COWERS.iterator();
        while (ci.hasNext()) {
            Cower c = ci.next();
            if (!c.mob.m_6084_() || c.mob.m_9236_().m_46467_() >= c.endTick) {
                ci.remove();
                continue;
            }
            // Checked on every tick, so a target gained after cower() is cleared again until the
            // order ends.
            if (c.mob.m_5448_() != null) c.mob.m_6710_(null);
        }
    }

    public static boolean isPinned(LivingEntity mob) {
        for (Pin p : PINS) {
            // Uses reference identity, and a mob pinned twice stays pinned until its last pin
            // expires.
            if (p.mob == mob) return true;
        }
        return false;
    }

    public static void clearAll() {
        LURES.clear();
        PINS.clear();
        COWERS.clear();
    }
}
