/*
 * Names view animation resource ids in camelCase for code. Here enter, exit, popEnter and popExit
 * hold the same R ids as the upper-case fields of AnimIds.
 */
package res;

/** View animations read by the code (all R classes hold the same ids). */
public final class AnimRes {
    private AnimRes() {
    }

    /**
     * Each field takes the snake_case resource of its name, so backEnter reads back_enter.
     */
    public static final int backEnter = R.anim.back_enter;
    public static final int backExit = R.anim.back_exit;
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
    public static final int forwardEnter = R.anim.forward_enter;
    public static final int forwardExit = R.anim.forward_exit;
    public static final int popEnter = R.anim.pop_enter;
    public static final int popExit = R.anim.pop_exit;
    public static final int pulse = R.anim.pulse;
    public static final int ringImageAnimation = R.anim.ring_image_animation;
}
