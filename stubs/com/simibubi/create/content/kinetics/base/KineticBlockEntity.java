package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Create's kinetic block entity: capacity and stress impact per rpm, and a speed. */
public class KineticBlockEntity extends BlockEntity {
    public float lastCapacityProvided;
    public KineticNetwork network;
    /** The last data sent to the clients. */
    public CompoundTag sentToClients;
    protected float capacity;
    public float speed;
    public boolean overStressed;
    private float stressImpact;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** A stress consumer. */
    public KineticBlockEntity(float stressImpact, float speed) {
        this(null, null, null);
        this.stressImpact = stressImpact;
        this.speed = speed;
    }

    // Only a ponder scene's block entities are virtual.
    public boolean isVirtual() {
        return false;
    }

    public KineticNetwork getOrCreateNetwork() {
        return network;
    }

    public boolean isOverStressed() {
        return overStressed;
    }

    /**
     * Returns the field without setting lastCapacityProvided, which Create's version updates.
     */
    public float calculateAddedStressCapacity() {
        return capacity;
    }

    public float calculateStressApplied() {
        return stressImpact;
    }

    public void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
    }

    /**
     * Keeps the client packet instead of sending it and does not call setChanged, which Create's
     * notifyUpdate does first.
     */
    public void notifyUpdate() {
        sentToClients = new CompoundTag();
        write(sentToClients, null, true);
    }
}
