/*
 * Hooks the return of getPassengerRidingPos so the computed position can be replaced.
 */
package ignis.carry.mixin;

import ignis.carry.data.CarryMath;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * На клиенте позволяет {@link CarryMath#ridingPos} заменить позицию, в которой
 * находится пассажир; если он возвращает {@code null}, остаётся обычная.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityRidingPosMixin {

    @Inject(method = "getPassengerRidingPos", at = @At("RETURN"), cancellable = true)
    private void votivecarry$carryPos(class_1297 passenger, CallbackInfoReturnable<class_243> cir) {
        class_1309 self = (class_1309) (Object) this;
        // Leaves the original result alone unless field_9236 of method_37908() is true.
        if (!self.method_37908().field_9236) return;
        // The original return value is passed in, so CarryMath can build its position from it.
        class_243 pos = CarryMath.ridingPos(self, passenger, cir.getReturnValue());
        if (pos != null) {
            cir.setReturnValue(pos);
        }
    }
}
