package net.drarerix.sensoryabyss.client.keybinds;

import java.util.Collections;
import java.util.EnumSet;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Key conflict context for class ability mappings. It is active in game
 * for a player whose class is in its population, and two contexts conflict
 * when their populations overlap. The population is the owner class, plus
 * the Shattered when the context is shared with them.
 */
@OnlyIn(Dist.CLIENT)
public final class ClassKeyContext implements IKeyConflictContext {

    /** Class contexts, shared with the Shattered. */
    public static final ClassKeyContext BLINDED   = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_BLINDED,   true);
    public static final ClassKeyContext DEAFENED  = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_DEAFENED,  true);
    public static final ClassKeyContext NUMB      = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_NUMB,      true);
    public static final ClassKeyContext ANOSMIAC  = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_ANOSMIAC,  true);
    public static final ClassKeyContext UNFED     = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_UNFED,     true);
    /**
     * Its population is only the Shattered, but it still conflicts with every shared class context
     * through that member.
     */
    public static final ClassKeyContext SHATTERED = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_SHATTERED, false);

    /** Subclass contexts, scoped to their owner class only. */
    public static final ClassKeyContext BLINDED_SUB  = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_BLINDED, false);
    public static final ClassKeyContext NUMB_SUB     = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_NUMB, false);
    public static final ClassKeyContext ANOSMIAC_SUB = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_ANOSMIAC, false);
    public static final ClassKeyContext UNFED_SUB    = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_UNFED, false);
    public static final ClassKeyContext DEAFENED_SUB = new ClassKeyContext(IPlayerClassData.AfflictionClass.THE_DEAFENED, false);

    private final IPlayerClassData.AfflictionClass owner;
    /** Whether the Shattered also belong to this context's population. */
    private final boolean sharedWithShattered;

    private ClassKeyContext(IPlayerClassData.AfflictionClass owner, boolean sharedWithShattered) {
        this.owner = owner;
        this.sharedWithShattered = sharedWithShattered;
    }

    public IPlayerClassData.AfflictionClass owner() { return owner; }

    private EnumSet<IPlayerClassData.AfflictionClass> population() {
        EnumSet<IPlayerClassData.AfflictionClass> pop = EnumSet.of(owner);
        if (sharedWithShattered) {
            pop.add(IPlayerClassData.AfflictionClass.THE_SHATTERED);
        }
        return pop;
    }

    @Override
    public boolean isActive() {
        // Inactive whenever the in-game context is, e.g. while a screen is open.
        if (!KeyConflictContext.IN_GAME.isActive()) return false;
        // No player means there is no class to match.
        if (Minecraft.m_91087_().f_91074_ == null) return false;
        return population().contains(ClientCache.afflictionClass);
    }

    /** True if the class is in the population; a missing or NONE class matches every context. */
    public boolean appliesTo(IPlayerClassData.AfflictionClass cls) {
        if (cls == null || cls == IPlayerClassData.AfflictionClass.NONE) return true;
        return population().contains(cls);
    }

    @Override
    public boolean conflicts(IKeyConflictContext other) {
        if (other instanceof ClassKeyContext o) {
            // E.g. BLINDED and DEAFENED conflict because both contain the Shattered, while
            // BLINDED_SUB and DEAFENED_SUB do not.
            return !Collections.disjoint(population(), o.population());
        }
        // Any context that is not a ClassKeyContext counts as conflicting, so class mappings are
        // always checked against those mappings.
        return true;
    }
}
