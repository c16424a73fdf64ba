/*
 * Infinite fuel never counts down; reaching zero clears total burn time, which is what drops the
 * speed to zero, and read restores both burn times from the one saved value, so a reload loses the
 * original total.
 */
package dev.simulated_team.simulated.content.blocks.portable_engine;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the portable engine: 16 su per rpm at 16 rpm while it burns its fuel, a unit a tick. */
public class PortableEngineBlockEntity extends GeneratingKineticBlockEntity {
    private int currentBurnTime;
    private int totalBurnTime;
    private boolean infinite;

    public PortableEngineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        capacity = 16;
    }

    public void setFuel(int burnTime, boolean infinite) {
        currentBurnTime = totalBurnTime = burnTime;
        this.infinite = infinite;
    }

    public boolean isCurrentFuelInfinite() {
        return infinite;
    }

    public int getCurrentBurnTime() {
        return currentBurnTime;
    }

    public void setCurrentBurnTime(int time) {
        currentBurnTime = time;
    }

    public int getTotalBurnTime() {
        return totalBurnTime;
    }

    @Override
    public float getGeneratedSpeed() {
        return totalBurnTime > 0 ? 16 : 0;
    }

    // A single return, as the mixin injects at the tail.
    public void tick() {
        if (!infinite && currentBurnTime > 0 && --currentBurnTime == 0)
            totalBurnTime = 0;
    }

    public void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        compound.putInt("BurnTime", currentBurnTime);
    }

    public void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        currentBurnTime = totalBurnTime = compound.getInt("BurnTime");
    }

    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        if (totalBurnTime <= 0)
            return false;
        tooltip.add(Component.literal("Burn time: " + currentBurnTime));
        return true;
    }
}
