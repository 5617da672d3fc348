// Stand-in for the Bukkit 1.8 API: a living entity dies.
package org.bukkit.event.entity;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityDeathEvent extends Event {

    private final LivingEntity entity;
    /**
     * Here the type is passed in; Bukkit takes it from the entity.
     */
    private final EntityType type;

    public EntityDeathEvent(LivingEntity entity, EntityType type) {
        this.entity = entity;
        this.type = type;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public EntityType getEntityType() {
        return type;
    }
}
