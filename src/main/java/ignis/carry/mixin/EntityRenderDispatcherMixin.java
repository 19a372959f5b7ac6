/*
 * Hooks the start of the dispatcher's shouldRender and returns false straight away for any entity
 * that CarryMath.hideInFirstPerson selects, so the usual visibility checks never run for it.
 */
package ignis.carry.mixin;

import ignis.carry.data.CarryMath;

import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Несомого в первом лице носильщика не рисуем, если так решил {@link CarryMath#hideInFirstPerson}.
 */
@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void votivecarry$hideCarried(class_1297 entity, class_4604 frustum, double x, double y, double z,
            CallbackInfoReturnable<Boolean> cir) {
        // When the test fails the callback is left alone, so the original method still decides
        // whether the entity is drawn.
        if (CarryMath.hideInFirstPerson(entity)) {
            cir.setReturnValue(false);
        }
    }
}
