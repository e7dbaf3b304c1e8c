// Stand-in for NeoForge's LivingExperienceDropEvent: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

// Posted before experience drops; the host drops getDroppedExperience() unless cancelled.
public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int experience) {
        super(entity);
        this.droppedExperience = experience;
    }

    public int getDroppedExperience() { return droppedExperience; }
    public void setDroppedExperience(int experience) { this.droppedExperience = experience; }
}
