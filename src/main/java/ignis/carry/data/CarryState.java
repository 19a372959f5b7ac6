/*
 * Keeps the client's carry pairs in two maps, one keyed by carrier id and one by carried id, both
 * holding the same Pair object, plus the preset list received from the server. put keeps the maps
 * in step so that each player appears in at most one pair, in either role. For the local player's
 * own pair, put ignores new params until the window opened by markLocalEdit has passed.
 */
package ignis.carry.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_310;

/**
 * Переноски на клиенте: по носильщику и по несомому.
 */
public final class CarryState {
    private CarryState() {}

    /**
     * One instance is shared by both maps, and params is mutable, so a pose update made in place
     * is seen through either map.
     */
    public static final class Pair {
        public final UUID carrier;
        public final UUID carried;
        public Params params;

        Pair(UUID carrier, UUID carried, Params params) {
            this.carrier = carrier;
            this.carried = carried;
            this.params = params;
        }
    }

    public record Preset(String name, boolean custom, Params params) {}

    private static final Map<UUID, Pair> BY_CARRIER = new HashMap<>();
    private static final Map<UUID, Pair> BY_CARRIED = new HashMap<>();

    /**
     * setPresets replaces this with an unmodifiable copy; it starts empty.
     */
    private static List<Preset> presets = List.of();

    /** Окно, в котором мы доверяем уже отправленной локальной позе, а не пакету. */
    private static long localEditUntil;

    public static Pair ofCarrier(UUID id) { return BY_CARRIER.get(id); }

    public static Pair ofCarried(UUID id) { return BY_CARRIED.get(id); }

    /**
     * Checks only BY_CARRIER, which is enough because put and remove always change both maps
     * together.
     */
    public static boolean isEmpty() { return BY_CARRIER.isEmpty(); }

    public static void put(UUID carrier, UUID carried, Params params) {
        Pair old = BY_CARRIER.get(carrier);
        // Same carrier and same carried: the existing Pair is kept and only its params may change.
        if (old != null && old.carried.equals(carried)) {
            // СВОЮ переноску во время правки не трогаем. Чужие двигаем всегда.
            boolean mine = isLocal(old);
            // If markLocalEdit ran at time T, updates to the local pair are skipped until T+600
            // ms; pairs of other players always update.
            if (!mine || System.currentTimeMillis() > localEditUntil) old.params = params;
            return;
        }
        // Otherwise drops the carrier's old pair, any pair already carrying this passenger, and
        // any pair where either id has the other role. For example, with A carrying B, put(B, C)
        // removes A–B through forget(B).
        remove(carrier);
        Pair of = BY_CARRIED.get(carried);
        if (of != null) remove(of.carrier);
        forget(carrier);   // и пары, где они в других ролях
        forget(carried);
        Pair p = new Pair(carrier, carried, params);
        BY_CARRIER.put(carrier, p);
        BY_CARRIED.put(carried, p);
    }

    /**
     * An unknown carrier is a no-op, and the carried entry is removed only through the pair found
     * here.
     */
    public static void remove(UUID carrier) {
        Pair p = BY_CARRIER.remove(carrier);
        if (p != null) BY_CARRIED.remove(p.carried);
    }

    /** Убрать переноску игрока в любой его роли. */
    public static void forget(UUID player) {
        // Tries the carrier role first; put leaves a player in at most one pair, so a single
        // removal clears them.
        Pair p = BY_CARRIER.get(player);
        if (p == null) p = BY_CARRIED.get(player);
        if (p != null) remove(p.carrier);
    }

    public static void clear() {
        BY_CARRIER.clear();
        BY_CARRIED.clear();
    }

    /** Моя пара: где я несу или где несут меня. */
    public static Pair local() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return null;
        UUID me = mc.field_1724.method_5667();
        Pair p = BY_CARRIER.get(me);
        return p != null ? p : BY_CARRIED.get(me);
    }

    public static boolean localCarried() {
        class_310 mc = class_310.method_1551();
        // Needs both the player's method_5765 flag and a pair in which the local player is
        // carried.
        return mc.field_1724 != null && mc.field_1724.method_5765() && BY_CARRIED.containsKey(mc.field_1724.method_5667());
    }

    /** Участвую ли я в этой паре. */
    private static boolean isLocal(Pair p) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        UUID me = mc.field_1724.method_5667();
        return p.carrier.equals(me) || p.carried.equals(me);
    }

    /**
     * Opens a 600 ms window from now; calling it again restarts the window.
     */
    public static void markLocalEdit() { localEditUntil = System.currentTimeMillis() + 600; }

    public static List<Preset> presets() { return presets; }

    public static void setPresets(List<Preset> list) { presets = List.copyOf(list); }
}
