/*
 * Extends the portable engine with boost levels 1 to 3, each of which multiplies its added stress
 * capacity and burns extra fuel. At the start of each tick, the server raises the level one step
 * per overstressed tick, up to 3. When auto-downshift is allowed, the server lowers the level one
 * step after the projected lower-level capacity has covered network stress for the configured run
 * of consecutive ticks. The level drops straight to 1 once total burn time is zero or less. On the
 * server, each level change is followed by updateGeneratedRotation and a network capacity refresh.
 * At tick end, the entity is marked changed and notifyUpdate is invoked if the class has it. The
 * level is stored in NBT and shown in the goggle tooltip.
 */
package com.taltarex.portableengineoverdrive.mixin;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.taltarex.portableengineoverdrive.configuration.ConfigConfiguration;

import dev.simulated_team.simulated.content.blocks.portable_engine.PortableEngineBlockEntity;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PortableEngineBlockEntity.class, remap = false)
public abstract class PortableEngineOverstressMixin extends GeneratingKineticBlockEntity {

    /**
     * Config values are read on each call rather than cached in fields.
     */
    @Unique
    private float simx$getBoost2Capacity() {
        return ConfigConfiguration.BOOST_LEVEL_2_CAPACITY_MULTIPLIER.get().floatValue();
    }

    @Unique
    private float simx$getBoost3Capacity() {
        return ConfigConfiguration.BOOST_LEVEL_3_CAPACITY_MULTIPLIER.get().floatValue();
    }

    @Unique
    private int simx$getBoost2FuelCost() {
        return ConfigConfiguration.BOOST_LEVEL_2_FUEL_RATE.get();
    }

    @Unique
    private int simx$getBoost3FuelCost() {
        return ConfigConfiguration.BOOST_LEVEL_3_FUEL_RATE.get();
    }

    @Shadow public abstract boolean isCurrentFuelInfinite();
    @Shadow public abstract int getCurrentBurnTime();
    @Shadow public abstract void setCurrentBurnTime(int time);
    @Shadow public abstract int getTotalBurnTime();

    /**
     * simx$currentBoostLevel runs from 1 to 3, where 1 means unboosted. simx$lastBoostLevel holds
     * the level last synced, which lets the tail injection detect a change. simx$downshiftCounter
     * counts consecutive ticks that qualified for a downshift.
     */
    @Unique private int simx$currentBoostLevel = 1;
    @Unique private int simx$lastBoostLevel = 1;
    @Unique private int simx$downshiftCounter = 0;
    @Unique private boolean simx$firstTickAfterLoad = true;

    protected PortableEngineOverstressMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Scales the base capacity by the multiplier for the current level. For example, a base of 16
     * at level 3 with the default 4.0 gives 64. Any level other than 2 or 3 returns the base
     * unchanged. The result is also stored in lastCapacityProvided so that field matches the
     * boosted value.
     */
    @Override
    public float calculateAddedStressCapacity() {
        float base = super.calculateAddedStressCapacity();
        float boosted = base;
        if (this.simx$currentBoostLevel == 3) {
            boosted = base * simx$getBoost3Capacity();
        } else if (this.simx$currentBoostLevel == 2) {
            boosted = base * simx$getBoost2Capacity();
        }
        this.lastCapacityProvided = boosted;
        return boosted;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void simx_smartOverclockLogic(CallbackInfo ci) {
        // Virtual instances and entities without a level are left alone.
        if (this.level == null || this.isVirtual())
            return;

        if (!this.level.isClientSide && simx$firstTickAfterLoad) {
            simx$firstTickAfterLoad = false;
        }

        // With no fuel, the level returns to 1 at once, with no cooldown. This reset runs on both
        // sides, but only the server refreshes rotation and network capacity. The early return
        // also skips the fuel penalty.
        if (getTotalBurnTime() <= 0) {
            if (simx$currentBoostLevel != 1) {
                simx$currentBoostLevel = 1;
                if (!this.level.isClientSide) {
                    updateGeneratedRotation();
                    KineticNetwork net = getOrCreateNetwork();
                    if (net != null)
                        net.updateCapacity();
                }
            }
            return;
        }

        if (!this.level.isClientSide) {
            // Upshifting has no cooldown: each overstressed tick raises the level by one, so going
            // from 1 to 3 takes two ticks. Any overstress also restarts the downshift count.
            if (this.isOverStressed()) {
                simx$downshiftCounter = 0;
                if (simx$currentBoostLevel < 3) {
                    simx$currentBoostLevel++;
                    updateGeneratedRotation();
                    KineticNetwork network = getOrCreateNetwork();
                    if (network != null)
                        network.updateCapacity();
                }
            } else if (ConfigConfiguration.ALLOW_AUTO_DOWNSHIFT.get()) {
                if (simx$currentBoostLevel > 1) {
                    KineticNetwork network = getOrCreateNetwork();
                    if (network != null) {
                        // Estimate the network capacity if this engine dropped one boost level
                        float networkStress = network.calculateStress();
                        float networkCapacity = network.calculateCapacity();
                        // Uses the unboosted capacity times the absolute generated speed, so
                        // reversed rotation is counted the same as forward rotation.
                        float baseCapacityContribution = super.calculateAddedStressCapacity()
                                * Math.abs(this.getGeneratedSpeed());
                        float currentBoostMultiplier = (simx$currentBoostLevel == 3) ? simx$getBoost3Capacity()
                                : simx$getBoost2Capacity();
                        float boostedContribution = baseCapacityContribution * currentBoostMultiplier;
                        float lowerBoostMultiplier = (simx$currentBoostLevel == 3) ? simx$getBoost2Capacity() : 1.0f;
                        float lowerContribution = baseCapacityContribution * lowerBoostMultiplier;
                        // For example, take a base contribution of 128 at level 3 with the
                        // defaults. The boosted contribution is 512 and the lower one is 256. With
                        // a network capacity of 600, the projection is 600 - 512 + 256 = 344, so a
                        // tick counts only while stress is at most 344.
                        float projectedCapacity = networkCapacity - boostedContribution + lowerContribution;

                        if (networkStress <= projectedCapacity) {
                            simx$downshiftCounter++;
                            // The default of 40 requires 40 consecutive qualifying ticks before a
                            // downshift. Any tick whose stress exceeds the projection resets the
                            // count to 0.
                            if (simx$downshiftCounter >= ConfigConfiguration.DOWNSHIFT_COOLDOWN_TICKS.get()) {
                                simx$downshiftCounter = 0;
                                simx$currentBoostLevel--;
                                updateGeneratedRotation();
                                network.updateCapacity();
                            }
                        } else {
                            simx$downshiftCounter = 0;
                        }

                        // Refreshes lastCapacityProvided for the level as it stands after a
                        // possible downshift.
                        this.calculateAddedStressCapacity();
                    }
                }
            }
        }
        // This call is reached on both sides whenever total burn time is positive, including when
        // downshifting is disabled.
        simx_applyFuelPenalty();
    }

    @Unique
    private void simx_applyFuelPenalty() {
        // The extra burn is the rate minus 1. At level 2 with the default of 3, each tick removes
        // 2 more burn ticks. The amount is subtracted only while the current burn exceeds it, so
        // the penalty never takes burn time to zero or below.
        if (!this.isCurrentFuelInfinite()) {
            if (this.getCurrentBurnTime() > 0) {
                int extraBurn = 0;
                if (simx$currentBoostLevel == 2)
                    extraBurn = simx$getBoost2FuelCost() - 1;
                if (simx$currentBoostLevel == 3)
                    extraBurn = simx$getBoost3FuelCost() - 1;
                if (extraBurn > 0) {
                    int currentBurn = this.getCurrentBurnTime();
                    if (currentBurn > extraBurn) {
                        this.setCurrentBurnTime(currentBurn - extraBurn);
                    }
                }
            }
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void simx_syncBoostLevel(CallbackInfo ci) {
        if (this.level == null || this.level.isClientSide)
            return;
        // The entity is marked changed and notified only when the level differs from the last
        // synced value, so ticks with a steady level do nothing here.
        if (simx$currentBoostLevel != simx$lastBoostLevel) {
            simx$lastBoostLevel = simx$currentBoostLevel;
            this.setChanged();
            // Looked up reflectively so a missing method is silently ignored
            try {
                Method method = this.getClass().getMethod("notifyUpdate");
                method.invoke(this);
            } catch (Exception ignored) {
            }
        }
    }

    @Inject(method = "addToGoggleTooltip", at = @At("RETURN"))
    private void simx_addOverclockTooltip(List<Component> tooltip, boolean isPlayerSneaking,
            CallbackInfoReturnable<Boolean> cir) {
        // A line is added only when the original method returned true and a boost is active. It
        // shows the configured fuel rate, for example x3 at level 2 by default.
        if (cir.getReturnValue() && simx$currentBoostLevel > 1) {
            int cost = (simx$currentBoostLevel == 2) ? simx$getBoost2FuelCost() : simx$getBoost3FuelCost();
            Component customLine = Component.literal("    Fuel rate: ")
                    .withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("x" + cost).withStyle(ChatFormatting.RED));
            tooltip.add(customLine);
        }
    }

    @Inject(method = "write", at = @At("HEAD"))
    private void simx_writeNbt(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket,
            CallbackInfo ci) {
        // Runs before the original write, so lastCapacityProvided reflects the current boost level
        // when it is saved.
        this.calculateAddedStressCapacity();
        compound.putInt("SimxBoostLevel", simx$currentBoostLevel);
    }

    @Inject(method = "read", at = @At("HEAD"))
    private void simx_readNbt(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket,
            CallbackInfo ci) {
        // A missing key leaves the current level unchanged. Copying the loaded level into
        // simx$lastBoostLevel stops the next tick from treating it as a change and notifying
        // again.
        if (compound.contains("SimxBoostLevel")) {
            simx$currentBoostLevel = compound.getInt("SimxBoostLevel");
            simx$lastBoostLevel = simx$currentBoostLevel;
        }
        simx$firstTickAfterLoad = true;
    }
}
