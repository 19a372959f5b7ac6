// Stand-in for PlayerAnimator's PlayerAnimationAccess: the event that hands each player's animation stack.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_742;

public final class PlayerAnimationAccess {
    private PlayerAnimationAccess() {}

    public static final Event<AnimationRegister> REGISTER_ANIMATION_EVENT =
            new Event<>(ls -> (player, stack) -> ls.forEach(l -> l.registerAnimation(player, stack)));

    public interface AnimationRegister {
        void registerAnimation(class_742 player, AnimationStack stack);
    }
}
