/*
 * Holds the app-specific permission name as a compile-time string constant.
 */
package peldetro.mix.video.player;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "peldetro.mix.video.player.permission.C2D_MESSAGE";
    }
}
