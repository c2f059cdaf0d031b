package app.manager;

/**
 * The server refused this app's API version: the launcher shows WrongApiVersionActivity, and no
 * other state is entered until the app is started again.
 */
public class WrongVersionState extends AppState {

    public WrongVersionState(ApplicationManager context) {
        super(context);
    }

    public void start() {
        activate();
    }
}
