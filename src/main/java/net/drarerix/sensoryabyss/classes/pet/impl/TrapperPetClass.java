/*
 * Gives a pet the Trapper class, overriding only class assignment and the cooldown.
 * onClassAssigned first matches all three trapper goal types on f_21345_, so repeat assignment
 * doesn't stack them. It then adds TankPosturingGoal, WebLayingGoal and PoisonBiteGoal at
 * priorities 2, 3 and 4.
 */
package net.drarerix.sensoryabyss.classes.pet.impl;

import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.ai.PoisonBiteGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.TankPosturingGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.WebLayingGoal;
import net.minecraft.world.entity.TamableAnimal;

public class TrapperPetClass extends AbstractPetClass {

    public TrapperPetClass() {
        super(PetClassType.TRAPPER);
    }

    @Override
    public void onClassAssigned(TamableAnimal pet, IPetClassData data) {
        pet.f_21345_.m_262460_(g ->
                g instanceof WebLayingGoal
                        || g instanceof PoisonBiteGoal
                        || g instanceof TankPosturingGoal);

        pet.f_21345_.m_25352_(2, new TankPosturingGoal(pet));
        pet.f_21345_.m_25352_(3, new WebLayingGoal(pet, 300, 5.0));
        pet.f_21345_.m_25352_(4, new PoisonBiteGoal(pet));
    }

    @Override
    public int getActiveCooldownTicks() {
        // 400 ticks, shorter than the 600 used by the Tracker and Warden classes.
        return 400;
    }
}
