package peldetro.mix.video.player.mix_utils;

/**
 * The application's image helper, handed to the menus through MyApp; they call none of it.
 */
public class MyImageUtil {
}
