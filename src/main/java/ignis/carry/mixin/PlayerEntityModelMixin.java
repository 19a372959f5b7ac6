/*
 * Hooks the return of setAngles, after the model has finished posing its parts, so CarryMath.arms
 * has the last word on the three parts it receives.
 */
package ignis.carry.mixin;

import ignis.carry.data.CarryMath;

import net.minecraft.class_1309;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * После расчёта позы модели игрока даёт {@link CarryMath#arms} выставить руки;
 * если он их изменил, рукава копируют новую позу рук.
 */
@Mixin(value = class_591.class, priority = 3000)
public abstract class PlayerEntityModelMixin {
    @Shadow
    @Final
    public class_630 field_3484;
    @Shadow
    @Final
    public class_630 field_3486;

    @Inject(
            method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V",
            at = @At("RETURN")
    )
    private void votivecarry$arms(class_1309 entity, float limbAngle, float limbDistance,
            float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        // The cast through Object lets the mixin instance be used as the model it is applied to.
        class_572<?> self = (class_572) (Object) this;
        // Sleeves are only copied when arms returns true; field_3486 copies field_3401 and
        // field_3484 copies field_27433, which keeps them in step with the changed arms.
        if (CarryMath.arms(entity, self.field_3401, self.field_27433, self.field_3447)) {
            field_3486.method_17138(self.field_3401);
            field_3484.method_17138(self.field_27433);
        }
    }
}
