// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.GoalSelector: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class GoalSelector {
    private final List<WrappedGoal> availableGoals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_262460_(Predicate<Goal> filter) {
        availableGoals.removeIf(w -> {
            if (!filter.test(w.m_26015_())) return false;
            w.m_8041_();
            return true;
        });
    }

    public Set<WrappedGoal> m_148105_() {
        return availableGoals.stream().collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }

    /**
     * Every usable goal starts here, whatever its priority or flags; the game lets only the
     * highest-priority goal hold each flag.
     */
    public void m_25373_() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_()) {
                if (!w.m_8045_()) w.m_8041_();
            } else if (w.m_8036_()) {
                w.m_8056_();
            }
        }
        for (WrappedGoal w : new ArrayList<>(availableGoals)) if (w.m_7620_()) w.m_8037_();
    }
}
