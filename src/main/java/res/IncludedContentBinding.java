package res;

/** Menu resources read by the code (all R classes hold the same ids). */
public final class IncludedContentBinding {
    private IncludedContentBinding() {
    }

    public static final int addressContextMenu = R.menu.address_context_menu;
}
