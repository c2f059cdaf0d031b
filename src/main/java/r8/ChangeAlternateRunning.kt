package r8

import events.ActiveState
import events.RunningType

/**
 * OrderStateContext.changeOption is switching the order to the alternative option;
 * frmAlternateOption waits on it. Ends in AlternativeSucceeded or AlternativeFailed.
 */
class ChangeAlternateRunning : RunningType(), ActiveState
