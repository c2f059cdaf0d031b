package steps

/**
 * The order form was dealt with: frmMainWithMap enables the home button and clears the action
 * bar's state.
 */
class FormStep : ResultStep
