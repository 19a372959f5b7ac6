package ignis.carry.mixin;

import ignis.carry.data.CarryMath;

import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Поза несомого в рендере: {@link CarryMath#bodyYaw} поворачивает тело,
 * {@link CarryMath#sitting} решает, сидит ли модель, {@link CarryMath#tilt} наклоняет у бедра.
 */
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {
    private static final String RENDER = "render(Lnet/minecraft/entity/LivingEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V";

    // поворот тела, который render отдаёт в setupTransforms
    @ModifyArg(
            method = RENDER,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/LivingEntityRenderer;setupTransforms(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/client/util/math/MatrixStack;FFFF)V"),
            index = 3
    )
    private float votivecarry$bodyYaw(class_1309 entity, class_4587 matrices, float animationProgress,
            float bodyYaw, float tickDelta, float scale) {
        return CarryMath.bodyYaw(entity, bodyYaw);
    }

    // первый hasVehicle() в render задаёт model.riding: сидит ли модель
    @Redirect(
            method = RENDER,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;hasVehicle()Z", ordinal = 0)
    )
    private boolean votivecarry$sitting(class_1309 entity) {
        return CarryMath.sitting(entity, entity.method_5765());
    }

    // наклон вокруг бедра в конце setupTransforms
    @Inject(method = "setupTransforms", at = @At("TAIL"))
    private void votivecarry$tilt(class_1309 entity, class_4587 matrices, float animationProgress,
            float bodyYaw, float tickDelta, float scale, CallbackInfo ci) {
        CarryMath.tilt(entity, matrices);
    }
}
