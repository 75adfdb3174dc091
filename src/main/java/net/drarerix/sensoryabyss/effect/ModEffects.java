/*
 * Holds one Forge DeferredRegister for mob effects under the sensoryabyss namespace and declares
 * nine effects on it, each by registry name and constructor reference. register(IEventBus) must be
 * called with the mod's event bus so the entries get created. Until that registry event has fired,
 * each RegistryObject holds no value.
 */
package net.drarerix.sensoryabyss.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    /**
     * Every effect below goes into this one register, so each registry name must be unique within
     * it.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
        DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "sensoryabyss");

    /**
     * The constructor reference defers building the effect until the register fires, instead of at
     * class load.
     */
    public static final RegistryObject<MobEffect> ENHANCED_BLINDNESS = MOB_EFFECTS.register("enhanced_blindness", 
        BlindnessEffect::new);
    
    public static final RegistryObject<MobEffect> DEAFENED = MOB_EFFECTS.register("deafened", 
        DeafenedEffect::new);
    
    public static final RegistryObject<MobEffect> FROSTBITE = MOB_EFFECTS.register("frostbite", 
        FrostBiteEffect::new);
    
    public static final RegistryObject<MobEffect> BLEEDING = MOB_EFFECTS.register("bleeding", 
        BleedingEffect::new);
    
    public static final RegistryObject<MobEffect> SCENT_MARKED = MOB_EFFECTS.register("scent_marked", 
        ScentMarkedEffect::new);
    
    public static final RegistryObject<MobEffect> VOID_TOUCHED = MOB_EFFECTS.register("void_touched", 
        VoidTouchedEffect::new);
    
    public static final RegistryObject<MobEffect> RESONATING = MOB_EFFECTS.register("resonating", 
        ResonatingEffect::new);
    
    /**
     * The registry name domination_stack differs from the class DominionStackEffect, so lookups by
     * name must use domination_stack.
     */
    public static final RegistryObject<MobEffect> DOMINATION_STACK = MOB_EFFECTS.register("domination_stack", 
        DominionStackEffect::new);
    
    public static final RegistryObject<MobEffect> CORRUPTION = MOB_EFFECTS.register("corruption", 
        CorruptionEffect::new);

    /**
     * DeferredRegister accepts being attached to an event bus only once.
     */
    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
