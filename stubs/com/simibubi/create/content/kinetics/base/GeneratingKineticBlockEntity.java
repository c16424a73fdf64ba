package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Create's generator, turning at a speed of its own. */
public class GeneratingKineticBlockEntity extends KineticBlockEntity {

    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    /**
     * Only copies the speed; Create's version also refreshes the network.
     */
    public void updateGeneratedRotation() {
        speed = getGeneratedSpeed();
    }
}
