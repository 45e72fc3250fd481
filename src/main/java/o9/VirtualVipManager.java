package o9;

/**
 * VIP bound to the car's virtual id (a car-maker's VIP service). That service is not reached by
 * this build, so no virtual id is a VIP and there is nothing to bind.
 */
public final class VirtualVipManager {
    private VirtualVipManager() {
    }

    public static boolean isVirtualIdVip() {
        return false;
    }

    public static void bind() {
    }
}
