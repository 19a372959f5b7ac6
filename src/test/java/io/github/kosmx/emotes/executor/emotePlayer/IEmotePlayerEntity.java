// Test stand-in for Emotecraft's player interface, which CarryMath finds by reflection.
package io.github.kosmx.emotes.executor.emotePlayer;

/**
 * Renaming or moving it breaks CarryMath's reflective lookup.
 */
public interface IEmotePlayerEntity {
    boolean isPlayingEmote();
}
