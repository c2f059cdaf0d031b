package res;

/** View animations read by the code (all R classes hold the same ids). */
public final class AnimIds {
    private AnimIds() {
    }

    public static final int ENTER = R.anim.enter;
    public static final int EXIT = R.anim.exit;
    public static final int POP_ENTER = R.anim.pop_enter;
    public static final int POP_EXIT = R.anim.pop_exit;
}
