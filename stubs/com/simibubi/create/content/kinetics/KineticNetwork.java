/*
 * Rechecks on each add whether members' stress times absolute speed exceeds generators' capacity
 * times absolute speed, setting every member's overstressed flag to the answer.
 */
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Create's kinetic network: generators' capacity against members' stress. */
public class KineticNetwork {
    private final List<KineticBlockEntity> members = new ArrayList<>();

    /** Joins a block entity, as placing it would. */
    public void add(KineticBlockEntity member) {
        members.add(member);
        member.network = this;
        updateCapacity();
    }

    public float calculateCapacity() {
        float capacity = 0;
        for (KineticBlockEntity member : members)
            if (member instanceof GeneratingKineticBlockEntity generator)
                capacity += generator.calculateAddedStressCapacity() * Math.abs(generator.getGeneratedSpeed());
        return capacity;
    }

    public float calculateStress() {
        float stress = 0;
        for (KineticBlockEntity member : members)
            stress += member.calculateStressApplied() * Math.abs(member.speed);
        return stress;
    }

    public void updateCapacity() {
        boolean overStressed = calculateStress() > calculateCapacity();
        members.forEach(member -> member.overStressed = overStressed);
    }
}
