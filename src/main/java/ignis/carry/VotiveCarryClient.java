/*
 * Client setup loads the client config, registers the carry payload for both directions, and sends
 * incoming packets through Net.handle, then refreshes an open CarryEditorScreen or opens one when
 * the handler returns true and a local carry exists. CarryState is cleared on join and disconnect
 * and loses a remote player's entry when that player's entity unloads. If PlayerAnimator is
 * loaded, the animation layer is installed and CarryMath.animLayer records whether that worked. A
 * keybinding with key code -1 requests presets and opens the editor when no screen is showing and
 * a local carry exists.
 */
package ignis.carry;

import ignis.carry.anim.PlayerAnimHook;
import ignis.carry.data.CarryMath;
import ignis.carry.data.CarryState;
import ignis.carry.data.ClientConfig;
import ignis.carry.data.Net;
import ignis.carry.gui.CarryEditorScreen;

import java.io.IOException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public final class VotiveCarryClient implements ClientModInitializer {
    private static class_304 editorKey;

    @Override
    public void onInitializeClient() {
        ClientConfig.load();
        // Registering the same id and codec in both directions lets this one payload type be both
        // received and sent by the client.
        PayloadTypeRegistry.playS2C().register(CarryPayload.ID, CarryPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CarryPayload.ID, CarryPayload.CODEC);

        // Handling is queued through execute, so Net.handle and the screen checks run as a task on
        // the client.
        ClientPlayNetworking.registerGlobalReceiver(CarryPayload.ID, (payload, ctx) -> ctx.client().execute(() -> {
            boolean openEditor;
            try {
                openEditor = Net.handle(payload.data());
            } catch (IOException e) {
                return; // corrupt packet: ignore, never crash the client
            }
            class_310 mc = ctx.client();
            // An editor already open only refreshes from the new data, whatever openEditor says,
            // so a second editor is never stacked on top.
            if (mc.field_1755 instanceof CarryEditorScreen editor) {
                editor.onServerUpdate();
            } else if (openEditor && CarryState.local() != null) {
                // Only open the editor when the server asks for it and we're actually in a carry.
                mc.method_1507(new CarryEditorScreen());
            }
        }));

        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> c.execute(CarryState::clear));
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> c.execute(CarryState::clear));

        // Forget a remote player's carry state when their entity unloads; the local player is ignored.
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (!(entity instanceof class_1657)) return;
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null && entity.method_5667().equals(mc.field_1724.method_5667())) return;
            CarryState.forget(entity.method_5667());
        });

        // Install the PlayerAnimator layer when that mod is present.
        if (FabricLoader.getInstance().isModLoaded("playeranimator")) {
            try {
                PlayerAnimHook.install();
                // The flag is true only if install returned normally; any Throwable from it leaves
                // the flag false and the client keeps running.
                CarryMath.animLayer = true;
            } catch (Throwable ignored) {
                CarryMath.animLayer = false;
            }
        }

        editorKey = KeyBindingHelper.registerKeyBinding(new class_304("key.votivecarry.editor",
                class_3675.class_307.field_1668, -1, "category.votivecarry"));
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // The loop runs once for each queued press, and the screen check means only a press
            // with no screen showing opens the editor.
            while (editorKey.method_1436()) {
                if (mc.field_1755 == null && CarryState.local() != null) {
                    Net.requestPresets();   // request the presets before the editor opens
                    mc.method_1507(new CarryEditorScreen());
                }
            }
        });
    }
}
