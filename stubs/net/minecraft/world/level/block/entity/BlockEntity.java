package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's block entity: its level, and whether it is marked for saving. */
public class BlockEntity {
    protected Level level;
    public boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setChanged() {
        changed = true;
    }
}
