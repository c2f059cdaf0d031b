package app.manager;

/**
 * What a composing order state is built with: the state calls start() once, after all of its own
 * fields are set and before it sends its first requests.
 */
public interface StateManager {

    void start();
}
