package orderevent

import steps.Step

/**
 * A step frmFromMap consumes.
 */
interface ConsumableOrderEvent : Step
