package uievents

/**
 * Ends the header wait and shows the unknown-error snackbar.
 */
class StepNotifySnack : StepNotify()
