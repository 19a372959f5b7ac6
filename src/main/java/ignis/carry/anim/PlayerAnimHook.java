package ignis.carry.anim;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

/** Installs the carry layer on the PlayerAnimator stack. */
public final class PlayerAnimHook {
    private PlayerAnimHook() {}

    public static void install() {
        // Each player gets its own CarryAnimation, so fade state is never shared between players.
        PlayerAnimationAccess.REGISTER_ANIMATION_EVENT.register((player, stack) ->
                stack.addAnimLayer(CarryAnimation.PRIORITY, new CarryAnimation(player)));
    }
}
