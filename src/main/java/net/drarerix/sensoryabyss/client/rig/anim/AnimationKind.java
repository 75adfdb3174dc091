package net.drarerix.sensoryabyss.client.rig.anim;

import java.util.Locale;

import net.drarerix.sensoryabyss.client.rig.BlendMode;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * What an animation is <em>for</em> - which decides its priority, how it
 * blends, how long it fades in and out, and how long it legitimately lasts.
 */
@OnlyIn(Dist.CLIENT)
public enum AnimationKind {

    /** Ambient life. Blends additively so it never erases anything that is playing. */
    IDLE   (100, BlendMode.ADDITIVE, 6,  6, Lifespan.AMBIENT),

    /** The gait. */
    LOCOMOTION(120, BlendMode.OVERRIDE, 5, 5, Lifespan.AMBIENT),

    /** Deliberate expression. The default for unknown or missing names. */
    GESTURE(400, BlendMode.OVERRIDE, 4, 5, Lifespan.DELIBERATE),

    /** Movement with a purpose. */
    COMBAT (420, BlendMode.OVERRIDE, 2, 3, Lifespan.COMBAT),

    /** The body overruling itself. Outranks everything but executions and cinematics. */
    REACTION(440, BlendMode.OVERRIDE, 1, 4, Lifespan.REACTION),

    /** Attention that is healing rather than harming. */
    HEALING(410, BlendMode.OVERRIDE, 8, 10, Lifespan.DELIBERATE),

    /** A kill. Outranks everything except a cinematic. */
    EXECUTION(580, BlendMode.OVERRIDE, 6, 12, Lifespan.EXECUTION),

    /** A cutscene. Highest priority, measured with the execution lifespan. */
    CINEMATIC(590, BlendMode.OVERRIDE, 6, 12, Lifespan.EXECUTION);

    /**
     * Priority orders layers: CINEMATIC 590, EXECUTION 580, REACTION 440, COMBAT 420, HEALING 410,
     * GESTURE 400, LOCOMOTION 120, IDLE 100.
     */
    private final int priority;
    private final BlendMode blend;
    private final int fadeInTicks;
    private final int fadeOutTicks;
    private final Lifespan lifespan;

    AnimationKind(int priority, BlendMode blend, int fadeInTicks, int fadeOutTicks, Lifespan lifespan) {
        this.priority = priority;
        this.blend = blend;
        this.fadeInTicks = fadeInTicks;
        this.fadeOutTicks = fadeOutTicks;
        this.lifespan = lifespan;
    }

    public int priority() { return priority; }
    public BlendMode blend() { return blend; }
    public int fadeInTicks() { return fadeInTicks; }
    public int fadeOutTicks() { return fadeOutTicks; }

    /** What this kind of thing should last. */
    public Lifespan lifespan() { return lifespan; }

    /**
     * Null and unrecognised names both become GESTURE. Matching ignores case, and Locale.ROOT
     * keeps the upper-casing independent of the system locale.
     */
    public static AnimationKind byName(String name) {
        if (name == null) return GESTURE;
        try { return valueOf(name.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException e) { return GESTURE; }
    }

    /**
     * Whether {@code name} actually is a kind, rather than something
     * {@link #byName} would quietly answer GESTURE. A null name counts as
     * known, since it simply asks for the default.
     * <p>
     * That silent default is how a mistyped kind goes unnoticed.
     */
    public static boolean isKnown(String name) {
        if (name == null) return true;
        // Uses the same lookup as byName, so the two always agree on which names are known.
        try { valueOf(name.toUpperCase(Locale.ROOT)); return true; }
        catch (IllegalArgumentException e) { return false; }
    }
}
